package com.qualarel.nocroppics.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.qualarel.nocroppics.bean.LayoutRatio;

/**
 * Locks its children to a box of the layout ratio, the largest that fits in its own measured
 * size, centred. Subclasses change how the box is computed and how children are measured and
 * placed in it.
 * <p>
 * Same as com.qualarel.zphoto.widget.WatermarkLayout, but for this package's LayoutRatio (fixed
 * 1080 size), which the multi-photo editor's pages use.
 */
public class WatermarkLayout extends ViewGroup {

	private LayoutRatio layoutRatio;

	public WatermarkLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LayoutRatio getLayoutRatio() {
		return layoutRatio;
	}

	public void setLayoutRatio(LayoutRatio layoutRatio) {
		this.layoutRatio = layoutRatio;
		requestLayout();
	}

	/**
	 * Takes the size offered, then the box, which is computed here before the first layout, and
	 * measures the children against it.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);

		int[] size = generateViewWidthAndHeight(width, height);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(size[0], MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(size[1], MeasureSpec.EXACTLY);
		for (int i = 0, count = getChildCount(); i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				measureLockView(child, childWidthSpec, childHeightSpec);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int[] size = generateViewWidthAndHeight(getMeasuredWidth(), getMeasuredHeight());
		for (int i = 0, count = getChildCount(); i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				layoutLockView(child, size[0], size[1]);
			}
		}
	}

	/**
	 * Measures the child within the box, by its layout params.
	 */
	protected void measureLockView(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
		measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
	}

	/**
	 * Places the child at the top-left corner of a width x height box centred in this view.
	 */
	protected void layoutLockView(View child, int width, int height) {
		int left = (getMeasuredWidth() - width) / 2;
		int top = (getMeasuredHeight() - height) / 2;
		child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
	}

	/**
	 * The largest box of the layout ratio that fits in the given size. A 1080x1920 size with a
	 * 3:4 ratio gives 1080x1440; with 16:9 it gives 1080x608. Without a ratio, or with no room,
	 * the size itself.
	 */
	protected int[] generateViewWidthAndHeight(int measuredWidth, int measuredHeight) {
		if (layoutRatio == null || measuredWidth <= 0 || measuredHeight <= 0) {
			return new int[]{measuredWidth, measuredHeight};
		}
		float ratio = layoutRatio.ratioValue();
		if ((float) measuredWidth / measuredHeight > ratio) {
			return new int[]{Math.round(measuredHeight * ratio), measuredHeight};
		}
		return new int[]{measuredWidth, Math.round(measuredWidth / ratio)};
	}
}
