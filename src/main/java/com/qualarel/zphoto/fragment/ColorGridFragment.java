/*
 * Shows a color pad and reports each color the user touches to the hosting activity, tagged with
 * the request code the fragment was created with. getInstance stores that code in the arguments,
 * onCreate reads it back, and onCreateView wires up the pad and the close button. Both callbacks
 * cast getActivity() to OnColorSelectedListener, so the activity must implement it. A sample view
 * previews the current color while picking and is hidden again when picking is cancelled.
 */
package com.qualarel.zphoto.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualarel.nocroppics.R;
import com.qualarel.zphoto.widget.ColorPadView;

public class ColorGridFragment extends Fragment implements
		ColorPadView.OnColorPickingListener {
	public static final String PARAM_KEY_REQUEST_CODE = "request_code";
	private int mRequestCode;
	private ColorPadView mColorGrid;
	private View mSampleView;

	public interface OnColorSelectedListener {
		public void onColorSelectCancel(int requestCode);

		public void onColorSelected(int requestCode, int color);
	}

	/**
	 * Use this factory rather than the constructor: onCreate reads the request code from the
	 * arguments, and getArguments() is null when no arguments were set.
	 */
	public static Fragment getInstance(int requestCode) {
		Fragment colorFragment = new ColorGridFragment();
		Bundle arg = new Bundle();
		arg.putInt(PARAM_KEY_REQUEST_CODE, requestCode);
		colorFragment.setArguments(arg);
		return colorFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRequestCode = getArguments().getInt(PARAM_KEY_REQUEST_CODE);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View contentView = inflater.inflate(
				R.layout.fragment_new_background_color, container, false);
		initView(contentView);
		return contentView;
	}

	private void initView(View contentView) {
		mSampleView = contentView.findViewById(R.id.view_shample);
		contentView.findViewById(R.id.ib_close).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						((OnColorSelectedListener) getActivity())
								.onColorSelectCancel(mRequestCode);
					}
				});
		mColorGrid = (ColorPadView) contentView
				.findViewById(R.id.grid_color_pick);
		mColorGrid.setOnColorPickingListener(this);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The null check covers a view torn down before initView assigned the pad.
		if (mColorGrid != null) {
			mColorGrid.release();
		}
	}

	public int getRequestCode() {
		return mRequestCode;
	}

	@Override
	public void onColorChange(int color, float x, float y) {
		if (mSampleView.getVisibility() != View.VISIBLE) {
			mSampleView.setVisibility(View.VISIBLE);
		}
		// Every change is forwarded at once, not only a confirm, so the activity follows the color
		// while the finger moves.
		mSampleView.setBackgroundColor(color);
		((OnColorSelectedListener) getActivity()).onColorSelected(mRequestCode,
				color);
	}

	@Override
	public void onCancelPick() {
		mSampleView.setVisibility(View.GONE);
	}

	@Override
	public void onColorConfirm(int color, float x, float y) {
	}

}
