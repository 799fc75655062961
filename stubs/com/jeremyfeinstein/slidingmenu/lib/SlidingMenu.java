package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for SlidingMenu: a ViewGroup that takes an activity's content and puts a menu beside
 * it. The menu is as wide as this view less the behind offset and sits on the right (mode RIGHT)
 * or the left; showing it moves the content aside by the menu's width, at once (no animation and
 * no swiping: the menu opens and closes only from code). Both the content and the menu stay in
 * the window, so Activity.findViewById finds the menu's views.
 */
public class SlidingMenu extends ViewGroup {

    public static final int RIGHT = 1;
    public static final int TOUCHMODE_NONE = 2;
    public static final int SLIDING_CONTENT = 1;

    public interface OnClosedListener {
        void onClosed();
    }

    private final FrameLayout mContentFrame;
    private final FrameLayout mMenuFrame;
    private int mMode;
    private int mTouchModeAbove;
    private int mBehindOffset;
    private float mFadeDegree;
    private boolean mMenuShowing;
    private OnClosedListener mOnClosedListener;

    public SlidingMenu(Activity activity) {
        super(activity);
        mContentFrame = new FrameLayout(activity);
        mMenuFrame = new FrameLayout(activity);
        mMenuFrame.setVisibility(INVISIBLE);
        addView(mMenuFrame);
        addView(mContentFrame);
    }

    public void setMode(int mode) {
        mMode = mode;
        requestLayout();
    }

    public void setOnClosedListener(OnClosedListener listener) {
        mOnClosedListener = listener;
    }

    /** Stored only: this stand-in never opens the menu by touch. */
    public void setTouchModeAbove(int touchMode) {
        mTouchModeAbove = touchMode;
    }

    public void setBehindOffsetRes(int resId) {
        setBehindOffset(getResources().getDimensionPixelSize(resId));
    }

    /** How much of the content stays visible beside the open menu, in pixels. */
    public void setBehindOffset(int offset) {
        mBehindOffset = offset;
        requestLayout();
    }

    /** Stored only: the menu opens and closes at once, so there is no fade in between. */
    public void setFadeDegree(float degree) {
        mFadeDegree = degree;
    }

    /**
     * Moves the activity's content view into this view and puts this view in its place, inside
     * the activity's android.R.id.content frame. Call it after the activity's setContentView.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        if (slideStyle != SLIDING_CONTENT) {
            throw new IllegalArgumentException("slideStyle must be SLIDING_CONTENT");
        }
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        View content = contentParent.getChildAt(0);
        contentParent.removeView(content);
        contentParent.addView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mContentFrame.removeAllViews();
        if (content != null) {
            mContentFrame.addView(content);
        }
    }

    /** Inflates the layout as the menu, replacing any earlier one. */
    public void setMenu(int layoutResId) {
        mMenuFrame.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, mMenuFrame, true);
    }

    public boolean isMenuShowing() {
        return mMenuShowing;
    }

    public void showMenu() {
        if (!mMenuShowing) {
            mMenuShowing = true;
            mMenuFrame.setVisibility(VISIBLE);
            requestLayout();
        }
    }

    /** Closes the menu; the OnClosedListener hears of it when the menu was open. */
    public void showContent() {
        if (mMenuShowing) {
            mMenuShowing = false;
            mMenuFrame.setVisibility(INVISIBLE);
            requestLayout();
            if (mOnClosedListener != null) {
                mOnClosedListener.onClosed();
            }
        }
    }

    public void toggle() {
        if (mMenuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    private int getMenuWidth(int width) {
        return Math.max(0, width - mBehindOffset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        mContentFrame.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        mMenuFrame.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(width), MeasureSpec.EXACTLY), heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int menuWidth = getMenuWidth(width);
        boolean right = mMode == RIGHT;
        if (right) {
            mMenuFrame.layout(width - menuWidth, 0, width, height);
        } else {
            mMenuFrame.layout(0, 0, menuWidth, height);
        }
        int contentLeft = mMenuShowing ? (right ? -menuWidth : menuWidth) : 0;
        mContentFrame.layout(contentLeft, 0, contentLeft + width, height);
    }
}
