/*
 * Supplies the file name "sticker.pref" so StorePreference values for this store persist in their
 * own file.
 */
package com.qualarel.sticker.preference;

public class StickerPreference extends StorePreference {

    public final String PREF_NAME = "sticker.pref";

    @Override
    public String getPrefName() {
        return PREF_NAME;
    }

}
