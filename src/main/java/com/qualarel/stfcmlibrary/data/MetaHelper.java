package com.qualarel.stfcmlibrary.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the app's server id from the manifest:
 * {@code <meta-data android:name="st_app_id" android:value="..."/>} inside {@code <application>}.
 */
public class MetaHelper {

    public static final String META_KEY_APP_ID = "st_app_id";

    /**
     * The value as text (a number-only value is read as a number and returned as its digits), or
     * null when the meta-data is missing.
     */
    public static String getSTAppId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.containsKey(META_KEY_APP_ID)) {
                return String.valueOf(info.metaData.get(META_KEY_APP_ID));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
