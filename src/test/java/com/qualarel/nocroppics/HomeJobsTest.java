/*
 * Robolectric tests of the application's start and of MainActivity, the home screen. Before each
 * test, external storage reports as mounted and ButterKnife's static click gate is reopened. click
 * performs a click and then idles the main looper, so posted work runs and the next click is let
 * through. next takes the next started intent off Robolectric's queue and requires that one
 * exists. shortcuts filters every broadcast the application has sent down to shortcut installs.
 */
package com.qualarel.nocroppics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.google.android.gms.analytics.ExceptionReporter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualarel.album.activity.ImagePickActivity;
import com.qualarel.nocroppics.activitys.MainActivity;
import com.qualarel.nocroppics.activitys.SelectPhotoActivity;
import com.qualarel.nocroppics.activitys.StickerFontStoreActivity;
import com.qualarel.stfcmlibrary.receive.AlarmclockReceive;
import com.qualarel.zphoto.activity.CustomActivity;
import com.qualarel.zphoto.jigsaw.activity.JigsawPickActivity;

import butterknife.internal.DebouncingOnClickListener;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-3 of the app module: the application's start, the first run of home, home's buttons. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * This is the MyPhotoApplication instance, which is why it can be cast below to run onCreate
     * again.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void mount() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // ButterKnife lets one click through until a post re-opens it; a post left by an earlier
        // test dies with that test's looper.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    @Test
    public void applicationStartSetsAlarmsFoldersReporterAndLoader() {
        // Robolectric has already run MyPhotoApplication.onCreate, with no network reachable.
        List<ShadowAlarmManager.ScheduledAlarm> alarms =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        // The start schedules exactly two alarms, and the PendingIntent of each one targets
        // AlarmclockReceive.
        assertEquals(2, alarms.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(AlarmclockReceive.class.getName(), fired.getComponent().getClassName());
        }
        // The default Robolectric screen is 320 px wide: the narrow resolutions.
        assertEquals(480, com.qualarel.zphoto.Constants.RESULT_RESOLUTION_LEVEL1.getWidth());
        assertEquals(640, com.qualarel.zphoto.Constants.RESULT_RESOLUTION_LEVEL2.getWidth());
        // The three folders must exist as directories once the start has run.
        for (String dir : new String[]{com.qualarel.zphoto.Constants.INKPIC_PATH,
                com.qualarel.zphoto.Constants.FONT_PATH, com.qualarel.zphoto.Constants.STICKER_PATH}) {
            assertTrue(dir, new File(dir).isDirectory());
        }
        assertTrue(ImageLoader.getInstance().isInited());

        // The reporter stands first and hands each uncaught exception on to the handler before it.
        Thread.UncaughtExceptionHandler reporter = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(reporter instanceof ExceptionReporter);
        Throwable[] seen = new Throwable[1];
        // A recording handler is made the default, so the reporter that onCreate installs next
        // sits in front of it; the finally block restores the first reporter for later tests.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> seen[0] = e);
        try {
            ((MyPhotoApplication) app).onCreate();
            RuntimeException boom = new RuntimeException("boom");
            // Sending the exception to the new default handler must reach the recorder unchanged.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
            assertSame(boom, seen[0]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(reporter);
        }
    }

    @Test
    public void firstRunShowsPolicyOnceAndCreatesShortcutOnce() {
        // On the first run the create_icon preference is unset, so home shows the policy dialog.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(policy.isShowing());
        // Agreeing closes the dialog, stores message=true and sends one shortcut broadcast.
        policy.findViewById(R.id.bt_agree).performClick();
        assertFalse(policy.isShowing());
        assertTrue(app.getSharedPreferences("create_icon", 0).getBoolean("message", false));
        assertEquals(1, shortcuts().size());
        Intent launch = shortcuts().get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        // Clearing the latest dialog lets the null below prove that the second start showed none.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
        // Broadcasts add up over the test, so a count still at 1 shows the second start sent no
        // new shortcut.
        assertEquals(1, shortcuts().size());
        assertFalse(home.isFinishing());
    }

    @Test
    public void homeButtonsOpenTheirScreensAndOneBackShowsTheHint() {
        // commit writes the flag synchronously before home starts, so no policy dialog gets in the
        // way of the clicks.
        app.getSharedPreferences("create_icon", 0).edit().putBoolean("message", true).commit();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This feedback panel's visibility is followed through the clicks below.
        View panel = home.findViewById(R.id.rl_feedback);

        click(home, R.id.tv_edit);
        Intent edit = next(home);
        assertEquals(ImagePickActivity.class.getName(), edit.getComponent().getClassName());
        // Edit goes through the image picker, which is given the editor's class name as its
        // target.
        assertEquals(CustomActivity.class.getName(), edit.getStringExtra("param_key_target_activity_name"));
        // The more button shows the panel, collage leaves it showing, and the main select hides
        // it.
        click(home, R.id.iv_home_more);
        assertEquals(View.VISIBLE, panel.getVisibility());
        click(home, R.id.tv_collage);
        assertEquals(JigsawPickActivity.class.getName(), next(home).getComponent().getClassName());
        assertEquals(View.VISIBLE, panel.getVisibility());
        click(home, R.id.rl_main_select);
        assertEquals(SelectPhotoActivity.class.getName(), next(home).getComponent().getClassName());
        assertEquals(View.GONE, panel.getVisibility());

        click(home, R.id.tv_store);
        org.robolectric.shadows.ShadowActivity.IntentForResult store = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(StickerFontStoreActivity.class.getName(), store.intent.getComponent().getClassName());
        // The store is opened for a result with request code 20000 and type 1.
        assertEquals(20000, store.requestCode);
        assertEquals(1, store.intent.getIntExtra(StickerFontStoreActivity.PARAM_KEY_TYPE, -1));
        // The same intent is also queued as a plain start, so next takes it off here and the later
        // checks start from an empty queue.
        assertSame(store.intent, next(home));

        // The panel is reopened first, because share is reached from it, and sharing hides it
        // again.
        click(home, R.id.iv_home_more);
        click(home, R.id.tv_share);
        Intent chooser = next(home);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", text.getType());
        assertEquals(home.getString(R.string.download), text.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(View.GONE, panel.getVisibility());

        click(home, R.id.iv_home_ins);
        assertEquals("http://instagram.com/_u/nocroppics", next(home).getDataString());
        click(home, R.id.iv_home_rate);
        assertTrue(next(home).getDataString().endsWith("id=" + home.getPackageName()));
        click(home, R.id.tv_feedback);
        Intent mail = next(home);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        String promoted = home.getString(R.string.gf_pname);
        click(home, R.id.rl_local_ad);
        assertTrue(next(home).getDataString().endsWith("id=" + promoted));
        // Once the promoted package counts as installed, the same tap starts no activity.
        PackageInfo installed = new PackageInfo();
        installed.packageName = promoted;
        shadowOf(app.getPackageManager()).installPackage(installed);
        click(home, R.id.rl_local_ad);
        assertNull(shadowOf(home).getNextStartedActivity());

        // One back press: only the hint (the second press would end the JVM).
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The text is compared literally, so it depends on the default locale's string.
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
    }

    private static void click(MainActivity home, int id) {
        home.findViewById(id).performClick();
        // Idling runs the post that reopens ButterKnife's click gate, without which the next click
        // in a test would be swallowed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent next(MainActivity home) {
        // This removes the intent from the queue, and the null check fails the test if the click
        // started nothing.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private static List<Intent> shortcuts() {
        List<Intent> sent = new java.util.ArrayList<>();
        // This lists every broadcast the application has sent since the test began, not only those
        // from the latest start.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) {
                sent.add(i);
            }
        }
        return sent;
    }
}
