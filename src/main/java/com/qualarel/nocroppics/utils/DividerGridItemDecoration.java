/*
 * Grid divider decoration: getItemOffsets reserves room right of and below each cell from the
 * divider's intrinsic size. onDraw asks getItemOffsets again for each visible child to know where
 * to paint.
 */
package com.qualarel.nocroppics.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the theme's list divider between the cells of a grid: right of every cell but the last
 * column, below every cell but the last row.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

	private final Drawable mDivider;

	public DividerGridItemDecoration(Context context) {
		// The TypedArray must be recycled once the drawable is read.
		TypedArray a = context.obtainStyledAttributes(new int[] { android.R.attr.listDivider });
		mDivider = a.getDrawable(0);
		a.recycle();
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		int spanCount = getSpanCount(parent);
		int itemCount = state.getItemCount();
		// Assumes every item takes one span. With 4 columns, positions 3, 7 and 11 end a row and
		// get no right gap.
		int right = (position + 1) % spanCount == 0 ? 0 : mDivider.getIntrinsicWidth();
		// First position of the last row: with 10 items and 4 columns, 10 - 1 - 9 % 4 = 8, so
		// positions 8 and 9 get no bottom gap.
		int lastRowStart = itemCount - 1 - (itemCount - 1) % spanCount;
		int bottom = position >= lastRowStart ? 0 : mDivider.getIntrinsicHeight();
		outRect.set(0, 0, right, bottom);
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			Rect offsets = new Rect();
			getItemOffsets(offsets, child, parent, state);
			int left = child.getLeft() - params.leftMargin;
			int right = child.getRight() + params.rightMargin;
			int top = child.getTop() - params.topMargin;
			int bottom = child.getBottom() + params.bottomMargin;
			if (offsets.bottom > 0) {
				// The bottom divider runs on under the right gap, so the corner where both
				// dividers meet is filled.
				mDivider.setBounds(left, bottom, right + offsets.right, bottom + offsets.bottom);
				mDivider.draw(c);
			}
			if (offsets.right > 0) {
				mDivider.setBounds(right, top, right + offsets.right, bottom);
				mDivider.draw(c);
			}
		}
	}

	private static int getSpanCount(RecyclerView parent) {
		RecyclerView.LayoutManager lm = parent.getLayoutManager();
		// Other layout managers count as one column: no right gaps, only bottom ones.
		return lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
	}
}
