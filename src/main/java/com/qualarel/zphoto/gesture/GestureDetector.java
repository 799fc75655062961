package com.qualarel.zphoto.gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Android's GestureDetector that also reports the end of every gesture through
 * {@link OnGestureListener#onUp(MotionEvent)}.
 */
public class GestureDetector {

    /**
     * Android's six callbacks plus onUp, called after ACTION_UP or ACTION_CANCEL (never on
     * POINTER_UP) and after onSingleTapUp of the same event.
     */
    public interface OnGestureListener extends android.view.GestureDetector.OnGestureListener {
        boolean onUp(MotionEvent event);
    }

    private final android.view.GestureDetector mDetector;
    private final OnGestureListener mListener;

    public GestureDetector(Context context, OnGestureListener listener) {
        mDetector = new android.view.GestureDetector(context, listener);
        mListener = listener;
    }

    public void setIsLongpressEnabled(boolean isLongpressEnabled) {
        mDetector.setIsLongpressEnabled(isLongpressEnabled);
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = mDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            handled |= mListener.onUp(event);
        }
        return handled;
    }
}
