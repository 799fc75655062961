package com.qualarel.adnew.utils;

import android.content.Context;

import com.qualarel.moreapp.util.STAppUtils;

/**
 * Store links and installed-app checks for the promotion dialogs.
 */
public class SystemUtil {

	/**
	 * The store page of the package, in the store app or else in the browser.
	 */
	public static void openGoogleMarket1(Context context, String packageName) {
		STAppUtils.searchAppInGooglePlay(context, packageName);
	}

	public static boolean AppExist(Context context, String packageName) {
		return STAppUtils.isApplicationInstalled(context, packageName);
	}
}
