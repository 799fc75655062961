package com.qualarel.sticker.task;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Memory cache of sticker bitmaps by path, limited to maxBytes of pixel data. Entries are weak,
 * so a bitmap no view holds any more may be gone; get then returns a reference to null.
 */
public class StickerLruCache extends LruCache<String, WeakReference<Bitmap>> {

    // Size of each reference as first measured, so it is subtracted as it was added. Accessed
    // under the cache lock.
    private final Map<WeakReference<Bitmap>, Integer> sizes = new WeakHashMap<>();

    public StickerLruCache(int maxBytes) {
        super(maxBytes);
    }

    @Override
    protected int sizeOf(String key, WeakReference<Bitmap> value) {
        Integer size = sizes.get(value);
        if (size == null) {
            Bitmap bitmap = value.get();
            // At least 1, so every entry counts against the limit.
            size = bitmap == null ? 1 : Math.max(1, bitmap.getByteCount());
            sizes.put(value, size);
        }
        return size;
    }
}
