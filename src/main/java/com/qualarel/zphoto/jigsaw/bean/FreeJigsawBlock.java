/*
 * A freely placed image block: it loads the bitmap, starts from a matrix derived from the parent's
 * size, and keeps a path outlining the bitmap as transformed by the current image matrix. After
 * every move, scale or rotate the superclass handles, that path is re-mapped, so contains
 * hit-tests against where the image actually is on screen.
 */
package com.qualarel.zphoto.jigsaw.bean;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.qualarel.zphoto.jigsaw.utils.ImageDstUtils;

public class FreeJigsawBlock extends AbsJigsawBlock {

    private int mParentWidth;
    private int mParentHeight;

    private Path mImagePathSrc;
    private Path mImagePathDst;

    /**
     * The parent size is stored before initBitmap, because getSourceMatrix reads it. The paths are
     * only built when a bitmap was loaded; otherwise they stay null.
     */
    public FreeJigsawBlock(Context context, String imagePath, int parentWidth, int parentHeight) {
        super(context, imagePath);
        mParentWidth = parentWidth;
        mParentHeight = parentHeight;

        // 设置imagePath后.调用
        initBitmap();
        if (getImageBitmap() != null) {
            initPath();
        }
    }

    /**
     * The source path is the bitmap's own bounds in bitmap pixels. The destination path is that
     * rectangle mapped through the image matrix, so it is in the same coordinates as the touch
     * points given to contains.
     */
    private void initPath() {
        mImagePathSrc = new Path();
        mImagePathSrc.addRect(0, 0,
                getImageBitmap().getWidth(),
                getImageBitmap().getHeight(),
                Path.Direction.CCW);

        mImagePathDst = new Path(mImagePathSrc);
        mImagePathSrc.transform(getImageMatrix(), mImagePathDst);

        translateMatrix();
    }

    /**
     * Builds the starting matrix from the bitmap and a rectangle spanning the whole parent at the
     * origin.
     */
    @Override
    protected Matrix getSourceMatrix() {
        // 小图居中
        return ImageDstUtils.getBitmapCenterInsideMatrix(getImageBitmap(),
                new Rect(0, 0, mParentWidth, mParentHeight),
                0);
    }

    @Override
    public boolean contains(float x, float y) {
        return isPathContaionPoint(mImagePathDst, Math.round(x), Math.round(y));
    }

    /**
     * Empty, so calling scaleBlock leaves this block unchanged; scaling through onScale still
     * updates both the matrix and the hit path.
     */
    @Override
    public void scaleBlock(float scaleBy) {
    }

    @Override
    protected void onDraw(BlockState selectedState, Canvas canvas, Paint paint) {
        super.onDraw(selectedState, canvas, paint);
        drawBitmap(canvas, paint);
    }

    /**
     * The path is re-mapped after the superclass call, so it reflects the matrix as that call left
     * it.
     */
    @Override
    public void onScale(float scaleBy) {
        super.onScale(scaleBy);
        translateMatrix();
    }

    @Override
    public void onRotate(float rotateDegrees) {
        super.onRotate(rotateDegrees);
        translateMatrix();
    }

    @Override
    public void onMove(float offsetX, float offsetY) {
        super.onMove(offsetX, offsetY);
        translateMatrix();
    }

    private void translateMatrix() {
        mImagePathSrc.transform(getImageMatrix(), mImagePathDst);
    }

    /**
     * Returns null, as does getCenterCropMatrix below; this block supplies neither.
     */
    @Override
    protected Path getSourceImagePath() {
        return null;
    }

    @Override
    protected Matrix getCenterCropMatrix() {
        return null;
    }
}
