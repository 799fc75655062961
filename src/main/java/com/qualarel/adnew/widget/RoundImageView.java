/*
 * Draws the image clipped to a rounded rectangle the size of the view. The radius is read once in
 * the constructor, and the clip path is rebuilt on every draw so it follows size changes.
 */
package com.qualarel.adnew.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.qualarel.nocroppics.R;

/**
 * An ImageView clipped to a rounded rectangle. The radius is the attribute SimpleAd_corner_radius,
 * 8dp when not set.
 */
public class RoundImageView extends ImageView {
    private static final float DEFAULT_RADIUS_DP = 8;

    private final float mRadius;
    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SimpleAd_RoundImageView);
        // getDimension returns pixels, so the fallback converts 8dp with the display density, for
        // example 8 x 2.0 = 16px on a screen of density 2.
        mRadius = a.getDimension(R.styleable.SimpleAd_RoundImageView_SimpleAd_corner_radius,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_RADIUS_DP,
                        getResources().getDisplayMetrics()));
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mRect.set(0, 0, getWidth(), getHeight());
        mClipPath.reset();
        mClipPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        // Saving before the clip and restoring to that count afterwards keeps the clip from
        // reaching anything drawn on the canvas after this view.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
