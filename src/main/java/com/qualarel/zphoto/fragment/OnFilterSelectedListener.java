/*
 * Callbacks a hosting activity implements so filter fragments can report selections and supply the
 * bitmap used for previews.
 */
package com.qualarel.zphoto.fragment;

import android.graphics.Bitmap;

import com.qualarel.filter.opengl.Filter;

public interface OnFilterSelectedListener {
	void onFilterSelected(Filter filter, boolean first);
	void onFilterOriginSelected();
	void onFilterMergeSelected(Filter filter, final boolean isMerge);
	Bitmap getFilterPreviewBitmap();
	void onLightFilterOriginSelected();
}
