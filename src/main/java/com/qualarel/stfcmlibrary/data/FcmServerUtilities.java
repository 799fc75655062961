package com.qualarel.stfcmlibrary.data;

import android.content.Context;

import com.qualarel.stfcmlibrary.receive.FcmAlarmUtilities;

/**
 * Push registration. Messages are fetched by the local alarms (morning and evening), so
 * registering sets both alarms and the receiver of the messages. Called on every process start.
 */
public class FcmServerUtilities {

    private static final int MORNING_HOUR = 9;
    private static final int MORNING_MINUTE = 0;
    private static final int NIGHT_HOUR = 20;
    private static final int NIGHT_MINUTE = 0;

    public static void register(Context context, STGcmInappOperation operation) {
        FcmAlarmUtilities.setLocalAlarm(context.getApplicationContext(), MORNING_HOUR, MORNING_MINUTE,
                NIGHT_HOUR, NIGHT_MINUTE, operation);
    }
}
