/*
 * Decides from a category's directory path whether that sticker category's files are present on
 * disk.
 */
package com.qualarel.sticker.utils;

import android.text.TextUtils;

import com.qualarel.sticker.bean.StickerCate;

import java.io.File;

public class StickerUtils {

    public static boolean isStickerDownloaded(StickerCate cate) {
        String path = cate.getStickerDirPath();
        // An empty path, or the literal text "null", counts as not downloaded without touching the
        // file system.
        boolean downloaded = !TextUtils.isEmpty(path) && !"null".equals(path);
        if (downloaded) {
            File stickerFile = new File(path);
            String[] files = stickerFile.list();
            // Downloaded only when the path is an existing directory with at least one entry;
            // list() returns null for a non-directory or on an I/O error.
            downloaded = stickerFile.exists() && stickerFile.isDirectory() && files != null && files.length > 0;
        }
        return downloaded;
    }
}
