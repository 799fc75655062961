package com.qualarel.zphoto.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes values in a named private preferences file. The array forms read or write
 * several keys of one file at once; setters take key, value pairs.
 */
public class SharedPreferencesUtil {

    private static SharedPreferences getPref(Context context, String prefName) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String prefName, String key, boolean defValue) {
        return getPref(context, prefName).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String prefName, String key, boolean value) {
        getPref(context, prefName).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String prefName, String key, int defValue) {
        return getPref(context, prefName).getInt(key, defValue);
    }

    public static void setInt(Context context, String prefName, String key, int value) {
        getPref(context, prefName).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String prefName, String key, long defValue) {
        return getPref(context, prefName).getLong(key, defValue);
    }

    public static void setLong(Context context, String prefName, String key, long value) {
        getPref(context, prefName).edit().putLong(key, value).apply();
    }

    public static float getFloat(Context context, String prefName, String key, float defValue) {
        return getPref(context, prefName).getFloat(key, defValue);
    }

    public static void setFloat(Context context, String prefName, String key, float value) {
        getPref(context, prefName).edit().putFloat(key, value).apply();
    }

    public static String getString(Context context, String prefName, String key, String defValue) {
        return getPref(context, prefName).getString(key, defValue);
    }

    public static void setString(Context context, String prefName, String key, String value) {
        getPref(context, prefName).edit().putString(key, value).apply();
    }

    /**
     * keyValues holds pairs: key1, value1, key2, value2...
     */
    public static void setStringArray(Context context, String prefName, String... keyValues) {
        SharedPreferences.Editor editor = getPref(context, prefName).edit();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            editor.putString(keyValues[i], keyValues[i + 1]);
        }
        editor.apply();
    }

    /**
     * One slot per key, in key order; a key never written reads as null.
     */
    public static String[] getStringArray(Context context, String prefName, String... keys) {
        SharedPreferences pref = getPref(context, prefName);
        String[] values = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            values[i] = pref.getString(keys[i], null);
        }
        return values;
    }

    /**
     * keyValues holds pairs: a String key, then an Integer value.
     */
    public static void setIntArray(Context context, String prefName, Object... keyValues) {
        SharedPreferences.Editor editor = getPref(context, prefName).edit();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            editor.putInt((String) keyValues[i], (Integer) keyValues[i + 1]);
        }
        editor.apply();
    }

    /**
     * One slot per key, in key order; a key never written reads as defValue.
     */
    public static int[] getIntArray(Context context, String prefName, int defValue, String... keys) {
        SharedPreferences pref = getPref(context, prefName);
        int[] values = new int[keys.length];
        for (int i = 0; i < keys.length; i++) {
            values[i] = pref.getInt(keys[i], defValue);
        }
        return values;
    }

    /**
     * Four keys with the default last.
     */
    public static int[] getIntArray(Context context, String prefName, String key1, String key2,
                                    String key3, String key4, int defValue) {
        return getIntArray(context, prefName, defValue, key1, key2, key3, key4);
    }

    /**
     * One slot per key, in key order; a key never written reads as defValue.
     */
    public static boolean[] getBooleanArray(Context context, String prefName, boolean defValue, String... keys) {
        SharedPreferences pref = getPref(context, prefName);
        boolean[] values = new boolean[keys.length];
        for (int i = 0; i < keys.length; i++) {
            values[i] = pref.getBoolean(keys[i], defValue);
        }
        return values;
    }
}
