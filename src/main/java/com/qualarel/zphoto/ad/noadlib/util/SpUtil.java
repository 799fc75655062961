package com.qualarel.zphoto.ad.noadlib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The no-ads flag, kept in prefs "nocrop_addata" under "consum_data": 0 (the default) shows ads,
 * a value above 0 means ads were removed by a purchase.
 */
public class SpUtil {

    private static final String PREF_NAME = "nocrop_addata";
    private static final String KEY_CONSUM_DATA = "consum_data";

    public static int loadData(Context context) {
        return getPref(context).getInt(KEY_CONSUM_DATA, 0);
    }

    public static void saveNoAdData(Context context, int data) {
        getPref(context).edit().putInt(KEY_CONSUM_DATA, data).apply();
    }

    private static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
