package com.qualarel.zphoto.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.qualarel.zphoto.manager.WatermarkWrapperGenerator;
import com.qualarel.zphoto.manager.WatermarkWrapperInterface;

/**
 * The layer that holds the watermark wrappers as its children. The controller makes this layout
 * the touch listener of every wrapper and of its rotate handle, and the click listener of its
 * delete and edit handles.
 * <ul>
 * <li>A touch on a wrapper selects it (only the selected one shows its decor) and reports onDown.</li>
 * <li>One finger drags the wrapper (translation); two fingers scale and rotate it about its centre.</li>
 * <li>Dragging the rotate handle scales and rotates the wrapper about its centre.</li>
 * <li>Scale stays within {@link WatermarkWrapperGenerator#MIN_SCALE} and
 * {@link WatermarkWrapperGenerator#MAX_SCALE}.</li>
 * <li>When the finger lifts from a wrapper that is not on top, onSwap offers to swap it with the
 * top one, so the touched watermark comes to the front. Each index passed is the one its wrapper
 * moves to. The photo (a {@link BgImageWatermarkWrapper}) never takes part in a swap.</li>
 * <li>A tap on a wrapper that was already selected, or a click on its edit handle, reports onTap;
 * a click on its delete handle reports onRemove.</li>
 * </ul>
 * Swap and tap are posted, so the listener may move or remove views outside touch dispatch.
 */
public class TouchParentLayout extends RelativeLayout implements View.OnTouchListener, View.OnClickListener {

	public interface WatermakEventListener {
		void onTap(WatermarkWrapperInterface wrapper);

		void onDown(WatermarkWrapperInterface wrapper, boolean alreadySelected);

		void onRemove(WatermarkWrapperInterface wrapper);

		/**
		 * @param beforeIndex the index {@code before} moves to
		 * @param afterIndex  the index {@code after} moves to
		 */
		void onSwap(int beforeIndex, WatermarkWrapperInterface before, int afterIndex, WatermarkWrapperInterface after);
	}

	private static final int MODE_NONE = 0;
	private static final int MODE_DRAG = 1;
	private static final int MODE_PINCH = 2;
	private static final int MODE_ROTATE = 3;

	private WatermakEventListener listener;
	private WatermarkWrapperInterface currentSelect;

	private final int touchSlop;

	// state of the gesture in progress; points are in this layout's coordinates
	private WatermarkWrapperInterface target;
	private int mode = MODE_NONE;
	private boolean alreadySelected;
	private boolean moved;
	private float downRawX;
	private float downRawY;
	private int activePointerId;
	private float lastX;
	private float lastY;
	private float startDistance;
	private double startAngle;
	private float startScale;
	private float startRotation;

	public TouchParentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// A second finger belongs to the wrapper the first one touched, wherever it lands.
		setMotionEventSplittingEnabled(false);
	}

	public void setTargetTapListener(WatermakEventListener listener) {
		this.listener = listener;
	}

	/**
	 * @return the selected wrapper, or null when nothing is selected or it has been removed
	 */
	public WatermarkWrapperInterface getCurrentSelect() {
		if (currentSelect != null && indexOfChild(currentSelect.getWrapperView()) < 0) {
			currentSelect = null;
		}
		return currentSelect;
	}

	/**
	 * Selects the wrapper: its decor shows and every other wrapper's decor hides. Null clears the
	 * selection.
	 */
	public void setCurrentSelect(WatermarkWrapperInterface wrapper) {
		currentSelect = wrapper;
		View selectedView = wrapper == null ? null : wrapper.getWrapperView();
		for (int i = 0, count = getChildCount(); i < count; i++) {
			View child = getChildAt(i);
			if (child instanceof WatermarkWrapperInterface) {
				((WatermarkWrapperInterface) child).setDecorViewVisible(child == selectedView);
			}
		}
	}

	public void clearAllSelect() {
		setCurrentSelect(null);
	}

	/**
	 * @return the wrapper among this layout's children that holds the view, or null
	 */
	private WatermarkWrapperInterface findWrapper(View view) {
		View v = view;
		while (v != null && v.getParent() != this) {
			ViewParent parent = v.getParent();
			v = parent instanceof View ? (View) parent : null;
		}
		return v instanceof WatermarkWrapperInterface ? (WatermarkWrapperInterface) v : null;
	}

	@Override
	public void onClick(View v) {
		WatermarkWrapperInterface wrapper = findWrapper(v);
		if (wrapper == null || listener == null) {
			return;
		}
		if (v == wrapper.getDeleteView()) {
			listener.onRemove(wrapper);
		} else if (v == wrapper.getEditView()) {
			listener.onTap(wrapper);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		WatermarkWrapperInterface wrapper = findWrapper(v);
		if (wrapper == null) {
			return false;
		}
		View wrapperView = wrapper.getWrapperView();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN: {
				target = wrapper;
				moved = false;
				downRawX = event.getRawX();
				downRawY = event.getRawY();
				alreadySelected = getCurrentSelect() == wrapper;
				setCurrentSelect(wrapper);
				if (listener != null) {
					listener.onDown(wrapper, alreadySelected);
				}
				float[] p = pointInThis(v, event, 0);
				if (v == wrapper.getRotateView()) {
					mode = MODE_ROTATE;
					// the wrapper's centre stays fixed while it scales and rotates about it
					float centreX = wrapperView.getLeft() + wrapperView.getTranslationX() + wrapperView.getPivotX();
					float centreY = wrapperView.getTop() + wrapperView.getTranslationY() + wrapperView.getPivotY();
					startTransform(wrapperView, centreX, centreY, p[0], p[1]);
				} else {
					mode = MODE_DRAG;
					activePointerId = event.getPointerId(0);
					lastX = p[0];
					lastY = p[1];
				}
				return true;
			}
			case MotionEvent.ACTION_POINTER_DOWN: {
				if (target == wrapper && mode == MODE_DRAG && event.getPointerCount() >= 2) {
					mode = MODE_PINCH;
					moved = true;
					float[] a = pointInThis(v, event, 0);
					float[] b = pointInThis(v, event, 1);
					startTransform(wrapperView, a[0], a[1], b[0], b[1]);
					lastX = (a[0] + b[0]) / 2;
					lastY = (a[1] + b[1]) / 2;
				}
				return true;
			}
			case MotionEvent.ACTION_MOVE: {
				if (target != wrapper) {
					return true;
				}
				if (!moved && Math.hypot(event.getRawX() - downRawX, event.getRawY() - downRawY) > touchSlop) {
					moved = true;
				}
				if (mode == MODE_DRAG) {
					int index = event.findPointerIndex(activePointerId);
					if (index >= 0) {
						float[] p = pointInThis(v, event, index);
						wrapperView.setTranslationX(wrapperView.getTranslationX() + p[0] - lastX);
						wrapperView.setTranslationY(wrapperView.getTranslationY() + p[1] - lastY);
						lastX = p[0];
						lastY = p[1];
					}
				} else if (mode == MODE_PINCH && event.getPointerCount() >= 2) {
					// both points are taken before the transform changes
					float[] a = pointInThis(v, event, 0);
					float[] b = pointInThis(v, event, 1);
					applyTransform(wrapperView, a[0], a[1], b[0], b[1]);
					float midX = (a[0] + b[0]) / 2;
					float midY = (a[1] + b[1]) / 2;
					wrapperView.setTranslationX(wrapperView.getTranslationX() + midX - lastX);
					wrapperView.setTranslationY(wrapperView.getTranslationY() + midY - lastY);
					lastX = midX;
					lastY = midY;
				} else if (mode == MODE_ROTATE) {
					float[] p = pointInThis(v, event, 0);
					float centreX = wrapperView.getLeft() + wrapperView.getTranslationX() + wrapperView.getPivotX();
					float centreY = wrapperView.getTop() + wrapperView.getTranslationY() + wrapperView.getPivotY();
					applyTransform(wrapperView, centreX, centreY, p[0], p[1]);
				}
				return true;
			}
			case MotionEvent.ACTION_POINTER_UP: {
				if (target == wrapper && mode == MODE_PINCH) {
					// the finger that stays goes on dragging from where it is
					int keep = event.getActionIndex() == 0 ? 1 : 0;
					activePointerId = event.getPointerId(keep);
					float[] p = pointInThis(v, event, keep);
					lastX = p[0];
					lastY = p[1];
					mode = MODE_DRAG;
				}
				return true;
			}
			case MotionEvent.ACTION_UP: {
				if (target == wrapper) {
					// a tap on the body, not on the rotate handle
					onGestureEnd(wrapper, !moved && alreadySelected && mode == MODE_DRAG);
				}
				target = null;
				mode = MODE_NONE;
				return true;
			}
			case MotionEvent.ACTION_CANCEL:
				target = null;
				mode = MODE_NONE;
				return true;
			default:
				return true;
		}
	}

	/**
	 * Records the line from (x0, y0) to (x1, y1) and the wrapper's scale and rotation at the start
	 * of a scale-and-rotate gesture.
	 */
	private void startTransform(View wrapperView, float x0, float y0, float x1, float y1) {
		startDistance = (float) Math.hypot(x1 - x0, y1 - y0);
		startAngle = Math.atan2(y1 - y0, x1 - x0);
		startScale = wrapperView.getScaleX();
		startRotation = wrapperView.getRotation();
	}

	/**
	 * Scales the wrapper by how much the line has stretched since the start, and turns it by the
	 * angle the line has turned.
	 */
	private void applyTransform(View wrapperView, float x0, float y0, float x1, float y1) {
		float distance = (float) Math.hypot(x1 - x0, y1 - y0);
		if (startDistance > 0) {
			float scale = startScale * distance / startDistance;
			scale = Math.max(WatermarkWrapperGenerator.MIN_SCALE, Math.min(WatermarkWrapperGenerator.MAX_SCALE, scale));
			wrapperView.setScaleX(scale);
			wrapperView.setScaleY(scale);
		}
		double angle = Math.atan2(y1 - y0, x1 - x0);
		wrapperView.setRotation(startRotation + (float) Math.toDegrees(angle - startAngle));
	}

	/**
	 * Posts the swap with the top wrapper (when the lifted one is not on top) and the tap, so the
	 * listener does not change the children while they are dispatching this touch.
	 */
	private void onGestureEnd(final WatermarkWrapperInterface wrapper, final boolean tap) {
		post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				int index = indexOfChild(wrapper.getWrapperView());
				int topIndex = getChildCount() - 1;
				if (index >= 0 && index < topIndex && !(wrapper instanceof BgImageWatermarkWrapper)) {
					View top = getChildAt(topIndex);
					if (top instanceof WatermarkWrapperInterface && !(top instanceof BgImageWatermarkWrapper)) {
						listener.onSwap(topIndex, wrapper, index, (WatermarkWrapperInterface) top);
					}
				}
				if (tap && listener != null) {
					listener.onTap(wrapper);
				}
			}
		});
	}

	/**
	 * Maps a pointer of an event delivered to v (a wrapper or one of its handles) into this
	 * layout's coordinates, undoing each view's position and transform on the way up. The wrapper
	 * moves while it is dragged, so its own coordinates cannot be compared between events.
	 */
	private float[] pointInThis(View v, MotionEvent event, int pointerIndex) {
		float[] p = {event.getX(pointerIndex), event.getY(pointerIndex)};
		View view = v;
		while (view != this) {
			Matrix matrix = view.getMatrix();
			if (!matrix.isIdentity()) {
				matrix.mapPoints(p);
			}
			View parent = (View) view.getParent();
			p[0] += view.getLeft() - parent.getScrollX();
			p[1] += view.getTop() - parent.getScrollY();
			view = parent;
		}
		return p;
	}
}
