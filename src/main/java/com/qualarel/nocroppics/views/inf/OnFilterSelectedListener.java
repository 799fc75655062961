package com.qualarel.nocroppics.views.inf;

import android.graphics.Bitmap;

import com.qualarel.filter.opengl.Filter;

/**
 * Implemented by the host of the filter list. FilterListFragment casts getActivity() to this type;
 * the int of onFilterSelected tells the caller apart (the list passes 0).
 */
public interface OnFilterSelectedListener {
	void onFilterSelected(Filter filter, boolean isFromUser, int id);
	void onFilterOriginSelected();
	void onLightFilterOriginSelected();
	void onFilterMergeSelected(Filter filter, boolean isFromUser);
	Bitmap getFilterPreviewBitmap();
}
