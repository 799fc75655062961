package com.qualarel.zphoto.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class ImageUtils {

    /**
     * A copy of bitmap scaled to newWidth x newHeight pixels (filtered). The source is left as it
     * is; when the size already matches, the platform may hand back the source itself.
     */
    public static Bitmap zoomImage(Bitmap bitmap, float newWidth, float newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(newWidth / width, newHeight / height);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }
}
