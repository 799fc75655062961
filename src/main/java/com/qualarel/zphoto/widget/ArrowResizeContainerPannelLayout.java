/*
 * Sizes a RelativeLayout to three times its first child's width and to a height picked from the
 * screen-plus-navigation-bar height, then centers that child inside it. The combined height is
 * computed once in the constructor, and onMeasure and onLayout both read the first child without
 * checking that one exists.
 */
package com.qualarel.zphoto.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.qualarel.nocroppics.R;
import com.qualarel.zphoto.utils.DensityUtil;

public class ArrowResizeContainerPannelLayout extends RelativeLayout {

	private int mNavigationHeight = 0;
	private Context mContext;
	private int mScreenHeight;
	private int mSetHeight = 0;

	
	private int mLayoutHeight = 0;
	private int mLayoutWidth = 0;
	
	public ArrowResizeContainerPannelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mScreenHeight = DensityUtil.getScreenHeight(mContext);
		if (DensityUtil.getAndroidSDKVersion() >= 21) {
			mNavigationHeight = DensityUtil.getNavigationBarHeight(context);
		}

		// Navigation bar height is only added on SDK 21 and above, so older devices pick the
		// bucket from screen height alone.
		mSetHeight = mScreenHeight + mNavigationHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		View view = getChildAt(0);
		mLayoutWidth = view.getMeasuredWidth() * 3;
		
		// For example a combined height of 854 falls in the third bucket, giving 230dp converted
		// to pixels, while the first bucket's 230 is used as raw pixels.
		if (mSetHeight <= 480) {
			mLayoutHeight = 230;
		} else if (mSetHeight <= 800) {
			mLayoutHeight = DensityUtil.dp2px(mContext, 220);
		} else if (mSetHeight < 900) {
			mLayoutHeight = DensityUtil.dp2px(mContext, 230);
		} else{
			mLayoutHeight = (int) getResources().getDimension(R.dimen.main_entrance_height);
		}
		
		setMeasuredDimension(mLayoutWidth, mLayoutHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		View view = getChildAt(0);

		// Centers the first child in this layout's measured size, ignoring the positions passed
		// in; a 230-high layout and a 100-high child give top 65 and bottom 165.
		t = mLayoutHeight / 2 - view.getMeasuredHeight() / 2;
		b = t + view.getMeasuredHeight();
		l = mLayoutWidth / 2 - view.getMeasuredWidth() / 2;
		r = l + view.getMeasuredWidth();
		view.layout(l, t, r, b);
	}
}
