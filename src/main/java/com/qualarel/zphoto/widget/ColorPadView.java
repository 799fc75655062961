/*
 * Shows a color pad image scaled to the view and lets a touch pick the pixel color under the
 * finger, marking it with a target drawable. init reads only the image's size to fix the aspect
 * ratio that onMeasure uses. The scaled bitmap is decoded lazily in onDraw and dropped by release.
 * Touches report colors through OnColorPickingListener while moving and confirm the last one when
 * the finger lifts.
 */
package com.qualarel.zphoto.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.qualarel.nocroppics.R;

/**
 * 颜色选取View
 * 
 */
public class ColorPadView extends View {
	private Bitmap mBitmap;
	private int mSourceWidth;
	private int mSourceHeight;
	private float mSourceRatio;

	private int mSelectedX;
	private int mSelectedY;

	private Drawable mTargetDrawable;
	private OnColorPickingListener mListener;

	private int lastColor = Color.WHITE;

	private Rect mColorImageDst = new Rect();

	public ColorPadView(Context context) {
		super(context);
		init();
	}

	public ColorPadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ColorPadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// init source data
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Bounds-only decode fills outWidth and outHeight without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(this.getResources(), R.drawable.color_pad, opts);
		mSourceWidth = opts.outWidth;
		mSourceHeight = opts.outHeight;
		mSourceRatio = (float) mSourceWidth / (float) mSourceHeight;

		mTargetDrawable = this.getResources().getDrawable(R.drawable.ic_color_pad_target);
	}

	public void release() {
		mBitmap = null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// The bitmap is scaled to the measured size, so view coordinates index it directly;
			// points on the top or left edge, or outside the bitmap, are ignored.
			if (mBitmap != null && event.getX() > 0 && event.getY() > 0 && event.getY() < mBitmap.getHeight() && event.getX() < mBitmap.getWidth()) {
				int color = mBitmap.getPixel((int) event.getX(), (int) event.getY());
				lastColor = color;
				mSelectedX = Math.round(x);
				mSelectedY = Math.round(y);
				if (mListener != null) {
					mListener.onColorChange(color, mSelectedX, mSelectedY);
				}
				invalidate();
			}
			break;

		// On release the listener gets onCancelPick and then onColorConfirm with the last picked
		// color, which is white if no pixel has been picked yet.
		case MotionEvent.ACTION_UP:
			if (mBitmap != null && mListener != null) {
				mListener.onCancelPick();
				mListener.onColorConfirm(lastColor, mSelectedX, mSelectedY);
			}
			break;
		}
		// Always consumes the event, so move and up events keep arriving.
		return true;
	}

	public void setOnColorPickingListener(OnColorPickingListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int width = getMeasureSpecSize(widthMeasureSpec, mSourceWidth);
		// Height follows the source ratio: a 400x200 pad measured with AT_MOST 300 is 300 wide and
		// 150 high.
		final int height = (int) (width / mSourceRatio);
		setMeasuredDimension(width, height);
	}

	/**
	 * 计算控件长宽
	 * 
	 * @param expect
	 *            期望长宽
	 */
	public int getMeasureSpecSize(int measureSpec, int expect) {
		// AT_MOST caps the expected size, EXACTLY takes the given size, and UNSPECIFIED falls back
		// to the expected size.
		int result = 0;
		int modeSpec = MeasureSpec.getMode(measureSpec);
		if (modeSpec == MeasureSpec.AT_MOST) {
			final int maxSize = MeasureSpec.getSize(measureSpec);
			result = Math.min(maxSize, expect);
		} else if (modeSpec == MeasureSpec.EXACTLY) {

			result = MeasureSpec.getSize(measureSpec);
		} else {
			result = expect;
		}
		return result;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmap == null) {
			Bitmap sb = BitmapFactory.decodeResource(getResources(), R.drawable.color_pad);
			// Created only while mBitmap is null; the marker starts 10 pixels in from the
			// top-right corner.
			mBitmap = Bitmap.createScaledBitmap(sb, this.getMeasuredWidth(), this.getMeasuredHeight(), false);
			mColorImageDst = new Rect(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
			mSelectedX = this.getMeasuredWidth() - 10;
			mSelectedY = 10;
		}
		canvas.drawBitmap(mBitmap, null, mColorImageDst, null);
		int w = mTargetDrawable.getIntrinsicWidth() / 2;
		int h = mTargetDrawable.getIntrinsicHeight() / 2;
		// Centers the target drawable on the selected point using half its intrinsic size.
		mTargetDrawable.setBounds(mSelectedX - w, mSelectedY - h, mSelectedX + w, mSelectedY + h);
		mTargetDrawable.draw(canvas);
	}

	public void setSelectedPoint(int x, int y) {
		mSelectedX = x;
		// There is no invalidate here, so the marker moves on the next draw.
		mSelectedY = y;
	}

	public interface OnColorPickingListener {
		public void onColorChange(int color, float rx, float ry);

		public void onCancelPick();

		public void onColorConfirm(int color, float rx, float ry);
	}
}
