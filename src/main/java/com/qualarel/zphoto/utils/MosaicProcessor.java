package com.qualarel.zphoto.utils;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class MosaicProcessor {

    /**
     * A copy of bitmap in which the area (the whole bitmap when the area is empty) is divided into
     * blockSize x blockSize squares, each filled with its average colour. The source is left as it
     * is. A block of one pixel or less changes nothing, and the source is returned.
     */
    public static Bitmap makeMosaic(Bitmap bitmap, Rect area, int blockSize) {
        if (blockSize <= 1) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Rect region = (area == null || area.isEmpty()) ? new Rect(0, 0, width, height) : new Rect(area);
        if (!region.intersect(0, 0, width, height)) {
            return bitmap;
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int top = region.top; top < region.bottom; top += blockSize) {
            int bottom = Math.min(top + blockSize, region.bottom);
            for (int left = region.left; left < region.right; left += blockSize) {
                int right = Math.min(left + blockSize, region.right);
                long a = 0, r = 0, g = 0, b = 0;
                for (int y = top; y < bottom; y++) {
                    for (int x = left; x < right; x++) {
                        int c = pixels[y * width + x];
                        a += c >>> 24;
                        r += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                    }
                }
                int count = (bottom - top) * (right - left);
                int color = (int) (a / count) << 24 | (int) (r / count) << 16 | (int) (g / count) << 8
                        | (int) (b / count);
                for (int y = top; y < bottom; y++) {
                    for (int x = left; x < right; x++) {
                        pixels[y * width + x] = color;
                    }
                }
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
