/*
 * Thin static helpers: screen sizes come from the resources' display metrics, and the install
 * check is passed on to STAppUtils.
 */
package com.qualarel.nocroppics.utils;

import android.content.Context;

import com.qualarel.moreapp.util.STAppUtils;

/**
 * Screen size in pixels and installed-app checks.
 */
public class SystemUtil {

    /**
     * Follows the current orientation, since display metrics change with the configuration.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return STAppUtils.isApplicationInstalled(context, packageName);
    }
}
