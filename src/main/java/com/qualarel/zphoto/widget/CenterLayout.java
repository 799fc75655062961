/*
 * Lays out every child centered inside this view group, measuring each child against the group's
 * own measured size rather than the incoming specs.
 */
package com.qualarel.zphoto.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class CenterLayout extends ViewGroup {

	public CenterLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public CenterLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public CenterLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The default measure sets this group's size first, and measureChild then reads that size
		// as the parent size.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int count = getChildCount();

		if (count > 0) {
			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				measureChild(child);
			}
		}
	}

	private void measureChild(View child) {
		LayoutParams childParams = child.getLayoutParams();
		// Children without layout params are skipped and keep their previous measurement.
		if (childParams != null) {
			int width = childParams.width;
			int height = childParams.height;
			int childWidthMeasureSpec = measureLayoutSize(width, (int) getMeasuredWidth());

			int childHeightMeasureSpec = measureLayoutSize(height, (int) getMeasuredHeight());

			child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
		}
	}

	/**
	 * Maps a layout size to a spec: WRAP_CONTENT gives AT_MOST the parent size, MATCH_PARENT gives
	 * EXACTLY the parent size, a positive size gives EXACTLY that size, and 0 or any other value
	 * gives UNSPECIFIED.
	 */
	private int measureLayoutSize(int layoutParamSize, int parentSize) {
		int measureSpec;

		if (layoutParamSize == LayoutParams.WRAP_CONTENT) {
			measureSpec = MeasureSpec.makeMeasureSpec((int) parentSize, MeasureSpec.AT_MOST);
		} else if (layoutParamSize == LayoutParams.MATCH_PARENT) {
			measureSpec = MeasureSpec.makeMeasureSpec((int) parentSize, MeasureSpec.EXACTLY);
		} else if (layoutParamSize > 0) {
			measureSpec = MeasureSpec.makeMeasureSpec(layoutParamSize, MeasureSpec.EXACTLY);
		} else {
			measureSpec = MeasureSpec.makeMeasureSpec(parentSize, MeasureSpec.UNSPECIFIED);
		}

		return measureSpec;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				layoutChild(child);
			}
		}
	}

	private void layoutChild(View child) {
		int mWidth = getMeasuredWidth();
		int mHeight = getMeasuredHeight();
		int w = child.getMeasuredWidth();
		int h = child.getMeasuredHeight();
		// Right and bottom mirror left and top, so a 101-wide child in a 300-wide parent gets left
		// 99 and right 201, a span of 102.
		int left = (mWidth - w) / 2;
		int right = mWidth - left;
		int top = (mHeight - h) / 2;
		int bottom = mHeight - top;
		child.layout(left, top, right, bottom);
	}
}
