/*
 * Computes where a bitmap lands inside a destination rectangle under center-inside or center-crop
 * fitting, and builds the Matrix that draws it there with a rotation. The two rect methods pick
 * one uniform scale and centre the scaled bitmap relative to the destination's own origin. The two
 * matrix methods call them, scale the bitmap, shift it by the destination origin plus the centring
 * offset, then rotate it about its mapped centre.
 */
package com.qualarel.zphoto.jigsaw.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

public class ImageDstUtils {
    
    /** 获取图片在dstRect下的Center Inside矩阵 */
    public static Matrix getBitmapCenterInsideMatrix(Bitmap bitmap, Rect dstRect, float rotate) {
        // dst is measured from (0, 0) of the destination, which is why dstRect.left and
        // dstRect.top are added to the translation below.
        Rect dst = ImageDstUtils.getBitmapRectCenterInside(bitmap.getWidth(),
                bitmap.getHeight(), dstRect.width(), dstRect.height());
        
        float[] centerPointSrc =
                new float[] { bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f };
        // The clone only provides a destination array of the right size; mapPoints overwrites it.
        float[] centerPointDst = centerPointSrc.clone();
        
        Matrix matrix = new Matrix();
        // The scale is recovered from dst's integer width, so it can differ slightly from the
        // float scale used inside getBitmapRectCenterInside.
        float scale = ((float) dst.width()) / bitmap.getWidth();
        matrix.postScale(scale, scale);
        matrix.postTranslate(dstRect.left + dst.left, dstRect.top + dst.top);
        
        // The centre is mapped after scaling and translating, so the rotation pivots on the drawn
        // centre and the fitted image stays in place.
        matrix.mapPoints(centerPointDst, centerPointSrc);
        
        // Rotation comes last and does not refit, so at 90 degrees a non-square bitmap can extend
        // past dstRect.
        matrix.postRotate(rotate, centerPointDst[0], centerPointDst[1]);
        
        return matrix;
    }
    
    /** 获取图片在dstRect下的Center Crop矩阵 */
    public static Matrix getBitmapCenterCropMatrix(Bitmap bitmap, Rect dstRect, float rotate) {
        // Same steps as the center-inside matrix; only the fitted rect differs, and its left or
        // top can be negative.
        Rect dst = ImageDstUtils.getBitmapRectCenterCrop(bitmap.getWidth(),
                bitmap.getHeight(), dstRect.width(), dstRect.height());
        
        float[] centerPointSrc =
                new float[] { bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f };
        float[] centerPointDst = centerPointSrc.clone();
        
        Matrix matrix = new Matrix();
        float scale = ((float) dst.width()) / bitmap.getWidth();
        matrix.postScale(scale, scale);
        matrix.postTranslate(dstRect.left + dst.left, dstRect.top + dst.top);
        
        matrix.mapPoints(centerPointDst, centerPointSrc);
        
        matrix.postRotate(rotate, centerPointDst[0], centerPointDst[1]);
        
        return matrix;
    }
    
    /** 算出图片在ImageView里的center inside形式的rect<br/>
     * <b>图片始终在View里面</b>，不会超出，此规则下，图片有可能被放大也有可能被缩小 */
    public static Rect getBitmapRectCenterInside(int bitmapWidth, int bitmapHeight, int viewWidth,
            int viewHeight) {
        // 计算缩放比例，宽和高的最小值需要。
        float scaleByWidth = (float) viewWidth / (float) (bitmapWidth);
        float scaleByHeight = (float) viewHeight / (float) (bitmapHeight);
        // The smaller ratio keeps both sides inside: a 400x200 bitmap in a 200x200 view gives 0.5
        // and 1, so 0.5, a 200x100 image and the rect (0, 50, 200, 150).
        float scale = scaleByWidth < scaleByHeight ? scaleByWidth : scaleByHeight;
            
        // 图片经过必要缩放后位置
        float imageRectWidth = bitmapWidth * scale;
        float imageRectHeight = bitmapHeight * scale;
        
        // left and top are truncated while right and bottom add two ceilings, so the width can
        // come out one pixel more than the truncated scaled width.
        int left = (int) ((viewWidth - imageRectWidth) / 2);
        int top = (int) ((viewHeight - imageRectHeight) / 2);
        int right =
                (int) Math.ceil((viewWidth - imageRectWidth) / 2)
                        + (int) Math.ceil(imageRectWidth);
        int bottom =
                (int) Math.ceil((viewHeight - imageRectHeight) / 2)
                        + (int) Math.ceil(imageRectHeight);
        return new Rect(left, top, right, bottom);
    }
    
    /** 算出图片在ImageView里的center crop形式的rect<br/>
     * <b>图片始终填满View的所有Pixels</b>，此规则下，图片有可能被放大也有可能被缩小，也可能存在图片的一部分在View中的可见区域之外 */
    public static Rect getBitmapRectCenterCrop(int bitmapWidth, int bitmapHeight, int viewWidth,
            int viewHeight) {
        // 计算缩放比例，宽和高的最大值需要。
        float scaleByWidth = (float) viewWidth / (float) (bitmapWidth);
        float scaleByHeight = (float) viewHeight / (float) (bitmapHeight);
        // The larger ratio fills the view: a 400x200 bitmap in a 200x200 view uses scale 1, giving
        // the rect (-100, 0, 300, 200), with 100 pixels outside on each side.
        float scale = scaleByWidth > scaleByHeight ? scaleByWidth : scaleByHeight;
        
        // 图片经过必要缩放后位置
        float imageRectWidth = bitmapWidth * scale;
        float imageRectHeight = bitmapHeight * scale;
        
        int left = (int) ((viewWidth - imageRectWidth) / 2);
        int top = (int) ((viewHeight - imageRectHeight) / 2);
        int right =
                (int) Math.ceil((viewWidth - imageRectWidth) / 2)
                        + (int) Math.ceil(imageRectWidth);
        int bottom =
                (int) Math.ceil((viewHeight - imageRectHeight) / 2)
                        + (int) Math.ceil(imageRectHeight);
        return new Rect(left, top, right, bottom);
    }
    
}
