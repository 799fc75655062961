/*
 * Hosts watermark child views and sizes them against a LayoutRatio's real width.
 * generateViewWidthAndHeight takes the size the parent class computes, derives childScale so that
 * the width matches that real width, and returns the scaled size. onSizeChanged and onLayout then
 * scale every child by 1/childScale. Children receive touches only while isSelect is true. The
 * generateBitmap methods and getViewBitmap render the background and visible children, or the
 * whole view, into bitmaps.
 */
package com.qualarel.nocroppics.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.qualarel.nocroppics.bean.LayoutRatio;
import com.qualarel.zphoto.widget.FullImageBackgroundView;

public class LargeWatermarkLayout extends WatermarkLayout {

	/**
	 * Ratio of the real output width to the width from the parent class's size calculation; set by
	 * generateViewWidthAndHeight or setChildScale.
	 */
	private float childScale;
	public boolean isSelect;


	public LargeWatermarkLayout(Context context, AttributeSet attrs) {
		super( context, attrs );
		//禁用硬件加速
		setLayerType(View.LAYER_TYPE_SOFTWARE,null);
	}

	public float getChildScale() {
		return childScale;
	}

	public void setChildScale(float childScale){
		this.childScale = childScale;
	}

	protected void onFinishInflate(){
		super.onFinishInflate();
	}

	public void setSelect(boolean isSelect){
		this.isSelect = isSelect;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While not selected, the event is reported as handled but never passed to the children,
		// so they ignore touches.
		if(!isSelect){
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Children are scaled by the inverse of childScale; with childScale 2.0, each child is
		// scaled to 0.5.
		final float scale = 1/childScale;
		int childCount = getChildCount();
		for (int i=0;i<childCount;++i){
			View child = getChildAt(i);
			child.setScaleX(scale);
			child.setScaleY(scale);
		}
	}
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Reapplies the same inverse scale after each layout pass, so children laid out since the
		// last size change get it too.
		final float scale = 1/childScale;
		int childCount = getChildCount();
		for (int i=0;i<childCount;++i){
			View child = getChildAt(i);
			child.setScaleX(scale);
			child.setScaleY(scale);
		}
	}

	protected void layoutLockView(View child,int width,int height){
		int childWidth = child.getMeasuredWidth();
		int childHeight = child.getMeasuredHeight();
		int myWidth = getMeasuredWidth();
		int myHeight = getMeasuredHeight();
		// Anchors the child's bottom-right corner half the size difference past this view's own
		// edge; with a measured width of 500, width 600 and a 100-wide child, right is 550 and
		// left is 450, and the vertical axis works the same way.
		int right = myWidth + (width - myWidth) / 2;
		int left = right - childWidth;
		int bottom = myHeight + (height - myHeight) / 2;
		int top = bottom - childHeight;
		child.layout(left, top, right, bottom);
	}

	@Override
	protected void measureLockView(View child, int parentWidthMeasureSpec,
								   int parentHeightMeasureSpec) {
		// The parent specs are ignored; both axes use AT_MOST specs built from the WRAP_CONTENT
		// constant.
		child.measure(MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT,MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, MeasureSpec.AT_MOST));
	}

	@Override
	protected int[] generateViewWidthAndHeight(int width,int height) {
		int[] s = super.generateViewWidthAndHeight(width, height);
		LayoutRatio layoutRatio = getLayoutRatio();
		int realWidth = layoutRatio.getRealWidth();
		// Scales the parent's size so its width becomes realWidth; a parent size of 540x720 with
		// realWidth 1080 gives childScale 2.0 and a result of 1080x1440.
		childScale = (float) realWidth / s[0] ;
		int[] r = new int[]{Math.round(s[0]*childScale),Math.round(s[1]*childScale)};
		return r;
	}

	public Bitmap generateBitmap(boolean hasWM,FullImageBackgroundView bg,boolean isArgb) {
		// Calling this also refreshes childScale, which later layout passes use for the children's
		// scale.
		int[] s = generateViewWidthAndHeight(getWidth(), getHeight());
		int width1 = s[0];
		int height1 = s[1];
		Bitmap bitmap;
		// RGB_565 has no alpha channel and takes two bytes per pixel, against four for ARGB_8888.
		if (isArgb) {
			bitmap = Bitmap.createBitmap(width1, height1, Bitmap.Config.ARGB_8888);
		} else {
			bitmap = Bitmap.createBitmap(width1, height1, Bitmap.Config.RGB_565);
		}
		Canvas canvas = new Canvas(bitmap);
		// The background is drawn first, then the visible children in index order, so later
		// children paint over earlier ones.
		bg.drawBackground(canvas);
		int childCount = getChildCount();
		for (int i = 0; i < childCount; ++i) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.VISIBLE) {
				child.draw(canvas);
				Log.e("custom_save",child.getScaleX()+"...."+child.getScaleY());
			}
		}
		return bitmap;
	}
	public void generateBitmap(Bitmap bitmap) {
		// Draws the visible children onto a bitmap the caller supplies, with no background and at
		// that bitmap's existing size.
		Canvas canvas = new Canvas(bitmap);
		int childCount = getChildCount();
		for (int i = 0; i < childCount; ++i) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.VISIBLE) {
				child.draw(canvas);
			}
		}
	}

	public Bitmap getViewBitmap(){
		setDrawingCacheEnabled(true);
		// Lays the view out from the origin at its measured size, so the drawing cache covers the
		// whole view.
		layout(0,0,getMeasuredWidth(),getMeasuredHeight());
		buildDrawingCache();
		//注意：这里的bitmap就是当前view的截屏
		Bitmap bitmap = getDrawingCache();
		return bitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
