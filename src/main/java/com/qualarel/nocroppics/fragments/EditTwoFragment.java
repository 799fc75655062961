package com.qualarel.nocroppics.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualarel.nocroppics.R;
import com.qualarel.nocroppics.bean.ImageAdjust;

/**
 * Edit panel of the multi-photo editor: tabs for filters, background colours and (single-page mode
 * only) adjustments. The panels call back into the host activity, which must implement
 * OnFilterSelectedListener, ColorGridFragment.OnColorSelectedListener and
 * ImageAdjustFragment.OnImageAdjustedListener.
 */
public class EditTwoFragment extends Fragment implements View.OnClickListener {
	private static final int TAB_FILTER = 0;
	private static final int TAB_COLOR = 1;
	private static final int TAB_ADJUST = 2;
	private static final String[] TAGS = {"edit_two_filter", "edit_two_color", "edit_two_adjust"};
	/**
	 * Request code handed to the colour panel; the host tells batch and single mode apart itself.
	 */
	private static final int REQUEST_CODE_COLOR = 1;

	private Fragment[] mPanels = new Fragment[3];
	private View[] mTabs = new View[3];
	private int mCurrentTab = -1;
	private boolean mSingle;

	public static EditTwoFragment getInstance() {
		return new EditTwoFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After a restore the child manager already holds the panels it had.
		FragmentManager fm = getChildFragmentManager();
		for (int i = 0; i < TAGS.length; i++) {
			mPanels[i] = fm.findFragmentByTag(TAGS[i]);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_edit_two, container, false);
		mTabs[TAB_FILTER] = contentView.findViewById(R.id.tv_edit_two_filter);
		mTabs[TAB_COLOR] = contentView.findViewById(R.id.tv_edit_two_color);
		mTabs[TAB_ADJUST] = contentView.findViewById(R.id.tv_edit_two_adjust);
		for (View tab : mTabs) {
			tab.setOnClickListener(this);
		}
		mTabs[TAB_ADJUST].setVisibility(mSingle ? View.VISIBLE : View.GONE);
		mCurrentTab = -1;
		selectTab(TAB_FILTER);
		return contentView;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_edit_two_filter) {
			selectTab(TAB_FILTER);
		} else if (id == R.id.tv_edit_two_color) {
			selectTab(TAB_COLOR);
		} else if (id == R.id.tv_edit_two_adjust) {
			selectTab(TAB_ADJUST);
		}
	}

	/**
	 * true: single-page mode, which offers the adjust tab. false: batch mode; the adjust tab goes
	 * away with its panel, so the next single page starts from unchanged settings.
	 */
	public void setEditVisibility(boolean single) {
		mSingle = single;
		if (mTabs[TAB_ADJUST] == null) {
			return;
		}
		mTabs[TAB_ADJUST].setVisibility(single ? View.VISIBLE : View.GONE);
		if (!single) {
			if (mCurrentTab == TAB_ADJUST) {
				selectTab(TAB_FILTER);
			}
			if (mPanels[TAB_ADJUST] != null) {
				getChildFragmentManager().beginTransaction().remove(mPanels[TAB_ADJUST]).commitAllowingStateLoss();
				mPanels[TAB_ADJUST] = null;
			}
		}
	}

	/**
	 * Brings the filter tab to the front.
	 */
	public void setFilterVisiblity() {
		if (mTabs[TAB_FILTER] != null) {
			selectTab(TAB_FILTER);
		}
	}

	private void selectTab(int tab) {
		if (tab == mCurrentTab) {
			return;
		}
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		for (int i = 0; i < mPanels.length; i++) {
			if (i == tab) {
				if (mPanels[i] == null) {
					mPanels[i] = createPanel(i);
					ft.add(R.id.fl_edit_two_panel, mPanels[i], TAGS[i]);
				} else {
					ft.show(mPanels[i]);
				}
			} else if (mPanels[i] != null) {
				ft.hide(mPanels[i]);
			}
			mTabs[i].setSelected(i == tab);
		}
		ft.commitAllowingStateLoss();
		mCurrentTab = tab;
	}

	private Fragment createPanel(int tab) {
		switch (tab) {
			case TAB_COLOR:
				return ColorGridFragment.getInstance(REQUEST_CODE_COLOR);
			case TAB_ADJUST:
				return ImageAdjustFragment.getInstance(new ImageAdjust());
			default:
				return FilterListFragment.getInstance();
		}
	}
}
