/*
 * Hosts watermark child views on an enlarged layout and renders them into a full-size bitmap for
 * saving. generateViewWidthAndHeight sets childScale to the real output width divided by the base
 * width, and onSizeChanged and onLayout then scale every child by 1/childScale. generateBitmap
 * recomputes that size, allocates a bitmap, and draws the background, the visible children and, if
 * asked, the watermark, in that order. The Bitmap overload draws only the children and a
 * conditional watermark into a bitmap the caller supplies. generateCachedBitmap takes the
 * drawing-cache route instead and always turns the cache off afterwards.
 */
package com.qualarel.zphoto.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.qualarel.zphoto.bean.LayoutRatio;
import com.qualarel.zphoto.utils.ImageProcessHelper;
import com.qualarel.zphoto.utils.ImageWatermarkUtil;

/**
 * at first,user watermark editing,this watermarks will attach to this;
 * responsible for convert view to bitmap for big picture to save after user dismiss editor
 */
public class LargeWatermarkLayout extends WatermarkLayout {
    /**
     * Ratio of the real output width to the base width. generateViewWidthAndHeight or
     * setChildScale sets it, and each layout pass reads it.
     */
    private float childScale;

    public LargeWatermarkLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Forces this view's layer to be drawn in software.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * 获取宽高扩大的倍数
     *
     * @return
     */
    public float getChildScale() {
        return childScale;
    }

    public void setChildScale(float scale) {
        this.childScale = scale;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //动态放大
        float scale = 1/childScale;
        for (int i = 0, s = getChildCount(); i < s; i++) {
            View child = getChildAt(i);
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }

    /**
     * apply the inverse child scale on all child views
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        //动态放大
        float scale = 1/childScale;
        for (int i = 0, s = getChildCount(); i < s; i++) {
            View child = getChildAt(i);
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }

    /**
     * 以本视图与给定尺寸的中间位置为右下角定位
     */
    @Override
    protected void layoutLockView(View view, int width, int height) {
        // Places the view so its bottom-right corner sits midway between this layout's measured
        // edge and the given size. For example, measured 1000x800, given 1200x1000 and a 200x50
        // view: r = 1000 + 100 = 1100, l = 900, b = 800 + 100 = 900, t = 850.
        int viewWidth = view.getMeasuredWidth();
        int viewHeight = view.getMeasuredHeight();
        int measureWidth = getMeasuredWidth();
        int measureHeight = getMeasuredHeight();

        int r = measureWidth + (width - measureWidth) / 2;
        int l = r - viewWidth;
        int b = measureHeight + (height - measureHeight) / 2;
        int t = b - viewHeight;
        view.layout(l, t, r, b);
    }

    @Override
    protected void measureLockView(View view, int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the incoming specs and builds fresh AT_MOST specs for both axes.
        view.measure(MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, MeasureSpec.AT_MOST));
    }

    @Override
    protected int[] generateViewWidthAndHeight(int measuredWidth, int measuredHeight) {
        // Has a side effect: childScale is overwritten here, and later layout passes use the new
        // value.
        int[] sizes = super.generateViewWidthAndHeight(measuredWidth, measuredHeight);

        LayoutRatio layoutRatio = getLayoutRatio();
        int realWidth = layoutRatio.getRealWidth();
        // Example: super gives 540x720 and realWidth is 1080, so childScale is 2.0 and the result
        // is 1080x1440. The width rounds back to roughly realWidth, and the height keeps the base
        // aspect ratio.
        childScale = (float) realWidth / sizes[0];
        int[] sizes2 = new int[]{Math.round(sizes[0] * childScale), Math.round(sizes[1] * childScale)};
        return sizes2;
    }

    public Bitmap generateCachedBitmap() {
        assert Looper.myLooper() == Looper.getMainLooper();

        // Runs a GC before and after the capture. An OutOfMemoryError during the capture yields
        // null instead of propagating.
        try {
            System.gc();
            Bitmap viewBitmap = ImageProcessHelper.getViewBitmap(this);
            return viewBitmap;
        } catch (OutOfMemoryError e) {
            return null;
        } finally {
            // Runs on success and on failure, so the drawing cache never stays enabled after this
            // call.
            setDrawingCacheEnabled(false);//important! this is must needed
            System.gc();
        }
    }

    /**
     * stack images int a canvas
     *
     * @return
     */
    public Bitmap generateBitmap(boolean hasWM, FullImageBackgroundView bgView, boolean hasAlpha) {
        //必须先改变
        int[] sizes = generateViewWidthAndHeight(getWidth(), getHeight());

        final int imgWidth = sizes[0];
        final int imgHeight = sizes[1];

        //create empty image
        Bitmap dstBmp;
        // ARGB_8888 keeps transparency. RGB_565 has no alpha and uses half the memory per pixel.
        if (hasAlpha) {
            dstBmp = Bitmap.createBitmap(imgWidth, imgHeight, Bitmap.Config.ARGB_8888);
        } else {
            dstBmp = Bitmap.createBitmap(imgWidth, imgHeight, Bitmap.Config.RGB_565);
        }
        Canvas canvas = new Canvas(dstBmp);

        // Draw order sets stacking: the background goes in first, each visible child covers it in
        // child-index order, and the watermark is drawn last, on top.
        bgView.drawBackground(canvas);//绘制背景
        for (int j = 0, size = getChildCount(); j < size; j++) {
            View view2Cache = getChildAt(j);
            // Children that are INVISIBLE or GONE are left out of the output.
            if (view2Cache.getVisibility() == VISIBLE) {
                view2Cache.draw(canvas);
                Log.e("custom_save", view2Cache.getScaleX() + "...." + view2Cache.getScaleY());
            }
        }
        if (hasWM) {
            ImageWatermarkUtil.addWatermark(getContext(), canvas);
        }

        return dstBmp;
    }

    /**
     * Unlike the other overload, this draws no background and does not recompute the size. The
     * caller's bitmap must already hold whatever should sit underneath.
     */
    public void generateBitmap(Bitmap dstBmp) {
        Canvas canvas = new Canvas(dstBmp);
        for (int j = 0, size = getChildCount(); j < size; j++) {
            View view2Cache = getChildAt(j);
            if (view2Cache.getVisibility() == VISIBLE) {
                view2Cache.draw(canvas);
            }
        }

        // Here the watermark decision comes from ImageWatermarkUtil, not from a caller flag.
        if (ImageWatermarkUtil.isNeedAddWatermark(getContext())) {
            ImageWatermarkUtil.addWatermark(getContext(), canvas);
        }
    }

    public Bitmap getViewBitmap() {
        // Enables the cache and lays this view out at the origin with its measured size before
        // building the cache. The returned bitmap is whatever getDrawingCache holds at that point.
        setDrawingCacheEnabled(true);
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        buildDrawingCache();
        Bitmap bitmap = getDrawingCache();
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

}
