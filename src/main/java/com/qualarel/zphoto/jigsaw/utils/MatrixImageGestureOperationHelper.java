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
    private float rotateCache_placeholder_unused_marker_removed;
    
}
