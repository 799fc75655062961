/*
 * Edits one ImageAdjust using a single 0 to 100 seek bar and a radio group that picks which
 * property the bar controls. Switching the radio button loads that property's stored percent into
 * the bar, and dragging writes the new percent back and sends a per-property callback. Releasing
 * the bar copies every value into a shared OpenGL adjust filter and hands it to the host. The host
 * gets callbacks only if it implements OnImageAdjustedListener.
 */
package com.qualarel.nocroppics.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.qualarel.filter.opengl.Filter;
import com.qualarel.filter.opengl.OpenGLImageAdjustFilter;
import com.qualarel.nocroppics.R;
import com.qualarel.nocroppics.bean.ImageAdjust;
import com.qualarel.nocroppics.filter.NoCropFilter;
import com.qualarel.zphoto.interfaces.OnProgressChangeListener;
import com.qualarel.zphoto.widget.ToastAttentionSeekBar;

/**
 * 图像调整的Fragment
 */
public class ImageAdjustFragment extends Fragment implements
		SeekBar.OnSeekBarChangeListener, RadioGroup.OnCheckedChangeListener {
	private static final String PARAM_KEY_IMAGE_ADJUST = "image_adjust";
	private ToastAttentionSeekBar mSbProgress;

	private OnImageAdjustedListener mListener;
	private ImageAdjust mImageAdjust;

	private int mCheckedId;
	
	/**
	 * One filter instance is reused for every release, so the host receives the same object each
	 * time with updated values.
	 */
	private OpenGLImageAdjustFilter mFilter = new OpenGLImageAdjustFilter(NoCropFilter.OPTS);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getArguments() != null){
			mImageAdjust = (ImageAdjust) getArguments().getSerializable(PARAM_KEY_IMAGE_ADJUST);
		}
		// Without arguments, or with null stored under the key, editing starts from a default
		// ImageAdjust.
		if(mImageAdjust == null){
			mImageAdjust = new ImageAdjust();
		}
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getActivity() instanceof OnImageAdjustedListener) {
			mListener = (OnImageAdjustedListener) getActivity();
			// mSbProgress is already assigned here, because onCreateView runs before
			// onActivityCreated.
			mSbProgress.setOnProgressChangeListener(mListener);
		}
	}

	/**
	 * 获取图像调整的Fragment
	 * 
	 * @return
	 */
	public static final Fragment getInstance(ImageAdjust imageAdjust) {
		Bundle arguments = new Bundle();
		arguments.putSerializable(PARAM_KEY_IMAGE_ADJUST, imageAdjust);
		Fragment result = new ImageAdjustFragment();
		result.setArguments(arguments);
		return result;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View contentView = inflater.inflate(
				R.layout.fragment_new_image_adjust, container, false);
		initViews(contentView);
		return contentView;
	}

	private void initViews(View contentView) {
		// 设置进度条
		mSbProgress = (ToastAttentionSeekBar) contentView
				.findViewById(R.id.sb_adjust);
		mSbProgress.setMax(100);
		mSbProgress.setOnSeekBarChangeListener(this);// 传递监听给进度条

		// 设置圆点选择
		RadioGroup rgAdjust = (RadioGroup) contentView
				.findViewById(R.id.rg_adjust);
		rgAdjust.setOnCheckedChangeListener(this);
		// This fires onCheckedChanged at once, so it must stay after the seek bar is assigned. The
		// progress it sets does not come from the user and therefore sends no callback.
		rgAdjust.check(R.id.rb_brightness);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Skips changes made by setProgress in onCheckedChanged, so switching properties does not
		// report an adjustment.
		if (!fromUser) {
			return;
		}
		// For example, progress 75 stores 0.75 in the checked property. Type codes are 0 to 4 and
		// 6; an unknown checked id leaves type at -1 and nothing is sent.
		float percent = progress / 100.0f;
		int type = -1;
		switch (mCheckedId) {
		case R.id.rb_brightness:
			mImageAdjust.setBrightnessPercent(percent);
			type = 0;
			break;
		case R.id.rb_contrast:
			mImageAdjust.setContrastPercent(percent);
			type = 1;
			break;
		case R.id.rb_saturation:
			mImageAdjust.setSaturationPercent(percent);
			type = 2;
			break;
		case R.id.rb_temperature:
			mImageAdjust.setTemperaturePercent(percent);
			type = 3;
			break;
		case R.id.rb_sharpen:
			mImageAdjust.setSharpenPercent(percent);
			type = 4;
			break;
		case R.id.rb_vignette:
			mImageAdjust.setVigenttePercent(percent);
			type = 6;
			break;
		default:
			break;
		}
		if(type != -1 && mListener != null){
			mListener.onImageAdjusted(type, mImageAdjust);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Do nothing
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// All properties are copied, not only the one being edited, so the filter reflects the
		// whole ImageAdjust. Blur is copied too, although no control here changes it.
		mFilter.setBlur(mImageAdjust.getBlur());
		mFilter.setBrightness(mImageAdjust.getBrightness());
		mFilter.setContrast(mImageAdjust.getContrast());
		mFilter.setSaturation(mImageAdjust.getSaturation());
		mFilter.setSharpen(mImageAdjust.getSharpen());
		mFilter.setTemperature(mImageAdjust.getTemperature());
		mFilter.setVignette(mImageAdjust.getVignette());
		if(mListener != null){
			mListener.onImageAdjusted(mImageAdjust, mFilter);
		}
	}

	// 选中了按钮
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// 滑动条的偏移设置
		int offset = 0;
		// 滑动条的进度设置
		int progress = 0;
		mCheckedId = checkedId;
		int count = group.getChildCount();
		for (int i = 0; i < count; i++) {
			View item = group.getChildAt(i);
			if (item.getId() == checkedId) {
				item.setSelected(true);
			} else {
				item.setSelected(false);
			}
		}
		switch (checkedId) {
		case R.id.rb_brightness:
			// A stored percent of 0.5 gives progress 50. The int cast truncates, so 0.567 gives
			// 56.
			progress = (int) (mImageAdjust.getBrightnessPercent() * 100);
			offset = 50;
			break;
		case R.id.rb_contrast:
			progress = (int) (mImageAdjust.getContrastPercent() * 100);
			offset = 50;
			break;
		case R.id.rb_saturation:
			progress = (int) (mImageAdjust.getSaturationPercent() * 100);
			offset = 50;
			break;
		case R.id.rb_temperature:
			progress = (int) (mImageAdjust.getTemperaturePercent() * 100);
			offset = 50;
			break;
		case R.id.rb_sharpen:
			progress = (int) (mImageAdjust.getSharpenPercent() * 100);
			offset = 0;
			break;
		case R.id.rb_vignette:
			progress = (int) (mImageAdjust.getVigenttePercent() * 100);
			offset = 0;
			break;
		default:
			break;
		}
		// Brightness, contrast, saturation and temperature use an offset of 50, and sharpen and
		// vignette use 0. The bar receives the negated value.
		mSbProgress.setAttentionNumberOffset(-offset);
		mSbProgress.setProgress(progress);
	}

	/**
	 * Extends OnProgressChangeListener so the same host can be passed to the seek bar in
	 * onActivityCreated.
	 */
	public interface OnImageAdjustedListener extends OnProgressChangeListener{
		/**
		 * 调整回调
		 * 
		 * @param type
		 * @param adjust
		 */
		void onImageAdjusted(int type, ImageAdjust adjust);
		
		
		/**
		 * Sent on release, with the shared filter already set from the adjust values.
		 */
		void onImageAdjusted(ImageAdjust adjust, Filter filter);
		
	}
}
