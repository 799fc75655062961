/*
 * Builds and shows a toast in one call, from a string resource or from text.
 */
package com.qualarel.zphoto.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short message; duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
 */
public class ToastUtils {

    /**
     * resId is looked up as a string through the given context.
     */
    public static void showToast(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }

    public static void showToast(Context context, CharSequence text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
