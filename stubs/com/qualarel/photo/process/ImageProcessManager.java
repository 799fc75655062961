package com.qualarel.photo.process;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.util.SparseArray;

/**
 * Stand-in for the native image filter library behind ImageProcessManager (not rebuilt): the
 * filter copies the source pixels into the destination unchanged. A run is StartImageFilter,
 * ImageFilter, EndImageFilter for one filter index.
 */
public class ImageProcessManager {

    private static ImageProcessManager sInstance;

    /** Width and height given to StartImageFilter, per filter index, until EndImageFilter. */
    private final SparseArray<int[]> mSizes = new SparseArray<>();

    private ImageProcessManager() {
    }

    public static synchronized ImageProcessManager getInstance() {
        if (sInstance == null) {
            sInstance = new ImageProcessManager();
        }
        return sInstance;
    }

    public synchronized void StartImageFilter(Bitmap src, Bitmap dst, int width, int height, int filterIndex) {
        mSizes.put(filterIndex, new int[] { width, height });
    }

    /** Copies the started width x height (bounded by both bitmaps) from src into dst. */
    public synchronized void ImageFilter(Bitmap src, Bitmap dst, int filterIndex, AssetManager assets) {
        int[] size = mSizes.get(filterIndex, new int[] { src.getWidth(), src.getHeight() });
        int w = Math.min(size[0], Math.min(src.getWidth(), dst.getWidth()));
        int h = Math.min(size[1], Math.min(src.getHeight(), dst.getHeight()));
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        dst.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    public synchronized void EndImageFilter(int filterIndex) {
        mSizes.remove(filterIndex);
    }
}
