/*
 * Schedules two daily repeating RTC_WAKEUP alarms, morning and night, that broadcast to
 * AlarmclockReceive. It also keeps the callback that sendPushData forwards server replies to.
 * setLocalAlarm must run before any sendPushData in a process, because OPERATION starts as null.
 */
package com.qualarel.stfcmlibrary.receive;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.qualarel.stfcmlibrary.data.STGcmInappOperation;

import java.util.Calendar;

public class FcmAlarmUtilities {
    public FcmAlarmUtilities() {
    }

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day, which fits in an int.
     */
    private static final int INTERVAL = 24 * 60 * 60 * 1000; //闹钟间隔
    public static STGcmInappOperation OPERATION = null;

    public static void sendPushData(String json) {
        OPERATION.getCustomJson(json);
    }

    public static void setLocalAlarm(Context context, int morning_hour,
                                     int morning_minutes, int night_hour, int night_minutes, STGcmInappOperation STGcmInappOperation) {
        OPERATION = STGcmInappOperation;
        // Request codes 1 and 2 give the two alarms separate PendingIntents. With
        // FLAG_CANCEL_CURRENT, a second call replaces an alarm of the same code instead of adding
        // a duplicate.
        initAlarm(context, morning_hour, morning_minutes, 1);
        initAlarm2(context, night_hour, night_minutes, 2);
    }

    private static void initAlarm(Context context, int hour, int minute, int requestCode) {

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar mCalendar = Calendar.getInstance();
        // The Calendar keeps today's date and the current milliseconds, so the result is today's
        // given time, which may already have passed.
        mCalendar.set(Calendar.HOUR_OF_DAY, hour);
        mCalendar.set(Calendar.MINUTE, minute);
        mCalendar.set(Calendar.SECOND, 0);
        Intent intent = new Intent(context, AlarmclockReceive.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            // From KitKat on, setInexactRepeating lets the system batch alarms, so the alarm may
            // fire later than the set minute.
            am.setInexactRepeating(AlarmManager.RTC_WAKEUP, calMethod(mCalendar.getTimeInMillis()), INTERVAL, pendingIntent);
        } else {
            am.setRepeating(AlarmManager.RTC_WAKEUP, calMethod(mCalendar.getTimeInMillis()), INTERVAL, pendingIntent);
        }
    }

    private static void initAlarm2(Context context, int hour, int minute, int requestCode) {

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.set(Calendar.HOUR_OF_DAY, hour);
        mCalendar.set(Calendar.MINUTE, minute);
        mCalendar.set(Calendar.SECOND, 0);
        Intent intent = new Intent(context, AlarmclockReceive.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setInexactRepeating(AlarmManager.RTC_WAKEUP, calMethod(mCalendar.getTimeInMillis()), INTERVAL, pendingIntent);
        } else {
            am.setRepeating(AlarmManager.RTC_WAKEUP, calMethod(mCalendar.getTimeInMillis()), INTERVAL, pendingIntent);
        }

    }

    /**
     * Returns the start time unchanged if it is still ahead. Otherwise it returns the start time
     * plus one day. For example, at 10:00 a morning time of 08:00 gives today's 08:00, which has
     * passed, so the alarm starts at 08:00 tomorrow. A time exactly equal to now also moves to
     * tomorrow.
     */
    private static long calMethod(long timeInMillis) {
        long time = 0;
        if (timeInMillis > System.currentTimeMillis()) {
            time = timeInMillis;
            Log.e("calMethod", "dateTime>System.currentTimeMillis()");
        } else {
            time = timeInMillis + INTERVAL;
            Log.e("calMethod", "dateTime<System.currentTimeMillis()");
        }
        return time;
    }

}
