/*
 * Robolectric tests of the share screen, opened each time with the same two MediaStore image Uris
 * under "saveUri". The first test checks the intents sent for each share target, the Instagram
 * dialog and its stored "don't ask" choice, and that going home closes the pages opened from home.
 * The second opens the screen repeatedly and records whether a ScoreDialog is showing on each
 * visit. Both rely on shared preferences kept in the application across visits, and on installApp,
 * which makes the package manager report a launchable app for a package.
 */
package com.qualarel.nocroppics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.CheckBox;

import com.qualarel.nocroppics.activitys.MainActivity;
import com.qualarel.nocroppics.activitys.SelectPhotoActivity;
import com.qualarel.nocroppics.activitys.ShareActivity;
import com.qualarel.nocroppics.views.InsDialog;
import com.qualarel.nocroppics.views.ScoreDialog;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Job 6: the share screen the editor opens with the saved photos' Uris. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Content Uris for media ids 1 and 2; the intents are expected to carry this exact list.
     */
    private final ArrayList<Uri> saved = new ArrayList<>();

    @Before
    public void savedPhotos() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app.getSharedPreferences("create_icon", 0).edit().putBoolean("message", true).commit();
        // Only the install matters here; the Uris are built directly, not taken from added photos.
        DeviceMediaStore.install();
        for (int i = 1; i <= 2; i++) {
            saved.add(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(i)));
        }
    }

    @Test
    public void shareTargetsInstagramAndBackHome() {
        // Home and the selector are built first, so the final step can check which of them finish.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        SelectPhotoActivity select = Robolectric.buildActivity(SelectPhotoActivity.class).setup().get();
        ShareActivity share = open();

        // Facebook: one ACTION_SEND_MULTIPLE of the images, to the Facebook app when it is installed.
        click(share, R.id.share_feedback);
        // Before the app is installed, the send intent goes out with no package set.
        assertNull(shadowOf(share).getNextStartedActivity().getPackage());
        installApp("com.facebook.katana");
        click(share, R.id.share_feedback);
        Intent facebook = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, facebook.getAction());
        assertEquals("image/*", facebook.getType());
        assertEquals("com.facebook.katana", facebook.getPackage());
        assertEquals(saved, facebook.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        click(share, R.id.share_system);
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent multiple = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, multiple.getAction());
        assertEquals("image/*", multiple.getType());
        assertEquals(saved, multiple.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        // Instagram: the dialog first; without the app, open does nothing.
        click(share, R.id.share_instagram);
        ((InsDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_ins_open).performClick();
        assertNull(shadowOf(share).getNextStartedActivity());
        // Opening without the app leaves ins_show unset.
        assertFalse(app.getSharedPreferences("Ins_dialog", 0).getBoolean("ins_show", false));
        // "Don't ask again" + open stores the choice and opens the app; later taps open it at once.
        installApp("com.instagram.android");
        click(share, R.id.share_instagram);
        InsDialog ask = (InsDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ((CheckBox) ask.findViewById(R.id.cb_ins_dont_ask)).setChecked(true);
        ask.findViewById(R.id.tv_ins_open).performClick();
        assertFalse(ask.isShowing());
        assertTrue(app.getSharedPreferences("Ins_dialog", 0).getBoolean("ins_show", false));
        assertEquals("com.instagram.android", shadowOf(share).getNextStartedActivity().getPackage());
        // Resetting the recorded dialogs lets the null check below prove the third tap shows none.
        ShadowDialog.reset();
        click(share, R.id.share_instagram);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("com.instagram.android", shadowOf(share).getNextStartedActivity().getPackage());

        // Back home: the ad stand-in lets it pass at once; the pages opened from home close, home stays.
        click(share, R.id.iv_share_back_home);
        assertTrue(share.isFinishing());
        assertTrue(select.isFinishing());
        assertFalse(home.isFinishing());
    }

    @Test
    public void scoreDialogOnEveryOtherVisitFromTheThirdUntilRated() {
        boolean[] shown = new boolean[5];
        ShareActivity share = null;
        Dialog latest = null;
        for (int visit = 0; visit < 5; visit++) {
            ShadowDialog.reset();
            share = open();
            latest = ShadowDialog.getLatestDialog();
            shown[visit] = latest instanceof ScoreDialog && latest.isShowing();
        }
        // A dialog is expected on the third and fifth visits only.
        assertTrue(java.util.Arrays.equals(new boolean[]{false, false, true, false, true}, shown));
        latest.findViewById(R.id.tv_score_like).performClick();
        assertTrue(app.getSharedPreferences("Ins_dialog", 0).getBoolean("score_show", false));
        assertTrue(shadowOf(share).getNextStartedActivity().getDataString().endsWith("id=" + app.getPackageName()));
        for (int visit = 5; visit < 7; visit++) {
            ShadowDialog.reset();
            open();
            assertNull(ShadowDialog.getLatestDialog());
        }
    }

    /**
     * Each call builds a fresh activity with the same extras, so only the stored preferences carry
     * over between visits.
     */
    private ShareActivity open() {
        Intent intent = new Intent(app, ShareActivity.class).putParcelableArrayListExtra("saveUri", saved);
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    /**
     * Registers the package, a launcher entry limited to it, and its main activity component, so a
     * launch lookup for the package finds an activity to start.
     */
    private void installApp(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName(pkg, pkg + ".Main"));
    }

    private static void click(ShareActivity share, int id) {
        share.findViewById(id).performClick();
        // Clicks, then runs the main looper's queued tasks so started activities and dialogs are
        // recorded before the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
