/*
 * Edits two image-edge values, corner rounding and feathering, with a pair of 0–100 seek bars. It
 * reports both values to the hosting activity as fractions while the user drags. getInstance
 * stores the starting fractions in the arguments, onCreate turns them into whole percents, and
 * initViews applies them to the bars. onProgressChanged keeps mCorner and mFeather current, so
 * each callback carries the full state. The activity is used as listener only if it implements
 * OnImageEdgeChangeListener; otherwise changes and cancel are dropped.
 */
package com.qualarel.zphoto.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.qualarel.nocroppics.R;

public class EditImageEdgeFragment extends Fragment implements
		SeekBar.OnSeekBarChangeListener {
	public interface OnImageEdgeChangeListener {
		void onImageEdgeStateChange(float cornerPercent, float featherPercent);

		void onEdgeEditCancel();

	}

	private static final String PARAM_KEY_FEATHER_PERCENT = "feather_percent";
	private static final String PARAM_KEY_ROUND_CORNER_PERCENT = "round_corner_percent";
	private OnImageEdgeChangeListener mListener;
	private int mCorner, mFeather;
	private int mCornerInitValue;
	private int mFeatherInitValue;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		// Fractions become integer percents by truncation, e.g. 0.355 becomes 35, which comes back
		// out of onProgressChanged as 0.35.
		mCornerInitValue = (int) (arguments
				.getFloat(PARAM_KEY_ROUND_CORNER_PERCENT) * 100);
		mFeatherInitValue = (int) (arguments
				.getFloat(PARAM_KEY_FEATHER_PERCENT) * 100);
		mCorner = mCornerInitValue;
		mFeather = mFeatherInitValue;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getActivity() instanceof OnImageEdgeChangeListener) {
			mListener = (OnImageEdgeChangeListener) getActivity();
		}
	}

	public static final Fragment getInstance(float roundCornerPercent,
			float featherPercent) {
		Bundle arguments = new Bundle();
		arguments.putFloat(PARAM_KEY_FEATHER_PERCENT, featherPercent);
		arguments.putFloat(PARAM_KEY_ROUND_CORNER_PERCENT, roundCornerPercent);
		Fragment result = new EditImageEdgeFragment();
		result.setArguments(arguments);
		return result;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_image_edge,
				container, false);
		initViews(contentView);
		return contentView;
	}

	private void initViews(View contentView) {
		contentView.findViewById(R.id.ib_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.onEdgeEditCancel();
						}
					}
				});
		SeekBar sbCorner = (SeekBar) contentView.findViewById(R.id.sb_corner);
		SeekBar sbFeather = (SeekBar) contentView.findViewById(R.id.sb_feather);
		sbCorner.setMax(100);
		sbFeather.setMax(100);
		// Progress is set before the listeners are attached, so these starting values do not
		// trigger onProgressChanged.
		sbCorner.setProgress(mCornerInitValue);
		sbFeather.setProgress(mFeatherInitValue);
		sbCorner.setOnSeekBarChangeListener(this);
		sbFeather.setOnSeekBarChangeListener(this);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		int seekBarId = seekBar.getId();
		switch (seekBarId) {
		case R.id.sb_corner:
			mCorner = progress;
			break;
		case R.id.sb_feather:
			mFeather = progress;
			break;
		}
		// Only user drags are reported, and both values go out together, e.g. corner at 40 and
		// feather at 10 give (0.4f, 0.1f).
		if (fromUser && mListener != null) {
			mListener.onImageEdgeStateChange(mCorner / 100f, mFeather / 100f);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

}
