package com.qualarel.zphoto.jigsaw.utils;

import android.graphics.Matrix;
import android.util.Log;

/** 图片触摸操作Helper类，包括图片的缩放，平移和旋转等操作 */
public class MatrixImageGestureOperationHelper {
    
    /**
     * 初始Matrix
     */
    private Matrix mMatrixSrc;
    
    /**
     * Center Crop状态的矩阵
     */
    private Matrix mMatrixCenterCrop;
    
    private Matrix mMatrixOp;
    
    private float[] mBitmapCenterPointSrc;
    
    private float[] mBitmapCenterPointDst;
    
    
    /** 是否激活角度吸附 */
    private boolean isAngleAdsorption = false;
    
    /**
     * This is the default tolerance for angle adsorption. Adsorption starts disabled.
     */
    private static final float DEFAULT_ADSORPTION_ANGLE = 5f;
    
    /**
     * The scale cap starts disabled, so mMaxScale of 1.5 is only a preset until this flag is
     * turned on.
     */
    private boolean isMaxScaleEnable = false;
    
    private float mMaxScale = 1.5f;
    
    /** 角度吸附误差 */
    private float mAdsorptionAngle = DEFAULT_ADSORPTION_ANGLE;
    
    /** The angle the gestures asked for, before any adsorption; follows the matrix on reset. */
    private float mRequestedAngle;
    
    /**
     * @param matrixSrc        the initial matrix; reset() returns to it
     * @param matrixCenterCrop the center-crop matrix, or null when the block has none
     * @param bitmapWidth      the drawn bitmap's width; its centre is the pivot of scale and rotate
     * @param bitmapHeight     the drawn bitmap's height
     */
    public MatrixImageGestureOperationHelper(Matrix matrixSrc, Matrix matrixCenterCrop, int bitmapWidth,
            int bitmapHeight) {
        mMatrixSrc = matrixSrc;
        mMatrixCenterCrop = matrixCenterCrop;
        mMatrixOp = new Matrix(matrixSrc);
        mBitmapCenterPointSrc = new float[] { bitmapWidth / 2f, bitmapHeight / 2f };
        mBitmapCenterPointDst = new float[2];
        mRequestedAngle = getCurrentAngle();
    }
    
    /** The live matrix: later operations change it in place. */
    public Matrix getMatrix() {
        return mMatrixOp;
    }
    
    public void setMaxScaleEnable(boolean enable, float maxScale) {
        isMaxScaleEnable = enable;
        mMaxScale = maxScale;
    }
    
    public void setAngleAdsorption(boolean adsorption) {
        isAngleAdsorption = adsorption;
    }
    
    public void translate(float dx, float dy) {
        mMatrixOp.postTranslate(dx, dy);
    }
    
    /** Scales about the bitmap's centre as drawn now. */
    public boolean scale(float sx, float sy) {
        float[] center = getBitmapCenterDst();
        return scale(sx, sy, center[0], center[1]);
    }
    
    /**
     * Scales about (px, py). With the cap on, a zoom-in stops at the max scale: it is reduced to
     * reach the cap exactly, or refused (false) when the scale is already there.
     */
    public boolean scale(float sx, float sy, float px, float py) {
        if (isMaxScaleEnable && sx > 1) {
            float allowed = mMaxScale / getCurrentScale();
            if (allowed <= 1) {
                return false;
            }
            if (sx > allowed) {
                sy *= allowed / sx;
                sx = allowed;
            }
        }
        mMatrixOp.postScale(sx, sy, px, py);
        return true;
    }
    
    /**
     * Rotates about the bitmap's centre as drawn now. With adsorption on, the drawn angle snaps to
     * the nearest multiple of 90 degrees while the requested angle is within the tolerance of it;
     * the requested angle keeps adding up, so turning further leaves the snap.
     */
    public void rotate(float degrees) {
        mRequestedAngle += degrees;
        float target = mRequestedAngle;
        if (isAngleAdsorption) {
            float nearest = Math.round(target / 90f) * 90f;
            if (Math.abs(target - nearest) <= mAdsorptionAngle) {
                target = nearest;
            }
        }
        float delta = (target - getCurrentAngle()) % 360f;
        float[] center = getBitmapCenterDst();
        mMatrixOp.postRotate(delta, center[0], center[1]);
    }
    
    /** Bitmap pixels to view pixels, whatever the rotation. */
    public float getCurrentScale() {
        float[] values = new float[9];
        mMatrixOp.getValues(values);
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }
    
    public void reset() {
        mMatrixOp.set(mMatrixSrc);
        mRequestedAngle = getCurrentAngle();
    }
    
    public void centerCrop() {
        if (mMatrixCenterCrop != null) {
            mMatrixOp.set(mMatrixCenterCrop);
            mRequestedAngle = getCurrentAngle();
        }
    }
    
    private float[] getBitmapCenterDst() {
        mMatrixOp.mapPoints(mBitmapCenterPointDst, mBitmapCenterPointSrc);
        return mBitmapCenterPointDst;
    }
    
    /** The drawn angle in degrees, clockwise on screen, within (-180, 180]. */
    private float getCurrentAngle() {
        float[] values = new float[9];
        mMatrixOp.getValues(values);
        return (float) Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X]));
    }
}
