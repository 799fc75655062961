/*
 * Holds a destination rectangle and an angle, given either directly in pixels or as fractions of
 * an output size that are converted to pixels.
 */
package com.qualarel.zphoto.jigsaw.bean;

import android.graphics.Rect;

import com.qualarel.zphoto.bean.Size;

public class FreeImageDst {

    private Rect dst;
    private int angle;

    public Rect getDst() {
        return dst;
    }

    public int getAngle() {
        return angle;
    }

    public FreeImageDst(Rect dst, int angle) {
        this.dst = dst;
        this.angle = angle;
    }

    /**
     * Multiplies each fraction by the output width or height and rounds it: dstPercents {0, 0,
     * 0.3333, 1} on 1000x800 gives Rect(0, 0, 333, 800).
     */
    public FreeImageDst(Size resultResolution, float[] dstPercents, int angle) {
        int resultWidth = resultResolution.getWidth();
        int resultHeight = resultResolution.getHeight();

        // [0, 1]百分比转化为pixels单位
        dst = new Rect(Math.round(dstPercents[0] * resultWidth),
                Math.round(dstPercents[1] * resultHeight),
                Math.round(dstPercents[2] * resultWidth),
                Math.round(dstPercents[3] * resultHeight));
        this.angle = angle;
    }
}
