/*
 * Reports whether the device runs API level 21 or newer.
 */
package com.qualarel.zphoto.utils;

import android.os.Build;

public class VersionUtil {

    public static boolean isOverVersion21() {
        return Build.VERSION.SDK_INT >= 21;
    }
    
}
