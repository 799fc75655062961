/*
 * Keeps request bookkeeping in a private SharedPreferences file whose name each subclass supplies
 * through getPrefName. Every getter and setter reopens that file via getPref, so subclasses use
 * the same keys but never see each other's values. Setters write with commit, which writes
 * synchronously, and its boolean result is ignored.
 */
package com.qualarel.sticker.preference;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class StorePreference {

    public final static String PREF_KEY_LAST_REQUEST_TIME = "pref_key_last_request_time";
    public final static String PREF_KEY_MAX_SHOWN_ID = "pref_key_max_shown_id";
    public final static String PREF_KEY_LAST_REQUEST_LANGUGAE = "pref_key_last_request_language";

    public SharedPreferences getPref(Context context) {
        return context.getSharedPreferences(getPrefName(), Context.MODE_PRIVATE);
    }

    public void setLastRequestTime(Context context, long time) {
        SharedPreferences pref = getPref(context);
        pref.edit().putLong(PREF_KEY_LAST_REQUEST_TIME, time).commit();
    }

    public long getLastRequestTime(Context context) {
        SharedPreferences pref = getPref(context);
        // Defaults to 0 when never set, so the time elapsed since the epoch makes the first
        // day-based reload check pass.
        return pref.getLong(PREF_KEY_LAST_REQUEST_TIME, 0);
    }

    public void setMaxShownId(Context context, int id) {
        SharedPreferences pref = getPref(context);
        pref.edit().putInt(PREF_KEY_MAX_SHOWN_ID, id).commit();
    }

    public int getMaxShownId(Context context) {
        SharedPreferences pref = getPref(context);
        return pref.getInt(PREF_KEY_MAX_SHOWN_ID, 0);
    }

    public String getLastRequestLanguage(Context context){
        SharedPreferences pref = getPref(context);
        // Null until first set, which never equals a current language string.
        return pref.getString(PREF_KEY_LAST_REQUEST_LANGUGAE, null);
    }

    public void setLastRequestLanguage(Context context, String language){
        SharedPreferences pref = getPref(context);
        pref.edit().putString(PREF_KEY_LAST_REQUEST_LANGUGAE, language).commit();
    }

    public abstract String getPrefName();

}
