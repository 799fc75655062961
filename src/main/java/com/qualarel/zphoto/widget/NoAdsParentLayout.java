/*
 * Sizes itself to 1.5 times its first child's measured size and shifts that child right by half
 * its width and down by a quarter of its height. The layout handles touches itself: while it has a
 * child, press and release set that child's pressed state, and a release calls performClick on
 * this layout. mChildCount and mChildView are refreshed in onMeasure and onRestoreInstanceState,
 * and onLayout and onTouchEvent rely on them.
 */
package com.qualarel.zphoto.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 本自定义View将自身放大为第一个子视图的1.5倍，并将该子视图向右下偏移，
 * 用于改变直接子视图的偏移位置。
 */
public class NoAdsParentLayout extends RelativeLayout {
	private static final String STATE_INSTANCE = "state_noads_layout_instance";
	private static final String STATE_CHILDCOUNT = "state__noads_layout_childcount";
	private View mChildView;
	/**
	 * Cached child count. It gates every use of mChildView.
	 */
	private int mChildCount = 0;

	public NoAdsParentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		mChildCount = getChildCount();
		if (mChildCount > 0) {//只使用第一个子视图
			mChildView = getChildAt(0);

			int childW = mChildView.getMeasuredWidth();
			int childH = mChildView.getMeasuredHeight();

			// Overrides the measured size and ignores the parent's constraints. A 200x100 child
			// gives 300x150.
			setMeasuredDimension((int) (childW * 1.5), (int) (childH * 1.5));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		if (mChildCount > 0) {//只使用第一个子视图
			// For a 200x100 child, dx is 100 and dy is 25. If RelativeLayout placed the child at
			// (0,0), it ends up at (100,25)-(300,125), flush with the right edge.
			int dx= mChildView.getMeasuredWidth()/ 2;
			int dy= mChildView.getMeasuredHeight()/4;

			mChildView.layout(mChildView.getLeft() + dx, mChildView.getTop() + dy,
					mChildView.getRight() + dx, mChildView.getBottom() + dy);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean ret;
		//这里需要手动实现点击事件的处理，主要是模拟子视图的按压与点击。
		if (mChildCount > 0) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mChildView.setPressed(true);
				ret = true;
				break;

			case MotionEvent.ACTION_UP:
				// The click is reported on this layout, so a click listener belongs on the parent,
				// not the child.
				performClick();
			
				mChildView.setPressed(false);
				ret = true;
				break;

			case MotionEvent.ACTION_CANCEL:
				mChildView.setPressed(false);
				ret = true;
				break;

			default:
				// Returning true for every action, including moves, keeps the whole gesture coming
				// to this layout.
				ret = true;
				break;
			}
		} else {
			ret = super.onTouchEvent(ev);
		}

		return ret;
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		// Wraps the superclass state in a Bundle, and onRestoreInstanceState unwraps it under the
		// same key.
		Bundle bundle = new Bundle();
		
		bundle.putParcelable(STATE_INSTANCE, super.onSaveInstanceState());
		bundle.putInt(STATE_CHILDCOUNT, mChildCount);
		
		return  bundle;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (state instanceof Bundle) {
			Bundle bundle = (Bundle) state;
			
			super.onRestoreInstanceState(((Bundle) state).getParcelable(STATE_INSTANCE));

			mChildCount = bundle.getInt(STATE_CHILDCOUNT);
			if (mChildCount > 0) {//只使用第一个子视图
				mChildView = getChildAt(0);
			}
		} else {
			// For non-Bundle state, the count is taken from the current children, not from saved
			// data.
			super.onRestoreInstanceState(state);
			
			mChildCount = getChildCount(); 
			if (mChildCount > 0) {//只使用第一个子视图
				mChildView = getChildAt(0);
			}
		}
	}
}
