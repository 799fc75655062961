/*
 * Receives the custom JSON of a push message and requires a content field. It fills in the app
 * name when the title is missing, then hands the text and optional url to showNotification, which
 * builds the tap intent and posts the notification.
 */
package com.qualarel.nocroppics.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.qualarel.nocroppics.MyPhotoApplication;
import com.qualarel.nocroppics.R;
import com.qualarel.stfcmlibrary.data.STGcmInappOperation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the push message into a notification. The message is a JSON object
 * {"title": optional, "content": text, "url": optional}; tapping the notification opens the url,
 * or the app when there is none. A reply without content shows nothing.
 */
public class LegoGcmInterface implements STGcmInappOperation {

    /**
     * One fixed id, so each new message replaces the notification still showing from the last one.
     */
    private static final int NOTIFICATION_ID = 1;

    @Override
    public void getCustomJson(String json) {
        Context context = MyPhotoApplication.getApplication();
        if (context == null || TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject message = new JSONObject(json);
            // optString returns an empty string for a missing key, which the isEmpty checks catch.
            String content = message.optString("content");
            if (TextUtils.isEmpty(content)) {
                return;
            }
            String title = message.optString("title");
            if (TextUtils.isEmpty(title)) {
                title = context.getString(R.string.app_name);
            }
            showNotification(context, title, content, message.optString("url"));
        } catch (JSONException e) {
            // Malformed JSON is only logged; no notification appears.
            e.printStackTrace();
        }
    }

    private void showNotification(Context context, String title, String content, String url) {
        Intent intent;
        if (TextUtils.isEmpty(url)) {
            // May be null when the package has no launcher activity; the notification then has no
            // tap action.
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(content)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setAutoCancel(true);
        if (intent != null) {
            // Needed to start an activity from a non-activity context such as the application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            // FLAG_IMMUTABLE exists from API 23 on; newer platform versions require a mutability
            // flag on every PendingIntent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, flags));
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(NOTIFICATION_ID, builder.build());
    }
}
