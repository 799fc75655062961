/*
 * A custom View that draws a JigsawTemplate and turns touches into edits of its blocks. One finger
 * dragging moves the selected block's image, a pinch scales it and a twist rotates it. A tap
 * reports the selected block to a listener. A long press enters SWITCH state: a translucent copy
 * of the block's bitmap follows the finger, and releasing over another block swaps the two images.
 * onTouchEvent first updates mTouchMode from the event, then passes the same event to three
 * detectors whose callbacks act on mTemplate according to mState. The public setters forward to
 * the template and redraw, and do nothing while no template is set.
 */
package com.qualarel.zphoto.jigsaw.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.qualarel.zphoto.Constants;
import com.qualarel.zphoto.gesture.GestureDetector;
import com.qualarel.zphoto.gesture.RotateGestureDetector;
import com.qualarel.zphoto.jigsaw.bean.AbsJigsawBlock;
import com.qualarel.zphoto.jigsaw.bean.JigsawTemplate;

public class JigsawView extends View implements GestureDetector.OnGestureListener,
        ScaleGestureDetector.OnScaleGestureListener, RotateGestureDetector.OnRotateGestureListener {

    /**
     * Bounds for the floating preview shown in SWITCH state. initSwitchBitmap fits the selected
     * bitmap inside 400x400 and keeps its aspect ratio.
     */
    private static final float SWITCH_BITMAP_MAX_WIDTH = 400;
    private static final float SWITCH_BITMAP_MAX_HEIGHT = 400;

    private JigsawTemplate mTemplate;

    private Paint mPaint;
    /**
     * Corner radius for the blocks, kept here so that setJigsawTemplate can apply it to a template
     * set later.
     */
    private float blockRectRound;
    /**
     * 拼图块宽高缩放值
     */
    private float blockScale = 0.95f;
    private OnJigsawBlockClickListener mListener;

    private GestureDetector mSinglePointGestureDetector;
    private ScaleGestureDetector mScaleGestureDetector;
    private RotateGestureDetector mRotateGestureDetector;
    /**
     * Updated by getTouchMode before each event reaches the detectors; onScroll and onLongPress
     * read it to tell one-finger gestures from multi-finger ones.
     */
    private TouchMode mTouchMode;

    /**
     * Mirrored into the blocks' state by setJigsawState; it decides how taps, drags and releases
     * are interpreted.
     */
    private JigsawState mState;

    /**
     * Preview bitmap that follows the finger in SWITCH state; onDraw and onScroll only use it
     * while mLongTouchedBitmapDst is non-empty.
     */
    private Bitmap mLongTouchedBitmap;
    private RectF mLongTouchedBitmapDst = new RectF();
    /**
     * Only stored for getImageRound; the template gets its own copy in setImageRound.
     */
    private float mImageRound;

    public JigsawView(Context context) {
        super(context);

        init();
    }

    public JigsawView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public JigsawView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init() {
        mSinglePointGestureDetector = new GestureDetector(getContext(), this);
        mScaleGestureDetector = new ScaleGestureDetector(getContext(), this);
        mRotateGestureDetector = new RotateGestureDetector(getContext(), this);

        mTouchMode = TouchMode.NONE;
        mState = JigsawState.NORMAL;

        // 使用软件绘制层
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        mPaint = new Paint();
        mPaint.setFilterBitmap(true);
        mPaint.setAntiAlias(true);

        mImageRound = 0f;
    }

    public JigsawTemplate getJigsawTemplate() {
        return mTemplate;
    }

    /**
     * The template must be non-null because it is dereferenced at once. The stored radius and
     * scale are applied to it so that values set before any template existed still take effect.
     */
    public void setJigsawTemplate(JigsawTemplate template) {
        mTemplate = template;

        mTemplate.setRectJigsawBoarderRoundSize(blockRectRound);
        mTemplate.scaleBlocks(blockScale);

        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The paint is reset each frame, so state left by the template's drawing or by the preview
        // alpha does not carry into the next frame.
        mPaint.reset();
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        if (mTemplate != null) {
            mTemplate.draw(canvas, mPaint);
        }

        // 绘制切换位图
        if (mState == JigsawState.SWITCH) {
            // The preview is drawn after the template so it lies on top. Alpha 100 of 255 makes it
            // translucent, and the alpha goes back to opaque afterwards.
            if (mLongTouchedBitmap != null && !mLongTouchedBitmapDst.isEmpty()) {
                mPaint.setAlpha(100);
                canvas.drawBitmap(mLongTouchedBitmap, null, mLongTouchedBitmapDst, mPaint);
                mPaint.setAlpha(255);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isHandle = false;

        // Without a template nothing is consumed and false is returned, so the view ignores the
        // rest of the gesture.
        if (mTemplate != null) {
            // 获得手势模式
            mTouchMode = getTouchMode(event);

            isHandle = handleTouchEvent(event);
        }

        if (isHandle) {
            postInvalidate();
        }

        return isHandle;
    }

    /**
     * 手势检测
     *
     * @param event
     * @return
     */
    private TouchMode getTouchMode(MotionEvent event) {
        // Starting from the previous mode means MOVE and UP events keep whatever DOWN or
        // POINTER_DOWN set.
        TouchMode mode = mTouchMode;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = TouchMode.SINGLE;

                // During SWITCH, long press is off, so holding again cannot re-enter SWITCH and
                // rebuild the preview.
                if (mState == JigsawState.SWITCH) {
                    mSinglePointGestureDetector.setIsLongpressEnabled(false);
                } else {
                    mSinglePointGestureDetector.setIsLongpressEnabled(true);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mode = TouchMode.MULTI;

                // A second finger turns long press off, so a pinch or rotation held still does not
                // start a swap.
                mSinglePointGestureDetector.setIsLongpressEnabled(false);
                break;
            default:
                break;
        }

        return mode;
    }

    /**
     * 处理触摸手势
     *
     * @param event
     * @return
     */
    private boolean handleTouchEvent(MotionEvent event) {
        // Each detector receives every event because |= does not short-circuit. The result is true
        // if any one of them consumed it.
        boolean isHandle = false;

        /**
         * 处理手势
         */
        isHandle |= mSinglePointGestureDetector.onTouchEvent(event);
        isHandle |= mScaleGestureDetector.onTouchEvent(event);
        isHandle |= mRotateGestureDetector.onTouchEvent(event);

        return isHandle;
    }

    /**
     * 单指触摸Down事件
     *
     * @param e
     * @return
     */
    @Override
    public boolean onDown(MotionEvent e) {
        boolean isHandle = false;

        // In NORMAL, the event is consumed only when the template reports a block under the touch.
        // In SWITCH, it is always consumed so the drop can be seen. In SAVE, it is never consumed.
        if (mState == JigsawState.NORMAL) {
            if (mTemplate != null) {
                isHandle = mTemplate.isTouchedBlock(e, true);
            }
        } else if (mState == JigsawState.SWITCH) {
            isHandle = true;
        }

        return isHandle;
    }

    /**
     * 单指按压超过一定时间，未抬起
     *
     * @param e
     */
    @Override
    public void onShowPress(MotionEvent e) {

    }

    /**
     * 单指抬起事件
     *
     * @param e
     * @return
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (mTemplate != null) {
            AbsJigsawBlock selectedBlock = mTemplate.getSelectedJigsawBlock();

            // 拖动交换
            if (mState == JigsawState.SWITCH) {
                // A tap during SWITCH swaps images only when it lands on a block other than the
                // selected one. Either way the view returns to NORMAL.
                AbsJigsawBlock block = mTemplate.getTouchedBlock(e);

                if (selectedBlock != null && block != null && block != selectedBlock) {
                    mTemplate.switchJigsawImage(selectedBlock, block);
                }

                setJigsawState(JigsawState.NORMAL);
            }
            else if (mState == JigsawState.NORMAL) {
                // Raw coordinates are screen-based rather than view-based, so the listener can
                // position UI relative to the screen.
                if (mListener != null && selectedBlock != null) {
                    mListener.onJigsawBlockClick(selectedBlock, e.getRawX(), e.getRawY());
                }
            }
        }

        // Taps are always reported as handled, even without a template.
        return true;
    }

    /**
     * 单指移动事件
     *
     * @param e1
     * @param e2
     * @param distanceX
     * @param distanceY
     * @return
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        boolean isHandle = false;

        if (mTemplate != null) {
            // 拖动图片，移动位置
            if (mState == JigsawState.NORMAL && mTouchMode == TouchMode.SINGLE) {
                // The scroll distances are the previous position minus the current one, so they
                // are negated to get finger motion. For example, a finger moving 10px right gives
                // distanceX -10, and the template moves by +10.
                mTemplate.onMove(-distanceX, -distanceY);
            }
            // 拖动过程中松手交换（跟随手指移动位图）
            else if (mState == JigsawState.SWITCH) {
                // Moves the preview rectangle by the same finger delta, so it stays under the
                // finger.
                if (mLongTouchedBitmap != null && !mLongTouchedBitmapDst.isEmpty()) {
                    mLongTouchedBitmapDst.offset(-distanceX, -distanceY);
                }
            }

            // Returns true whenever a template exists, including in SAVE state, where nothing
            // moves.
            isHandle = true;
        }

        return isHandle;
    }

    /**
     * 长按
     *
     * @param e
     */
    @Override
    public void onLongPress(MotionEvent e) {
        // Swap mode needs a single finger and a selected, non-empty block; otherwise a long press
        // does nothing.
        if (mTouchMode == TouchMode.SINGLE && mTemplate != null
                && mTemplate.getSelectedJigsawBlock() != null
                && !mTemplate.getSelectedJigsawBlock().isEmpty()
                ) {
            // The state is set first so the blocks switch to their SWITCH state before the preview
            // is built from the selected bitmap.
            setJigsawState(JigsawState.SWITCH);

            initSwitchBitmap(e);

            postInvalidate();
        }
    }

    /**
     * 惯性拖动
     *
     * @param e1
     * @param e2
     * @param velocityX
     * @param velocityY
     * @return
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Flings are not consumed, so dragging has no momentum.
        return false;
    }

    /**
     * 单指抬起包括多指操作后最后一根手指抬起
     *
     * @param event
     * @return
     */
    @Override
    public boolean onUp(MotionEvent event) {
        // When the finger lifts in SWITCH, the preview is removed first. The images are swapped if
        // the finger lifted over a different block, and then the state returns to NORMAL.
        if (mState == JigsawState.SWITCH) {
            clearSwitchBitmap();

            if (mTemplate != null) {
                AbsJigsawBlock block = mTemplate.getTouchedBlock(event);
                AbsJigsawBlock selectedBlock = mTemplate.getSelectedJigsawBlock();

                if (selectedBlock != null && block != null && block != selectedBlock) {
                    mTemplate.switchJigsawImage(selectedBlock, block);
                }

                setJigsawState(JigsawState.NORMAL);
            }
        }

        return true;
    }

    /**
     * 多点触摸缩放
     *
     * @param detector
     * @return
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (mTemplate != null) {
            // The factor is relative to the previous scale event; for example, 1.1 means the span
            // grew by 10% since then.
            mTemplate.onScale(detector.getScaleFactor());
        }

        return true;
    }

    /**
     * 多点触摸开始
     *
     * @param detector
     * @return
     */
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true makes the ScaleGestureDetector go on delivering onScale for this gesture.
        return true;
    }

    /**
     * 多点触摸结束
     *
     * @param detector
     */
    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    /**
     * 多点触摸旋转
     *
     * @param detector
     * @return
     */
    @Override
    public boolean onRotate(RotateGestureDetector detector) {
        if (mTemplate != null) {
            // Passes on the rotation change since the last event, not the total angle.
            mTemplate.onRotate(detector.getRotationDegreesDelta());
        }

        return true;
    }

    /**
     * 多点触摸旋转开始
     *
     * @param detector
     * @return
     */
    @Override
    public boolean onRotateBegin(RotateGestureDetector detector) {
        return true;
    }

    /**
     * 多点触摸旋转结束
     *
     * @param detector
     */
    @Override
    public void onRotateEnd(RotateGestureDetector detector) {

    }

    public void setJigsawBoarderWidth(int width) {
        if (mTemplate != null) {
            mTemplate.setJigsawBoarderWidth(width);
            postInvalidate();
        }
    }

    public void setJigsawBoarderColor(int color) {
        if (mTemplate != null) {
            mTemplate.setJigsawBoarderColor(color);
            postInvalidate();
        }
    }

    public void setBlockRectRound(float roundSize) {
        blockRectRound = roundSize;
        if (mTemplate != null) {
            mTemplate.setRectJigsawBoarderRoundSize(blockRectRound);

            postInvalidate();
        }
    }

    public void setSelectedJigsawImage(String path) {
        if (mTemplate != null) {
            mTemplate.setSelectedJigsawImage(path);

            postInvalidate();
        }
    }

    public void setSelectedJigsawBlockBitmapOnly(Bitmap bitmap, boolean isLightFilter) {
        if (mTemplate != null) {
            mTemplate.setSelectedJigsawBlockBitmapOnly(bitmap, isLightFilter);

            postInvalidate();
        }
    }

    public Bitmap getSelectedJigsawBlockBitmap() {
        return mTemplate != null ? mTemplate.getSelectedJigsawBlockBitmap() : null;
    }

    public String getSelectedJigsawBlockImagePath() {
        return mTemplate != null ? mTemplate.getSelectedJigsawBlockImagePath() : null;
    }

    public String getSelectedFilterBlockImagePath(){
       // Appends the file-name part of the selected image path, including its leading '/', to
       // TEMP_FILTER_PATH. For example, "/a/b/c.jpg" gives TEMP_FILTER_PATH + "/c.jpg". It reads
       // the path twice.
       return  mTemplate != null ? Constants.TEMP_FILTER_PATH+getSelectedJigsawBlockImagePath().substring(getSelectedJigsawBlockImagePath().lastIndexOf("/")):null;
    }

    public void setmNormalFiterBitmap(Bitmap bitmap){
        if (mTemplate!=null){
            // Unlike the other setters, this one does not redraw; the change only appears at the
            // next invalidate.
            mTemplate.setmNormalFiterBitmap(bitmap);
        }
    }
    public void setSelectJigsawBlockBitmapOnly(Bitmap bitmap) {
        if (mTemplate != null) {
        }
    }

    /**
     * Scales the selected bitmap by the smaller of the two ratios and centres the result on the
     * touch point. For example, 800x600 gives ratios 0.5 and 0.667, so scale 0.5 and a 400x300
     * rect from x-200 to x+200 and from y-150 to y+150. A 200x100 bitmap is enlarged to 400x200.
     * Without a selected bitmap the rect stays empty and no preview appears.
     */
    private void initSwitchBitmap(MotionEvent event) {
        Bitmap selectedBitmap = mTemplate.getSelectedJigsawBlockBitmap();

        if (selectedBitmap != null) {
            // 计算缩放参数
            float  scaleMaxW=SWITCH_BITMAP_MAX_WIDTH;
            float  scaleMaxH=SWITCH_BITMAP_MAX_HEIGHT;
            float scaleX = scaleMaxW / selectedBitmap.getWidth();
            float scaleY = scaleMaxH/ selectedBitmap.getHeight();
            float scale = Math.min(scaleX, scaleY);

            mLongTouchedBitmap = selectedBitmap;

            // 获得临时位图显示区域Rect
            float touchedX = event.getX();
            float touchedY = event.getY();

            int dstWidth = (int) (mLongTouchedBitmap.getWidth() * scale);
            int dstHeight = (int) (mLongTouchedBitmap.getHeight() * scale);

            // Integer halving rounds odd sizes down, so the rect can be up to 1px narrower than
            // dstWidth or dstHeight.
            mLongTouchedBitmapDst.set(touchedX - dstWidth / 2, touchedY - dstHeight / 2, touchedX + dstWidth / 2, touchedY + dstHeight / 2);
        }
    }

    /**
     * An empty rect is the signal that there is no preview; onDraw and onScroll both check it.
     */
    private void clearSwitchBitmap() {
        mLongTouchedBitmap = null;
        mLongTouchedBitmapDst.setEmpty();
    }

    /**
     * Applied to the current template at once, and also kept so setJigsawTemplate can apply it to
     * later templates.
     */
    public void setBlockScale(float scale) {
        blockScale = scale;

        if (mTemplate != null) {
            mTemplate.scaleBlocks(blockScale);
            postInvalidate();
        }
    }

    public float getBlockRectRound() {
        return blockRectRound;
    }

    public float getBlockScale() {
        return blockScale;
    }


    public void setOnJigsawBlockClickListener(OnJigsawBlockClickListener listener) {
        mListener = listener;
    }

    private enum TouchMode {
        NONE, SINGLE, MULTI
    }

    /**
     * SAVE maps to the blocks' SAVE state. While in it, onDown consumes nothing.
     */
    public enum JigsawState {
        NORMAL, SWITCH, SAVE
    }

    public interface OnJigsawBlockClickListener {
        void onJigsawBlockClick(AbsJigsawBlock selectedBlock, float x, float y);
    }

    public void clearSelectedJigsawBlock() {
        if (mTemplate != null) {
            mTemplate.clearSelectedJigsawBlock();
            postInvalidate();
        }
    }

    /**
     * Without a template the call is ignored and mState keeps its old value. Otherwise each view
     * state maps to the block state of the same name, with NORMAL as the default.
     */
    public void setJigsawState(JigsawState state) {
        if (mTemplate != null) {
            mState = state;

            AbsJigsawBlock.BlockState bState = AbsJigsawBlock.BlockState.NORMAL;

            if (mState == JigsawState.SWITCH) {
                bState = AbsJigsawBlock.BlockState.SWITCH;
            } else if (mState == JigsawState.SAVE) {
                bState = AbsJigsawBlock.BlockState.SAVE;
            }

            mTemplate.setBlockState(bState);
            postInvalidate();
        }
    }

    public JigsawState getJigsawState() {
        return mState;
    }

    public void setImageRound(float imageRound) {
        mImageRound = imageRound;

        if (mTemplate != null) {
            mTemplate.setImageRound(imageRound);

            postInvalidate();
        }
    }

    public float getImageRound() {
        return mImageRound;
    }

    /**
     * Returns 0 when no template is set, so callers can loop over blocks without a null check.
     */
    public int getJigsawBlockCount() {
        return mTemplate != null ? mTemplate.getBlockCount() : 0;
    }

    public AbsJigsawBlock getJigsawBlock(int index) {
        return mTemplate != null ? mTemplate.getBlockAt(index) : null;
    }

    public void resetAllLocation() {
        if (mTemplate != null) {
            mTemplate.resetAllLocation();
            postInvalidate();
        }
    }

    public void centerCropAll() {
        if (mTemplate != null) {
            mTemplate.centerCropAll();
            postInvalidate();
        }
    }

    /**
     * A small move/drop tracker. ACTION_MOVE events report the offset from the previous move, and
     * UP or CANCEL report a drop. It keeps its own last point and does not touch the view's state.
     */
    public static class SwitchGestrueDetector {
        private OnSwitchGestureListener listener;
        private PointF mLastPoint;

        public SwitchGestrueDetector(OnSwitchGestureListener l) {
            this.listener = l;
        }

        public boolean onTouchEvent(MotionEvent event) {
            boolean isHandle = false;

            if (listener != null) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:{
                        isHandle = true;

                        float curX = event.getX();
                        float curY = event.getY();

                        // The first move only records a starting point; deltas are reported from
                        // the second move on.
                        if (mLastPoint == null) {
                            mLastPoint = new PointF(curX, curY);
                        } else {
                            float dx = curX - mLastPoint.x;
                            float dy = curY - mLastPoint.y;

                            listener.onMove(event, dx, dy);

                            mLastPoint.set(curX, curY);
                        }
                    }
                    break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        isHandle = true;

                        // Clearing the point makes the next gesture's first move a fresh starting
                        // point rather than a jump from the old position.
                        mLastPoint = null;

                        listener.onDrop(event);
                    }
                    break;
                    default:
                        break;
                }
            }

            return isHandle;
        }

        public interface OnSwitchGestureListener {
            void onMove(MotionEvent event, float dx, float dy);

            void onDrop(MotionEvent event);
        }
    }
}
