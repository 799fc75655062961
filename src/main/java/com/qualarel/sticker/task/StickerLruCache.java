package com.qualarel.sticker.task;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.lang.ref.WeakReference;

/**
 * Memory cache of sticker bitmaps by path, limited to maxBytes of pixel data. Entries are weak,
 * so a bitmap no view holds any more may be gone; get then returns a reference to null.
 */
public class StickerLruCache extends LruCache<String, WeakReference<Bitmap>> {

    public StickerLruCache(int maxBytes) {
        super(maxBytes);
    }

    @Override
    protected int sizeOf(String key, WeakReference<Bitmap> value) {
        Bitmap bitmap = value.get();
        // At least 1, so every entry counts against the limit.
        return bitmap == null ? 1 : Math.max(1, bitmap.getByteCount());
    }
}
