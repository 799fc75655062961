/*
 * A SeekBar that reports a value, progress plus an offset, either as a large centred Toast number
 * or to an OnProgressChangeListener. The constructors register the bar as its own change listener
 * through the first setOnSeekBarChangeListener call. Every later call only stores an outside
 * listener, and each callback is forwarded to it after the attention step. The Toast is built only
 * when showAttentionToast(true) is called with no progress listener set, and it is cancelled on
 * detach.
 */
package com.qualarel.zphoto.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.qualarel.zphoto.interfaces.OnProgressChangeListener;

public class ToastAttentionSeekBar extends SeekBar implements
		SeekBar.OnSeekBarChangeListener {
	private SeekBar.OnSeekBarChangeListener mListener;
	private Toast mToastAttention;
	private TextView mToastView;
	private boolean mIsShowToastAttention = false;
	/**
	 * Makes the first setOnSeekBarChangeListener call, the one from init, register this bar with
	 * SeekBar. Later calls go to mListener.
	 */
	private boolean mIsListenerInited = false;
	/**
	 * Added to progress before display. Progress 30 with offset -50 shows -20.
	 */
	private int mOffset;
	private OnProgressChangeListener mProgressChangeListener;

	public ToastAttentionSeekBar(Context context) {
		super(context);
		init();
	}

	public ToastAttentionSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ToastAttentionSeekBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void showAttentionToast(boolean isShow) {
		mIsShowToastAttention = isShow;
		cancelToast();
		// With a progress listener already set, no Toast is built, because showAttention sends
		// values to the listener instead.
		if (isShow && mProgressChangeListener == null) {
			buildToastAttention();
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user-driven changes show the value. Changes made in code still reach mListener.
		if (fromUser) {
			showAttention(progress);
		}
		if (mListener != null) {
			mListener.onProgressChanged(seekBar, progress, fromUser);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		showAttention(seekBar.getProgress());
		if (mListener != null) {
			mListener.onStartTrackingTouch(seekBar);
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		showAttention(seekBar.getProgress());
		if (mListener != null) {
			mListener.onStopTrackingTouch(seekBar);
		}

	}

	private void init() {
		setOnSeekBarChangeListener(this);
	}

	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		// Replacing the outer listener never removes this bar's own registration.
		if (!mIsListenerInited) {
			super.setOnSeekBarChangeListener(l);
			mIsListenerInited = true;
		} else {
			mListener = l;
		}
	}

	private void cancelToast() {
		if (mToastAttention != null) {
			mToastAttention.cancel();
		}
	}

	private void buildToastAttention() {
		// Built once and reused, so later calls keep the first Toast and TextView.
		if (mToastAttention == null) {
			mToastAttention = new Toast(getContext());
			mToastView = new TextView(getContext());
			mToastView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			mToastView.setTextSize(100);
			mToastView.getPaint().setFakeBoldText(true);
			mToastView.setTextColor(Color.WHITE);
			// Centred on screen and raised 150 px above centre.
			mToastAttention.setGravity(Gravity.CENTER, 0, -150);

			mToastAttention.setView(mToastView);
			mToastAttention.setDuration(Toast.LENGTH_SHORT);
		}
	}

	private void showAttention(int progress) {
		int attentionProgress = progress + mOffset;
		// A set progress listener takes priority, and the Toast is skipped entirely. Without one,
		// the Toast shows only if it was both enabled and built.
		if (mProgressChangeListener == null) {
			if (mIsShowToastAttention && mToastAttention != null
					&& mToastView != null) {
				mToastView.setText("" + attentionProgress);
				mToastAttention.show();
			}
		} else {
			mProgressChangeListener.onProgressChange(attentionProgress);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cancels the Toast so it does not stay on screen after this bar is detached.
		cancelToast();
	}

	public void setAttentionNumberOffset(int offset) {
		mOffset = offset;
	}

	public void setOnProgressChangeListener(OnProgressChangeListener listener) {
		mProgressChangeListener = listener;
	}
}
