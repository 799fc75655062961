package com.qualarel.zphoto.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes clicks on to the wrapped listener, dropping any click that comes less than
 * MIN_CLICK_INTERVAL ms after the last one passed.
 */
public class NoFastClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL = 500;

    private final View.OnClickListener mListener;
    private long mLastClickTime = -MIN_CLICK_INTERVAL;

    public NoFastClickListener(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - mLastClickTime >= MIN_CLICK_INTERVAL) {
            mLastClickTime = now;
            mListener.onClick(v);
        }
    }
}
