package com.qualarel.zphoto.gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reports the rotation of the line through the first two pointers. A gesture begins when the
 * second pointer goes down and ends when any pointer goes up or the gesture is cancelled.
 */
public class RotateGestureDetector {

    public interface OnRotateGestureListener {
        /** Returning false keeps the previous angle, so the next delta accumulates. */
        boolean onRotate(RotateGestureDetector detector);

        /** Returning false ignores the rest of this gesture. */
        boolean onRotateBegin(RotateGestureDetector detector);

        void onRotateEnd(RotateGestureDetector detector);
    }

    private final OnRotateGestureListener mListener;
    private boolean mGestureInProgress;
    /** Angles in radians of the vector from pointer 0 to pointer 1. */
    private double mPrevAngle;
    private double mCurrAngle;

    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (!mGestureInProgress && event.getPointerCount() >= 2) {
                    mPrevAngle = mCurrAngle = angleOf(event);
                    mGestureInProgress = mListener.onRotateBegin(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mGestureInProgress && event.getPointerCount() >= 2) {
                    mCurrAngle = angleOf(event);
                    if (mListener.onRotate(this)) {
                        mPrevAngle = mCurrAngle;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mGestureInProgress) {
                    mGestureInProgress = false;
                    mListener.onRotateEnd(this);
                }
                break;
            default:
                break;
        }
        return mGestureInProgress;
    }

    /**
     * Previous angle minus current angle, in degrees within (-180, 180]. A clockwise turn on
     * screen (y grows downwards) gives a negative value.
     */
    public float getRotationDegreesDelta() {
        double delta = Math.toDegrees(mPrevAngle - mCurrAngle);
        if (delta > 180) {
            delta -= 360;
        } else if (delta <= -180) {
            delta += 360;
        }
        return (float) delta;
    }

    private static double angleOf(MotionEvent event) {
        return Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0));
    }
}
