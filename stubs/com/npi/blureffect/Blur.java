package com.npi.blureffect;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the blureffect library's Blur: a CPU blur of a bitmap's pixels. Each pass is a box
 * blur across the rows and then down the columns (edges repeat the border pixel); two passes
 * give a triangle-shaped kernel reaching about radius pixels each way.
 */
public class Blur {

    /**
     * Returns a new mutable ARGB_8888 bitmap: the source blurred by radius (1..25; a radius below 1 gives
     * an unblurred copy). The source is left as it was. The context is not needed on the CPU.
     */
    public static Bitmap fastblur(Context context, Bitmap source, int radius) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int r = Math.min(radius, 25);
        if (r >= 1) {
            int boxRadius = (r + 1) / 2;
            int[] tmp = new int[w * h];
            for (int pass = 0; pass < 2; pass++) {
                boxBlur(pixels, tmp, w, h, boxRadius, 1, w);   // rows: step 1, next line w
                boxBlur(tmp, pixels, h, w, boxRadius, w, 1);   // columns: step w, next line 1
            }
        }
        Bitmap blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, w, 0, 0, w, h);
        return blurred;
    }

    /**
     * Blurs lines of length len (count of them), reading in and writing out. Pixel i of line k is
     * at k * lineStep + i * step.
     */
    private static void boxBlur(int[] in, int[] out, int len, int count, int r, int step, int lineStep) {
        int window = 2 * r + 1;
        for (int k = 0; k < count; k++) {
            int base = k * lineStep;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[base + clamp(i, len) * step];
                sa += p >>> 24;
                sr += (p >> 16) & 0xff;
                sg += (p >> 8) & 0xff;
                sb += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                out[base + i * step] = ((sa / window) << 24) | ((sr / window) << 16)
                        | ((sg / window) << 8) | (sb / window);
                int add = in[base + clamp(i + r + 1, len) * step];
                int drop = in[base + clamp(i - r, len) * step];
                sa += (add >>> 24) - (drop >>> 24);
                sr += ((add >> 16) & 0xff) - ((drop >> 16) & 0xff);
                sg += ((add >> 8) & 0xff) - ((drop >> 8) & 0xff);
                sb += (add & 0xff) - (drop & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
