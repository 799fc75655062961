/*
 * Holds a width and height fixed at construction; nothing checks them, so zero or negative values
 * pass through.
 */
package com.qualarel.nocroppics.bean;

/**
 * A width and height in pixels.
 */
public class SizeUtils {

    private int width;
    private int height;

    public SizeUtils(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
