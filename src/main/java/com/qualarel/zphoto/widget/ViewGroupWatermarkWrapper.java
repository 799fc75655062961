package com.qualarel.zphoto.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qualarel.nocroppics.R;
import com.qualarel.zphoto.Constants;
import com.qualarel.zphoto.manager.WatermarkWrapperGenerator;
import com.qualarel.zphoto.manager.WatermarkWrapperInterface;
import com.qualarel.zphoto.prefs.ApplicationPreference;

/**
 * Wraps one watermark view and the handles that TouchParentLayout works with: delete at the
 * watermark's top-left corner, rotate at its bottom-right corner and edit at its top-right corner,
 * each centred on its corner. The wrapper sizes itself to the watermark plus half a handle on
 * every side, whatever size its parent offers, because it floats freely inside its parent.
 * <p>
 * Handles are sized for the full result resolution, since the watermark layer is laid out at that
 * size and shown scaled down (75 px at 1080).
 */
public class ViewGroupWatermarkWrapper extends ViewGroup implements WatermarkWrapperInterface {

	private View watermarkView;
	private View rotateView;
	private View deleteView;
	private View editView;
	private final Paint borderPaint = new Paint();
	/** the watermark's area, where the dashed border is drawn */
	private final Rect bound = new Rect();
	private int handleSize;

	private boolean decorViewVisible = false;
	private boolean editable = false;

	private WatermarkWrapperGenerator.Category categoryId;
	private int watermarkId;

	public ViewGroupWatermarkWrapper(Context context) {
		this(context, null);
	}

	public ViewGroupWatermarkWrapper(Context context, AttributeSet attrs) {
		this(context, attrs, true);
	}

	/**
	 * @param withHandles false for a wrapper without handles: it is exactly the size of its
	 *                    watermark, draws no border, and its rotate, delete and edit views are null
	 */
	protected ViewGroupWatermarkWrapper(Context context, AttributeSet attrs, boolean withHandles) {
		super(context, attrs);
		// A ViewGroup skips onDraw unless told otherwise; the border is drawn there.
		setWillNotDraw(false);
		// A second finger goes to the touch listener with the first, for the pinch.
		setMotionEventSplittingEnabled(false);
		if (withHandles) {
			int resultWidth = ApplicationPreference.getResultResolution(context).getWidth();
			handleSize = Math.round(resultWidth * Constants.STICKER_OPERATION_BUTTON_SIZE_RATIO);

			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setStrokeWidth(Math.max(1, Math.round(resultWidth * Constants.STICKER_BOARDER_SIZE_RATIO)));
			borderPaint.setColor(Color.WHITE);
			float dash = handleSize / 5f;
			borderPaint.setPathEffect(new DashPathEffect(new float[]{dash, dash * 0.7f}, 0));

			deleteView = addHandle(context, WatermarkWrapperGenerator.getCtrlDeleteId(), R.drawable.zp_ctrl_delete);
			rotateView = addHandle(context, WatermarkWrapperGenerator.getCtrlRotateId(), R.drawable.zp_ctrl_rotate);
			editView = addHandle(context, WatermarkWrapperGenerator.getCtrlEditId(), R.drawable.zp_ctrl_edit);
		}
		setDecorViewVisible(false);
	}

	private View addHandle(Context context, int id, int drawableRes) {
		ImageView handle = new ImageView(context);
		handle.setId(id);
		handle.setImageResource(drawableRes);
		handle.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(handle, new LayoutParams(handleSize, handleSize));
		return handle;
	}

	/**
	 * Sets the watermark, replacing the previous one. It goes under the handles and is made
	 * unclickable, so its touches reach this wrapper's touch listener.
	 */
	public void addWatermarkView(View view) {
		if (watermarkView != null) {
			removeView(watermarkView);
		}
		watermarkView = view;
		view.setClickable(false);
		view.setLongClickable(false);
		addView(view, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int contentWidth = 0;
		int contentHeight = 0;
		if (watermarkView != null && watermarkView.getVisibility() != GONE) {
			// The watermark keeps the size its layout params ask for.
			int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			measureChild(watermarkView, unspecified, unspecified);
			contentWidth = watermarkView.getMeasuredWidth();
			contentHeight = watermarkView.getMeasuredHeight();
		}
		int handleSpec = MeasureSpec.makeMeasureSpec(handleSize, MeasureSpec.EXACTLY);
		for (View handle : new View[]{deleteView, rotateView, editView}) {
			if (handle != null) {
				handle.measure(handleSpec, handleSpec);
			}
		}
		setMeasuredDimension(contentWidth + handleSize, contentHeight + handleSize);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int half = handleSize / 2;
		int contentWidth = getMeasuredWidth() - handleSize;
		int contentHeight = getMeasuredHeight() - handleSize;
		bound.set(half, half, half + contentWidth, half + contentHeight);
		if (watermarkView != null) {
			watermarkView.layout(bound.left, bound.top, bound.right, bound.bottom);
		}
		layoutHandle(deleteView, bound.left, bound.top);
		layoutHandle(rotateView, bound.right, bound.bottom);
		layoutHandle(editView, bound.right, bound.top);
	}

	/** centres the handle on the corner (x, y) */
	private void layoutHandle(View handle, int x, int y) {
		if (handle != null) {
			int left = x - handleSize / 2;
			int top = y - handleSize / 2;
			handle.layout(left, top, left + handleSize, top + handleSize);
		}
	}

	/**
	 * The dashed border around the watermark, shown with the handles. It is drawn before the
	 * children, so the watermark and the handles paint over it.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (decorViewVisible && deleteView != null) {
			canvas.drawRect(bound, borderPaint);
		}
	}

	/**
	 * @param visible false makes the handles {@link View#INVISIBLE}, so the layout and the bound
	 *                stay as they are and hidden handles take no touches. The edit handle shows
	 *                only on an editable watermark.
	 */
	@Override
	public void setDecorViewVisible(boolean visible) {
		decorViewVisible = visible;
		if (deleteView != null) {
			deleteView.setVisibility(visible ? VISIBLE : INVISIBLE);
			rotateView.setVisibility(visible ? VISIBLE : INVISIBLE);
			editView.setVisibility(visible && editable ? VISIBLE : INVISIBLE);
		}
		invalidate();
	}

	@Override
	public boolean isDecorViewVisible() {
		return decorViewVisible;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
		setDecorViewVisible(decorViewVisible);
	}

	@Override
	public boolean isEditable() {
		return editable;
	}

	@Override
	public View getWatermarkView() {
		return watermarkView;
	}

	@Override
	public View getWrapperView() {
		return this;
	}

	@Override
	public View getEditView() {
		return editView;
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
	public Rect getLineBound() {
		return bound;
	}

	@Override
	public WatermarkWrapperGenerator.Category getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(WatermarkWrapperGenerator.Category categoryId) {
		this.categoryId = categoryId;
	}

	@Override
	public int getWatermarkId() {
		return watermarkId;
	}

	public void setWatermarkId(int watermarkId) {
		this.watermarkId = watermarkId;
	}
}
