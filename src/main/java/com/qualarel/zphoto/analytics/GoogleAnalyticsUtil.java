/*
 * Sends Google Analytics hits through the app's shared tracker: screen views named from string
 * resources, and events with category, action and label. Both methods need the application context
 * to be a MyPhotoApplication.
 */
package com.qualarel.zphoto.analytics;

import android.content.Context;

import com.qualarel.nocroppics.MyPhotoApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class GoogleAnalyticsUtil {

    /**
     * 使用GOOGLE 统计
     * @param context
     * @param id
     */
    public static void reportScreen(Context context, int id){
        // If the application is not a MyPhotoApplication, this cast throws ClassCastException.
        Tracker t = ((MyPhotoApplication)context.getApplicationContext()).getTracker(MyPhotoApplication.TrackerName.APP_TRACKER);
        // The id must be a string resource id, and its text names the screen on the tracker.
        t.setScreenName(context.getString(id));
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    public static void reportEvents(Context context, String category, String action, String label){
        Tracker t = ((MyPhotoApplication)context.getApplicationContext()).getTracker(MyPhotoApplication.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    }
}
