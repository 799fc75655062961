/*
 * Passes each size change of this FrameLayout, new and old width and height, on to a single
 * optional listener.
 */
package com.qualarel.zphoto.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that tells a listener when its size changes.
 */
public class SizeChangeListenableFrameLayout extends FrameLayout {

	public interface OnSizeChangeListener {
		/**
		 * oldw and oldh are 0 the first time the view gets a size.
		 */
		void onSizeChanged(int w, int h, int oldw, int oldh);
	}

	private OnSizeChangeListener onSizeChangeListener;

	public SizeChangeListenableFrameLayout(Context context) {
		super(context);
	}

	public SizeChangeListenableFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A later call replaces the earlier listener; null turns the callbacks off.
	 */
	public void setOnSizeChangeListener(OnSizeChangeListener listener) {
		onSizeChangeListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (onSizeChangeListener != null) {
			onSizeChangeListener.onSizeChanged(w, h, oldw, oldh);
		}
	}
}
