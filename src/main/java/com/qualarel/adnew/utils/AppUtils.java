package com.qualarel.adnew.utils;

import com.qualarel.moreapp.util.STAppUtils;

/**
 * Locale lookups; AppUtilsV2 adds the device ones.
 */
public class AppUtils {

	/**
	 * The device language code, e.g. "en".
	 */
	public static String getLanguage() {
		return STAppUtils.getLanguage();
	}
}
