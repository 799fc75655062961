package com.qualarel.stfcmlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.qualarel.stfcmlibrary.receive.AlarmClockServer;
import com.qualarel.stfcmlibrary.receive.AlarmclockReceive;
import com.qualarel.stubs.server.ServiceStandIn;
import com.qualarel.stubs.server.StandIns;

import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** Daily push: the start sets daily morning and evening alarms; a fired one fetches and notifies. */
@RunWith(RobolectricTestRunner.class)
public class DailyPushTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Assigned partway through the test and stopped in tearDown.
     */
    private ServiceStandIn standIn;

    @After
    public void tearDown() throws Exception {
        StandIns.stopServiceStandIn(standIn);
    }

    @Test
    public void aFiredAlarmPostsTheAppIdAndShowsThePushedMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The test sets no alarm itself; these come from the application start that Robolectric
        // ran before the test body.
        List<ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getScheduledAlarms();
        assertEquals(2, alarms.size());
        for (ScheduledAlarm alarm : alarms) {
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            // Strictly later than now: at 21:00, for example, the 9 o'clock alarm must be next
            // morning and the 20 o'clock one tomorrow evening.
            assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            // The hour is read in the default time zone, through Calendar.getInstance.
            assertTrue(at.get(Calendar.HOUR_OF_DAY) == 9 || at.get(Calendar.HOUR_OF_DAY) == 20);
            assertEquals(AlarmclockReceive.class.getName(),
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        }

        standIn = StandIns.startServiceStandIn(tmp.getRoot());
        standIn.setPushMessage("{\"title\":\"Today\",\"content\":\"Ten new stickers\"}");
        // Sending the PendingIntent delivers the broadcast to AlarmclockReceive. Robolectric only
        // records the service it starts, which is why the service is read back and built by hand.
        alarms.get(0).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AlarmClockServer.class.getName(), started.getComponent().getClassName());

        // Flags 0 and start id 1 drive onStartCommand, which is where the fetch begins.
        Robolectric.buildService(AlarmClockServer.class, started).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fetch completes asynchronously, so this polls up to 400 times at 25 ms (about 10
        // seconds), idling the main looper each time so posted work can run. It stops at the first
        // notification; if none appears, get(0) below throws.
        for (int i = 0; i < 400 && shadowOf(nm).getAllNotifications().isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[/appWeb/channel/pushMessage.do {\"appId\":\"10038\"}]", standIn.getRequests().toString());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Today", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ten new stickers", n.extras.getString(Notification.EXTRA_TEXT));
    }
}
