/*
 * A frame around one watermark view with rotate and delete handles. It draws a dashed border
 * between the centres of those two handles while decorations are visible. onFinishInflate looks up
 * the handles by ids from WatermarkWrapperGenerator, onLayout recomputes the border rectangle from
 * their positions, and onDraw strokes it. setDecorViewVisible shows or hides both handles and the
 * border together. The class also carries the category, watermark id and edit view for
 * WatermarkWrapperInterface callers, and reports itself as not editable.
 */
package com.qualarel.zphoto.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;

import com.qualarel.zphoto.gesture.MoveGestureDetector;
import com.qualarel.zphoto.manager.WatermarkWrapperGenerator;
import com.qualarel.zphoto.manager.WatermarkWrapperInterface;

/**
 * use RelativeLayout as root container
 *
 */
public class RelativeWatermarkWrapper extends RelativeLayout implements WatermarkWrapperInterface {
	protected static final String TAG = "RelativeWatermarkWrapper";
	/** watermark */
	private View watermarkView;
	/** rotate handler */
	private View rotateView;
	/** delete handler */
	private View deleteView;
	/** text property handler */
	private View editView;
	/** draw dashed border rect */
	private Paint borderPaint;
	/**
	 * Border rectangle running from the delete handle's centre to the rotate handle's centre.
	 * getLineBound hands out this same instance, so holders see each later layout's values.
	 */
	private Rect bound = new Rect();

	private boolean decorViewVisible = true;

	//用于拖拽及缩放操作
	private ScaleGestureDetector mScaleDetector;
	private MoveGestureDetector mMoveDetector;
	private OnTouchListener onTouchListener;

	private WatermarkWrapperGenerator.Category categoryId;
	private int watermarkId;

	private void logSize(String methodName) {
	}

	public RelativeWatermarkWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		borderPaint = new Paint();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2f);
		borderPaint.setColor(Color.WHITE);
		// Dashes 10 px on and 7 px off, repeating, starting 1 px into the pattern.
		DashPathEffect effect = new DashPathEffect(new float[]{10, 7, 10, 7}, 1);
		borderPaint.setPathEffect(effect);

		// A ViewGroup skips onDraw by default, and this makes the dashed border get drawn.
		setWillNotDraw(false);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Both handles must exist before the first layout, because onLayout reads their positions.
		// They come from here or from setRotateView and setDeleteVie.
		rotateView = findViewById(WatermarkWrapperGenerator.getCtrlRotateId());
		deleteView = findViewById(WatermarkWrapperGenerator.getCtrlDeleteId());
	}

	/**
	 * Pointer 0 uses the raw X directly. Other pointers add the raw-to-local offset of pointer 0
	 * to their local X: raw 500 and local 100 give an offset of 400, so a pointer at local 150
	 * maps to 550. A negative index gives Float.MIN_VALUE, the smallest positive float.
	 */
	private static float getRawX(MotionEvent event, int pointerIndex) {
		float offset, coord;
		if (pointerIndex < 0) {
			coord = Float.MIN_VALUE;
		} else if (pointerIndex == 0) {
			coord = event.getRawX();
		} else {
			offset = event.getRawX() - event.getX();
			coord = event.getX(pointerIndex) + offset;
		}
		return coord;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();

		// The result comes only from RelativeLayout's own handling.
		boolean ret = super.onTouchEvent(event);

		final float x = getRawX(event, 0);
		final float y = event.getRawX();

		return ret;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = super.dispatchTouchEvent(ev);

		return ret;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		logSize("onMeasure");
	}

	@Override
	public void setOnTouchListener(OnTouchListener l) {
		super.setOnTouchListener(l);
		// Keeps a reference to the listener as well as registering it with the view.
		this.onTouchListener = l;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		logSize("onLayout");

		int deleteViewLeft = deleteView.getLeft();
		int deleteViewTop = deleteView.getTop();
		int rotateViewLeft = rotateView.getLeft();
		int rotateViewTop = rotateView.getTop();
		// Example: delete at (0,0) sized 40x40 and rotate at (260,160) sized 40x40 give the rect
		// (20,20)-(280,180).
		bound.set(deleteViewLeft + deleteView.getWidth() / 2, deleteViewTop + deleteView.getHeight() / 2,
				rotateViewLeft + rotateView.getWidth() / 2, rotateViewTop + rotateView.getHeight() / 2);
	}

	/**
	 * @param visible if set false,will navigate to {@link View#INVISIBLE}
	 */
	@Override
	public void setDecorViewVisible(boolean visible) {
		decorViewVisible = visible;

		if (decorViewVisible) {//visible
			rotateView.setVisibility(View.VISIBLE);
			deleteView.setVisibility(View.VISIBLE);
		} else {//invisible
			// INVISIBLE keeps the handles' layout space, so bound stays the same while they are
			// hidden.
			rotateView.setVisibility(View.INVISIBLE);
			deleteView.setVisibility(View.INVISIBLE);
		}
		invalidate();
	}

	@Override
	public boolean isDecorViewVisible() {
		return decorViewVisible;
	}

	/**
	 * @param canvas draw dashed border rect
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// For a ViewGroup, children are drawn after onDraw, so the handles appear above the
		// border.
		super.onDraw(canvas);
		logSize("onDraw");

		if (decorViewVisible) {
			canvas.drawRect(bound, borderPaint);
		}

		int color = borderPaint.getColor();
		borderPaint.setColor(Color.RED);
		borderPaint.setStyle(Paint.Style.FILL);

		// Restores the white stroke settings, so the next border draw uses them.
		borderPaint.setColor(color);
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	public View getWrapperView() {
		return this;
	}

	@Override
	public View getRotateView() {
		return rotateView;
	}

	@Override
	public View getDeleteView() {
		return deleteView;
	}

	@Override
	public View getEditView() {
		return editView;
	}

	public void setEditView(View editView) {
		this.editView = editView;
	}

	public void setRotateView(View view) {
		this.rotateView = view;
	}

	public void setDeleteVie(View view) {
		this.deleteView = view;
	}

	@Override
	public Rect getLineBound() {
		if (bound == null) {
			bound = new Rect(0, 0, getWidth(), getHeight());
		}
		return bound;
	}

	@Override
	public WatermarkWrapperGenerator.Category getCategoryId() {
		return categoryId;
	}

	@Override
	public int getWatermarkId() {
		return watermarkId;
	}

	public void setWatermarkId(int watermarkId) {
		this.watermarkId = watermarkId;
	}

	public void setCategoryId(WatermarkWrapperGenerator.Category categoryId) {
		this.categoryId = categoryId;
	}

	@Override
	public View getWatermarkView() {
		return watermarkView;
	}

	public void setWatermarkView(View watermarkView) {
		this.watermarkView = watermarkView;

		//must set false to make touch event not broken
		if (watermarkView != null) {
			watermarkView.setClickable(false);
			watermarkView.setLongClickable(false);
		}
	}

	@Override
	public boolean isEditable() {
		// Reports this wrapper as not editable.
		return false;
	}

}
