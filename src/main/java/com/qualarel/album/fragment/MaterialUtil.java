package com.qualarel.album.fragment;

import android.support.v7.graphics.Palette;

/**
 * Picks the colour set a folder cell is tinted with.
 */
public class MaterialUtil {

    /**
     * The vibrant swatch, else the muted one, else the dominant one; null for a palette with no
     * colours.
     */
    public static Palette.Swatch getSwatch(Palette palette) {
        Palette.Swatch swatch = palette.getVibrantSwatch();
        if (swatch == null) {
            swatch = palette.getMutedSwatch();
        }
        if (swatch == null) {
            swatch = palette.getDominantSwatch();
        }
        return swatch;
    }
}
