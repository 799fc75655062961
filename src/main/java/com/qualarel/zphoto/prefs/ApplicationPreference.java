/*
 * Stores app-wide settings in the "app_pref" preferences file through SharedPreferencesUtil: a
 * one-time logo flag, the output resolution kept as separate width and height ints, and the save
 * path. Getters fall back to defaults from Constants when nothing usable is stored.
 */
package com.qualarel.zphoto.prefs;

import android.content.Context;
import android.text.TextUtils;

import com.qualarel.zphoto.Constants;
import com.qualarel.zphoto.bean.Size;
import com.qualarel.zphoto.utils.SharedPreferencesUtil;

public class ApplicationPreference {
	private final static String PREF_NAME = "app_pref";
	
	public static boolean isShownLogo(Context context) {
		boolean value = SharedPreferencesUtil.getBoolean(context, PREF_NAME, PREF_KEY_SHOWN_LOGO, false);
		return value;
	}

	/**
	 * Only ever writes true; nothing here clears the flag once set.
	 */
	public static void setShownLogo(Context context) {
		SharedPreferencesUtil.setBoolean(context, PREF_NAME, PREF_KEY_SHOWN_LOGO, true);
	}

	private static final String PREF_KEY_SHOWN_LOGO = "shown_logo";
	
	public static void setResultResolution(Context context,Size size) {
		SharedPreferencesUtil.setInt(context, PREF_NAME,PREF_KEY_RESULT_RESOLUTION_WIDTH,size.getWidth());
		SharedPreferencesUtil.setInt(context, PREF_NAME,PREF_KEY_RESULT_RESOLUTION_HEIGHT,size.getHeight());
	}
	
	public static Size getResultResolution(Context context){
		int width = SharedPreferencesUtil.getInt(context, PREF_NAME, PREF_KEY_RESULT_RESOLUTION_WIDTH,0);
		int height = SharedPreferencesUtil.getInt(context, PREF_NAME, PREF_KEY_RESULT_RESOLUTION_HEIGHT, 0);
		// A zero in either dimension, including the unset default of 0, returns the default
		// resolution instead of a partial size; e.g. width 1080 stored with no height gives
		// DEFAULT_RESOLUTION.
		if (width == 0 || height == 0) {
			return Constants.DEFAULT_RESOLUTION;
		} else {
			return new Size(width, height);
		}
	}
	
	private static final String PREF_KEY_RESULT_RESOLUTION_WIDTH = "result_resolution_width";
	private static final String PREF_KEY_RESULT_RESOLUTION_HEIGHT = "result_resolution_height";
	
	public static String getSavePath(Context context) {
		String value = SharedPreferencesUtil.getString(context, PREF_NAME, PREF_KEY_SAVE_PATH, Constants.PHOTO_PATH);
		return value;
	}
	
	public static void setSavePath(Context context,String path) {
		// Null or empty paths are ignored, so the previously stored path (or Constants.PHOTO_PATH)
		// stays in effect.
		if (!TextUtils.isEmpty(path)) {
			SharedPreferencesUtil.setString(context, PREF_NAME, PREF_KEY_SAVE_PATH, path);
		}
	}
	
	private static final String PREF_KEY_SAVE_PATH = "save_path";
}
