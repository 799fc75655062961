/*
 * Receives the alarm broadcasts that FcmAlarmUtilities schedules. It logs and toasts the current
 * time, then starts AlarmClockServer to fetch push data.
 */
package com.qualarel.stfcmlibrary.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import java.util.Calendar;

public class AlarmclockReceive extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        Log.e("alarmclick", hour + "===" + minute + "===" + second);
        Toast.makeText(context, "hour=" + hour + "=minute=" + minute + "=second=" + second, Toast.LENGTH_SHORT).show();
        // The service does its network work off the main thread, outside the short-lived receiver
        // callback.
        Intent intent1 = new Intent(context, AlarmClockServer.class);
        context.startService(intent1);

    }
}
