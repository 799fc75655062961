/*
 * Stores a width:height ratio and scales it so the longer side becomes MAX_SIZE (1080) and the
 * shorter side follows the ratio; a square gives 1080 on both sides.
 */
package com.qualarel.nocroppics.bean;

import android.content.Context;

public class LayoutRatio {

    float ratioValue = 0.0f;
    private int w;
    private int h;
    public int MAX_SIZE = 1080;

    public LayoutRatio(Context context, int width, int height) {
        this.w = width;
        this.h = height;
        ratioValue = width / (float) height;
    }


    public float ratioValue() {
        return ratioValue;
    }


    public String getString() {
        return w + ":" + h;
    }

    public int getHeight() {
        return h;
    }

    public int getWidth() {
        return w;
    }

    /**
     * Example: 3:4 has a ratio of 0.75, so the width is (int)(1080 * 0.75) = 810, and for 16:9 the
     * height is (int)(1080 / 1.7777778) = 607.
     */
    public int getRealWidth() {

        return w >= h ? MAX_SIZE : (int) (MAX_SIZE * ratioValue());
    }

    public int getRealHeight() {
        return h >= w ? MAX_SIZE : (int) (MAX_SIZE / ratioValue());
    }

}
