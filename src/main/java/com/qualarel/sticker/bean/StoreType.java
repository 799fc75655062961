package com.qualarel.sticker.bean;

import com.qualarel.sticker.preference.BackgroundPreference;
import com.qualarel.sticker.preference.StickerPreference;
import com.qualarel.sticker.preference.StorePreference;

/**
 * The two stores: stickers (1) and backgrounds (2).
 */
public class StoreType {

    private static final int BACKGROUND = 2;

    private static final StorePreference STICKER_PREFERENCE = new StickerPreference();
    private static final StorePreference BACKGROUND_PREFERENCE = new BackgroundPreference();

    /**
     * The background store's preferences for type 2; the sticker store's for 1 and any other
     * value.
     */
    public static StorePreference getPreference(int type) {
        return type == BACKGROUND ? BACKGROUND_PREFERENCE : STICKER_PREFERENCE;
    }
}
