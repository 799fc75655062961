package com.qualarel.zphoto.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.qualarel.zphoto.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageProcessHelper {

    /**
     * Writes bitmap to file as a JPEG of quality Constants.RESULT_PICTURE_QUALITY. False when it
     * could not be written; a partly written file is removed.
     */
    public static boolean saveImage(Bitmap bitmap, File file) {
        FileOutputStream out = null;
        boolean saved = false;
        try {
            out = new FileOutputStream(file);
            saved = bitmap.compress(Bitmap.CompressFormat.JPEG, Constants.RESULT_PICTURE_QUALITY, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            saved = false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    saved = false;
                }
            }
        }
        if (!saved) {
            file.delete();
        }
        return saved;
    }

    /**
     * What the view draws, at its current size, in a new ARGB_8888 bitmap.
     */
    public static Bitmap getViewBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
