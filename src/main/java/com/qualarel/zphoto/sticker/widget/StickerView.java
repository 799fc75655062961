package com.qualarel.zphoto.sticker.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.qualarel.nocroppics.R;
import com.qualarel.zphoto.Constants;
import com.qualarel.zphoto.widget.MagicTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds image and text stickers, each a View placed by its own Matrix, and draws them itself, so a
 * canvas this view is drawn on receives the stickers' pixels. The selected sticker gets a border,
 * a delete button on its top-left corner and a rotate/scale handle on its bottom-right corner; with
 * nothing selected no decoration is drawn. A sticker is dragged with one finger, scaled and rotated
 * with two fingers or with the handle. Touches that hit no sticker are left to the views beneath.
 */
public class StickerView extends View {

    /**
     * A sticker: its view, measured and laid out at its own size, and the matrix that places it.
     */
    public static class ViewImage {
        private final View view;
        private final Matrix matrix = new Matrix();

        ViewImage(View view) {
            this.view = view;
        }

        public View getView() {
            return view;
        }
    }

    public interface OnStickerClickListener {
        /** A sticker was selected, or null when the selection was cleared. */
        void onStickerSelected(ViewImage sticker);

        void onStickerDoubleClick(ViewImage sticker);

        void onStickerDeletePressed(ViewImage sticker);
    }

    private enum Mode {
        NONE, DRAG, PINCH, HANDLE, DELETE
    }

    /** Drawing order: the last one is on top. */
    private final List<ViewImage> mStickers = new ArrayList<ViewImage>();
    private ViewImage mSelected;
    private OnStickerClickListener mListener;

    private Paint mBoarderPaint;
    private Drawable mDeleteDrawable;
    private Drawable mRotateDrawable;

    private Mode mMode = Mode.NONE;
    private float mLastX, mLastY;
    private float mLastDistance, mLastAngle;
    private GestureDetector mDoubleTapDetector;

    private final float[] mPoint = new float[2];
    private final float[] mCorners = new float[8];
    private final Path mBoarderPath = new Path();
    private final Matrix mInverse = new Matrix();

    public StickerView(Context context) {
        super(context);
        init();
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mBoarderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBoarderPaint.setStyle(Paint.Style.STROKE);
        mBoarderPaint.setColor(Color.WHITE);
        mDeleteDrawable = getResources().getDrawable(R.drawable.ic_sticker_delete);
        mRotateDrawable = getResources().getDrawable(R.drawable.ic_sticker_rotate);
        mDoubleTapDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // onTouchEvent has already selected the sticker under the second tap; a second tap
                // on a button of it is that button's, not a double tap.
                if (mMode == Mode.DRAG && mListener != null && findStickerAt(e.getX(), e.getY()) == mSelected) {
                    mListener.onStickerDoubleClick(mSelected);
                }
                return true;
            }
        });
    }

    public void setOnStickerClickListener(OnStickerClickListener listener) {
        mListener = listener;
    }

    /**
     * Adds the view as the top sticker, centred in a resultWidth x resultHeight area (the size of
     * this view), and selects it. A view wider or taller than that area is measured to fit in it.
     */
    public void addSticker(View view, int resultWidth, int resultHeight) {
        ViewImage sticker = new ViewImage(view);
        view.measure(MeasureSpec.makeMeasureSpec(resultWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(resultHeight, MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        sticker.matrix.setTranslate((resultWidth - view.getWidth()) / 2f, (resultHeight - view.getHeight()) / 2f);
        mStickers.add(sticker);
        setSelected(sticker);
        invalidate();
    }

    /** Text stickers are not counted. */
    public int getImageStickerCount() {
        int count = 0;
        for (ViewImage sticker : mStickers) {
            if (!(sticker.view instanceof MagicTextView)) {
                count++;
            }
        }
        return count;
    }

    public void deleteSticker(ViewImage sticker) {
        mStickers.remove(sticker);
        if (sticker == mSelected) {
            setSelected(null);
        }
        invalidate();
    }

    public void clearSelected() {
        setSelected(null);
        invalidate();
    }

    /**
     * Drops every sticker and recycles the bitmaps of the image stickers. Call it only when the
     * view is no longer drawn.
     */
    public void recyle() {
        for (ViewImage sticker : mStickers) {
            if (sticker.view instanceof ImageView) {
                Drawable drawable = ((ImageView) sticker.view).getDrawable();
                if (drawable instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
        }
        mStickers.clear();
        mSelected = null;
    }

    private void setSelected(ViewImage sticker) {
        if (mSelected != sticker) {
            mSelected = sticker;
            if (mListener != null) {
                mListener.onStickerSelected(sticker);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (ViewImage sticker : mStickers) {
            relayoutIfNeeded(sticker);
            int save = canvas.save();
            canvas.concat(sticker.matrix);
            sticker.view.draw(canvas);
            canvas.restoreToCount(save);
        }
        if (mSelected != null) {
            drawDecoration(canvas, mSelected);
        }
    }

    /**
     * A sticker whose content changed (e.g. an edited text) asks for a layout; it is measured
     * again and keeps its centre where it was.
     */
    private void relayoutIfNeeded(ViewImage sticker) {
        View view = sticker.view;
        if (view.isLayoutRequested()) {
            int oldWidth = view.getWidth();
            int oldHeight = view.getHeight();
            view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            sticker.matrix.preTranslate((oldWidth - view.getWidth()) / 2f, (oldHeight - view.getHeight()) / 2f);
        }
    }

    private void drawDecoration(Canvas canvas, ViewImage sticker) {
        mapCorners(sticker);
        mBoarderPath.reset();
        mBoarderPath.moveTo(mCorners[0], mCorners[1]);
        for (int i = 2; i < 8; i += 2) {
            mBoarderPath.lineTo(mCorners[i], mCorners[i + 1]);
        }
        mBoarderPath.close();
        mBoarderPaint.setStrokeWidth(getWidth() * Constants.STICKER_BOARDER_SIZE_RATIO);
        canvas.drawPath(mBoarderPath, mBoarderPaint);
        drawButton(canvas, mDeleteDrawable, mCorners[0], mCorners[1]);
        drawButton(canvas, mRotateDrawable, mCorners[4], mCorners[5]);
    }

    private void drawButton(Canvas canvas, Drawable drawable, float cx, float cy) {
        int half = (int) (getButtonSize() / 2);
        drawable.setBounds((int) cx - half, (int) cy - half, (int) cx + half, (int) cy + half);
        drawable.draw(canvas);
    }

    private float getButtonSize() {
        return getWidth() * Constants.STICKER_OPERATION_BUTTON_SIZE_RATIO;
    }

    /** Corners in this view's coordinates: top-left, top-right, bottom-right, bottom-left. */
    private void mapCorners(ViewImage sticker) {
        float w = sticker.view.getWidth();
        float h = sticker.view.getHeight();
        mCorners[0] = 0;
        mCorners[1] = 0;
        mCorners[2] = w;
        mCorners[3] = 0;
        mCorners[4] = w;
        mCorners[5] = h;
        mCorners[6] = 0;
        mCorners[7] = h;
        sticker.matrix.mapPoints(mCorners);
    }

    private boolean isOnButton(float x, float y, float cx, float cy) {
        float half = getButtonSize() / 2;
        return Math.abs(x - cx) <= half && Math.abs(y - cy) <= half;
    }

    private ViewImage findStickerAt(float x, float y) {
        for (int i = mStickers.size() - 1; i >= 0; i--) {
            ViewImage sticker = mStickers.get(i);
            sticker.matrix.invert(mInverse);
            mPoint[0] = x;
            mPoint[1] = y;
            mInverse.mapPoints(mPoint);
            if (mPoint[0] >= 0 && mPoint[1] >= 0 && mPoint[0] <= sticker.view.getWidth()
                    && mPoint[1] <= sticker.view.getHeight()) {
                return sticker;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = handleTouch(event);
        mDoubleTapDetector.onTouchEvent(event);
        return handled;
    }

    private boolean handleTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onDown(x, y);
            case MotionEvent.ACTION_POINTER_DOWN:
                if (mMode == Mode.DRAG || mMode == Mode.HANDLE) {
                    mMode = Mode.PINCH;
                    mLastDistance = distance(event);
                    mLastAngle = angle(event);
                    mLastX = (event.getX(0) + event.getX(1)) / 2;
                    mLastY = (event.getY(0) + event.getY(1)) / 2;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                onMove(event, x, y);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (mMode == Mode.PINCH) {
                    // The finger left on screen goes on dragging from where it is.
                    int index = event.getActionIndex() == 0 ? 1 : 0;
                    mMode = Mode.DRAG;
                    mLastX = event.getX(index);
                    mLastY = event.getY(index);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mMode == Mode.DELETE && mSelected != null && mListener != null) {
                    mapCorners(mSelected);
                    if (isOnButton(x, y, mCorners[0], mCorners[1])) {
                        mListener.onStickerDeletePressed(mSelected);
                    }
                }
                mMode = Mode.NONE;
                break;
            case MotionEvent.ACTION_CANCEL:
                mMode = Mode.NONE;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Buttons of the selected sticker come first, then the stickers from the top one down. A
     * touch on nothing clears the selection and is not consumed.
     */
    private boolean onDown(float x, float y) {
        mLastX = x;
        mLastY = y;
        if (mSelected != null) {
            mapCorners(mSelected);
            if (isOnButton(x, y, mCorners[0], mCorners[1])) {
                mMode = Mode.DELETE;
                return true;
            }
            if (isOnButton(x, y, mCorners[4], mCorners[5])) {
                mMode = Mode.HANDLE;
                return true;
            }
        }
        ViewImage sticker = findStickerAt(x, y);
        if (sticker == null) {
            mMode = Mode.NONE;
            if (mSelected != null) {
                clearSelected();
            }
            return false;
        }
        mMode = Mode.DRAG;
        mStickers.remove(sticker);
        mStickers.add(sticker);
        setSelected(sticker);
        invalidate();
        return true;
    }

    private void onMove(MotionEvent event, float x, float y) {
        if (mSelected == null) {
            return;
        }
        Matrix matrix = mSelected.matrix;
        switch (mMode) {
            case DRAG:
                matrix.postTranslate(x - mLastX, y - mLastY);
                mLastX = x;
                mLastY = y;
                break;
            case PINCH:
                if (event.getPointerCount() < 2) {
                    break;
                }
                float midX = (event.getX(0) + event.getX(1)) / 2;
                float midY = (event.getY(0) + event.getY(1)) / 2;
                float distance = distance(event);
                float angle = angle(event);
                matrix.postTranslate(midX - mLastX, midY - mLastY);
                if (mLastDistance > 0) {
                    float scale = distance / mLastDistance;
                    matrix.postScale(scale, scale, midX, midY);
                }
                matrix.postRotate(angle - mLastAngle, midX, midY);
                mLastX = midX;
                mLastY = midY;
                mLastDistance = distance;
                mLastAngle = angle;
                break;
            case HANDLE:
                // The handle turns and scales the sticker about its centre, following the finger.
                mPoint[0] = mSelected.view.getWidth() / 2f;
                mPoint[1] = mSelected.view.getHeight() / 2f;
                matrix.mapPoints(mPoint);
                float cx = mPoint[0];
                float cy = mPoint[1];
                double lastLength = Math.hypot(mLastX - cx, mLastY - cy);
                double length = Math.hypot(x - cx, y - cy);
                if (lastLength > 0) {
                    float scale = (float) (length / lastLength);
                    matrix.postScale(scale, scale, cx, cy);
                }
                float degrees = (float) Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(mLastY - cy, mLastX - cx));
                matrix.postRotate(degrees, cx, cy);
                mLastX = x;
                mLastY = y;
                break;
            default:
                return;
        }
        invalidate();
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
