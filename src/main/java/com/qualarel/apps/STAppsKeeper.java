package com.qualarel.apps;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers whether the more-apps list has apps the user has not seen yet.
 */
public class STAppsKeeper {

	private static final String PREF_NAME = "moreapps";
	private static final String PREF_KEY_HAS_NEW_APPS = "has_new_apps";

	public static boolean hasNewApps(Context context) {
		return getPref(context).getBoolean(PREF_KEY_HAS_NEW_APPS, false);
	}

	/** Called when the list has been shown. */
	public static void setNewAppSaw(Context context) {
		getPref(context).edit().putBoolean(PREF_KEY_HAS_NEW_APPS, false).apply();
	}

	/** Called when a loaded list holds apps the stored list did not. */
	static void setHasNewApps(Context context) {
		getPref(context).edit().putBoolean(PREF_KEY_HAS_NEW_APPS, true).apply();
	}

	private static SharedPreferences getPref(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}
}
