package com.qualarel.nocroppics.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.qualarel.moreapp.util.STImageUtils;
import com.qualarel.nocroppics.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    private static final int JPEG_QUALITY = 95;

    /**
     * Writes the bitmap as a JPEG into the app's album folder (Constants.INKPIC_PATH), adds it to
     * the media store and returns its content Uri. Null when the file or the media store entry
     * cannot be written. Runs on a worker thread; pages saved at the same moment get distinct
     * names (IMG_<ms>.jpg, IMG_<ms>_1.jpg, ...).
     */
    public static Uri saveBitmap2Album(Context context, Bitmap bitmap) {
        File file = null;
        try {
            file = createAlbumFile();
            FileOutputStream out = new FileOutputStream(file);
            boolean written;
            try {
                written = bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            } finally {
                out.close();
            }
            if (!written) {
                file.delete();
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (file != null) {
                file.delete();
            }
            return null;
        }
        return STImageUtils.notifyAlbumInsertToContentProvider(context, file);
    }

    private static File createAlbumFile() throws IOException {
        File dir = new File(Constants.INKPIC_PATH);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        String name = "IMG_" + System.currentTimeMillis();
        File file = new File(dir, name + ".jpg");
        for (int i = 1; !file.createNewFile(); i++) {
            file = new File(dir, name + "_" + i + ".jpg");
        }
        return file;
    }
}
