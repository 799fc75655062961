package com.qualarel.nocroppics.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.qualarel.moreapp.util.STAppUtils;
import com.qualarel.nocroppics.R;
import com.qualarel.zphoto.utils.SettingUtils;

public class CreateMessageUtils {

    private static final String PREF_NAME = "create_shortcut";
    private static final String PREF_KEY_CREATED = "created";

    /**
     * On the first call only, asks the launcher for a home screen shortcut to the calling
     * activity (the home screen), with the app's name and icon.
     */
    public static void setCreateIcon(Activity activity) {
        SharedPreferences pref = activity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        if (!pref.getBoolean(PREF_KEY_CREATED, false)) {
            STAppUtils.createShortcut(activity, R.string.app_name, R.drawable.ic_launcher,
                    activity.getClass().getName());
            pref.edit().putBoolean(PREF_KEY_CREATED, true).apply();
        }
    }

    /**
     * Opens an email to the feedback address with the device facts, as the settings page does.
     */
    public static void handFeedback(Context context) {
        SettingUtils.feedback(context);
    }
}
