package com.qualarel.zphoto.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.qualarel.nocroppics.R;

/**
 * Base of the font store tabs: keeps the host activity and the empty-state view of the layout.
 */
public class WatermarkGalleryFragment extends Fragment {

	protected Activity mActivity;

	/**
	 * The empty-state view ("load_no_new_layout", holding the TextView "text"); null until
	 * initLoadNoNewView ran.
	 */
	protected View loadNoNewLayout;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	protected void initLoadNoNewView(View root) {
		loadNoNewLayout = root.findViewById(R.id.load_no_new_layout);
	}
}
