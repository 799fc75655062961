/*
 * Saves one boolean flag under a single key in a private SharedPreferences file and reads it back.
 * A load before any save returns false.
 */
package com.qualarel.sticker.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class DataPrefrenceUtil {
    private static final String DATA_NAME = "sticker_checked";
    private static final String DATA_KEY = "checked_position";

    public static void saveCheckedPosition(Context c, boolean position) {
        SharedPreferences sharedPreferences = c.getSharedPreferences(DATA_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(DATA_KEY, position);
        // commit writes synchronously before returning, so a load made right after this call sees
        // the new value.
        editor.commit();
    }

    public static boolean loadCheckedPosition(Context c) {
        SharedPreferences sharedPreferences = c.getSharedPreferences(DATA_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(DATA_KEY, false);
    }

}
