/*
 * Picks a text background color and its transparency, reusing the text color picker's layout with
 * the separator and color-type selector hidden and the clear button shown. The seek bar measures
 * transparency: progress 0 is opaque and the maximum is fully transparent. Colors from the pad and
 * seek bar moves are each merged with the current alpha into mCurrentBgColor. Every change goes to
 * the host activity when it implements OnTextBgColorPickedListener. The starting color comes from
 * newInstance's arguments.
 */
package com.qualarel.zphoto.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.qualarel.nocroppics.R;
import com.qualarel.zphoto.widget.ColorPadView;

public final class TextBgColorPickFragment extends TextColorPickFragment
		implements ColorPadView.OnColorPickingListener, View.OnClickListener {

	private static final String PARAM_KEY_BG_COLOR = "bg_color";

	/**
	 * Alpha from 0 to 255, kept in step with the seek bar and applied to every picked color.
	 */
	private int mCurrentAlpha;
	private int mCurrentBgColor; // include alpha

	private OnTextBgColorPickedListener  mListener;
	
	/**
	 * Stores the starting ARGB color in the arguments; onCreate reads it back and takes its alpha.
	 */
	public static TextBgColorPickFragment newInstance(int currentBgColor) {
		TextBgColorPickFragment fragment = new TextBgColorPickFragment();
		Bundle arguments = new Bundle();
		arguments.putInt(PARAM_KEY_BG_COLOR, currentBgColor);

		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCurrentBgColor = getArguments().getInt(PARAM_KEY_BG_COLOR);
		mCurrentAlpha = getCurrentBackgroudAlpha();
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		// Hosts that do not implement the callback get no updates, since invokeListener then does
		// nothing.
		if (activity instanceof OnTextBgColorPickedListener ) {
			mListener = (OnTextBgColorPickedListener ) activity;
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle bundle) {
		View rootView = super.inflateLayout(inflater, parent);
		rootView.findViewById(R.id.text_color_seprator).setVisibility(
				View.INVISIBLE);
		//在Background的设置分区显示 clean_color按钮
		mButtonStrokeColorClear.setVisibility(View.VISIBLE);
		colorTypeRadioGroup.setVisibility(View.GONE);
		gridView.setOnColorPickingListener(this);

		// Converts alpha into a 0-100 transparency: alpha 255 gives 0, 0 gives 100, and 128 gives
		// 127*100/255 = 49.8, truncated to 49.
		int alpha = (int) ((255 - mCurrentAlpha) * 100 / 255.0f);
		colorSeekBar.setProgress(alpha);
		
		colorSeekBar.setEnabled(true);
		mButtonStrokeColorClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//透明度设置为0
				colorSeekBar.setProgress(colorSeekBar.getMax());
			}
		});
		rootView.setOnClickListener(this);
		colorSeekBar.setOnSeekBarChangeListener(this);
		return rootView;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Inverts the progress into alpha. With a max of 100, progress 49 gives ratio 0.51 and
		// alpha 130, and progress 100 gives alpha 0. The clamp keeps the value inside 0-255.
		int max = seekBar.getMax();
		float ratio = (max - progress) * 1.0f / max;
		int alpha = (int) (255 * ratio);
		if (alpha > 255) {
			alpha = 255;
		} else if (alpha < 0) {
			alpha = 0;
		}
		mCurrentAlpha = alpha;
		// Keeps the RGB of the current color and only replaces its alpha.
		mCurrentBgColor = applyAlpha(mCurrentAlpha, mCurrentBgColor);
		invokeListener(mCurrentBgColor);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The checkbox state enables or disables transparency editing.
		if (isChecked) {
			colorSeekBar.setEnabled(true);
		} else {
			colorSeekBar.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
	}

	private int getCurrentBackgroudAlpha() {
		return Color.alpha(mCurrentBgColor);
	}

	private int applyAlpha(int alpha, int rgbColor) {
		int color = Color.argb(alpha, Color.red(rgbColor),
				Color.green(rgbColor), Color.blue(rgbColor));
		return color;
	}

	/**
	 * Saves nothing; on recreation the color is read again from the arguments.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {}

	@Override
	public void onCancelPick() {
		
	}

	@Override
	public void onColorConfirm(int color, float x, float y) {
		// Runs before the merge, so a fully transparent setting does not hide the newly picked
		// color.
		checkAlpha();
		mCurrentBgColor = applyAlpha(mCurrentAlpha, color);
		invokeListener(mCurrentBgColor);
		
	}

	@Override
	public void onColorChange(int color, float x, float y) {
		checkAlpha();
		mCurrentBgColor = applyAlpha(mCurrentAlpha, color);
		invokeListener(mCurrentBgColor);
	}
	
	/**
	 * Resetting progress to 0 fires onProgressChanged, which sets alpha to 255 and notifies once
	 * for the old color before the caller applies the new one.
	 */
	private void checkAlpha(){
		//取色时若当前完全透明，将透明度重置为0，使所选颜色可见
		if(colorSeekBar.getProgress() == colorSeekBar.getMax()){
			colorSeekBar.setProgress(0);
		}
	}

	/**
	 * 颜色设置回调接口
	 */
	public interface OnTextBgColorPickedListener {
		public void onTextBgColorPicked(int color);
	}
	
	/**
	 * Sends the full ARGB color, alpha included.
	 */
	public void invokeListener(int color){
		if(mListener != null)
			mListener.onTextBgColorPicked(color);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the color pad's resources along with the view.
		if(gridView != null){
			gridView.release();
		}
	}
}
