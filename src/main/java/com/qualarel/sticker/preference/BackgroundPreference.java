/*
 * Supplies the file name "background.pref" so StorePreference values for this store persist in
 * their own file.
 */
package com.qualarel.sticker.preference;

public class BackgroundPreference extends StorePreference {

    public final String PREF_NAME = "background.pref";

    @Override
    public String getPrefName() {
        return PREF_NAME;
    }

}
