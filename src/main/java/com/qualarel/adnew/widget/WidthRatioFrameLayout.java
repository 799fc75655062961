/*
 * Lays out as a FrameLayout whose height is fixed from the measured width and a ratio read once
 * from the layout attributes.
 */
package com.qualarel.adnew.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.qualarel.nocroppics.R;

/**
 * A FrameLayout whose height is its width times the attribute fratio. Without fratio it measures
 * as a plain FrameLayout.
 */
public class WidthRatioFrameLayout extends FrameLayout {
    private float mRatio;

    public WidthRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioFrameLayout);
        mRatio = a.getFloat(R.styleable.RatioFrameLayout_fratio, 0f);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mRatio > 0) {
            // The width spec's size times the ratio, truncated: a width of 1080 and a ratio of
            // 0.5625 give an exact height of 607. A ratio of 0 or less keeps the parent's height
            // spec.
            int height = (int) (MeasureSpec.getSize(widthMeasureSpec) * mRatio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
