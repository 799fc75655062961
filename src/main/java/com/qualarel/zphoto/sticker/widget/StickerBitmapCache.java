/*
 * Maps file paths to weakly held bitmaps so the garbage collector can free decoded images.
 */
package com.qualarel.zphoto.sticker.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class StickerBitmapCache {
    private Map<String, WeakReference<Bitmap>> mCache;

    public StickerBitmapCache() {
        mCache = new HashMap<String, WeakReference<Bitmap>>();
    }

    public Bitmap getBimap(String path) {
        Bitmap result = null;
        WeakReference<Bitmap> reference = mCache.get(path);
        if(reference != null) {
            result = reference.get();
        }
        // A missing, collected or recycled entry falls back to decoding the file again, which
        // returns null when decoding fails.
        if(result == null || result.isRecycled()) {
            result = BitmapFactory.decodeFile(path);
        }
        return result;
    }
    public void clearCache() {
        mCache.clear();
    }
}
