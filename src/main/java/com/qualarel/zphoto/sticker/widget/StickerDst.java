/*
 * Pairs a destination rectangle with a rotation angle; both fields are set only in the
 * constructor.
 */
package com.qualarel.zphoto.sticker.widget;

import android.graphics.Rect;

public class StickerDst {

    private Rect dst;
    private int angle;

    public Rect getDst() {
        return this.dst;
    }

    public int getAngle() {
        return this.angle;
    }

    public StickerDst(Rect dst, int angle) {
        this.dst = dst;
        this.angle = angle;
    }
}
