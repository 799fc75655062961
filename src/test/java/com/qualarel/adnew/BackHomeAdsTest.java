/*
 * Drives the share page, the single-photo editor and the collage editor through save and home,
 * then checks the promo and exit ad dialogs on their own. Each test builds its activity with
 * Robolectric, runs the main looper through idle() so that queued messages and click results take
 * effect, and then asserts on finishing state, started intents, view visibility or whether a
 * dialog is showing. Saves go through JobHelp.save, which clicks and then waits for both a new
 * JPEG and a new toast.
 */
package com.qualarel.adnew;

import static com.qualarel.JobHelp.photo;
import static com.qualarel.JobHelp.save;
import static com.qualarel.JobHelp.saveDir;
import static com.qualarel.JobHelp.started;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.qualarel.adnew.widget.ExitAdDialogNew;
import com.qualarel.adnew.widget.GfEAdDialog;
import com.qualarel.adnew.widget.GfIAdDialog;
import com.qualarel.apps.bean.MediaData;
import com.qualarel.nocroppics.MyPhotoApplication;
import com.qualarel.nocroppics.R;
import com.qualarel.nocroppics.activitys.MainActivity;
import com.qualarel.nocroppics.activitys.ShareActivity;
import com.qualarel.zphoto.activity.CustomActivity;
import com.qualarel.zphoto.jigsaw.activity.TemplateJigsawActivity;
import com.qualarel.zphoto.jigsaw.bean.AbsJigsawData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Back-home ads: with the ad stand-ins the back interstitial lets each flow go on once; the native
 * ad views stay hidden; the promo and exit dialogs do what their buttons say.
 */
@RunWith(RobolectricTestRunner.class)
public class BackHomeAdsTest {

    /**
     * Runs every task queued on the main looper, so that handler messages and work posted by a
     * click finish before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sharePageHomeClosesTheTrackedScreensAndNativeAdViewsStayHidden() throws Exception {
        // The share page reads its images from the "saveUri" list extra; one red photo, written to
        // mounted external storage by JobHelp.photo, is enough.
        ArrayList<Uri> saved = new ArrayList<Uri>();
        saved.add(Uri.fromFile(photo(Color.RED)));
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), ShareActivity.class).putParcelableArrayListExtra("saveUri", saved))
                .setup().get();
        // Lets the message queued while the page opens run; the page must still be open after it
        // has run.
        idle();
        assertFalse(share.isFinishing()); // the message sent on opening does not leave the page
        // With no ad loaded, neither ad view takes up layout space, because GONE is used rather
        // than INVISIBLE.
        assertEquals(View.GONE, share.findViewById(R.id.facebook_ad_container).getVisibility());
        assertEquals(View.GONE, share.findViewById(R.id.adView).getVisibility());

        // Home finishes the share page and empties the application's mActivityList of tracked
        // screens.
        share.findViewById(R.id.iv_share_back_home).performClick();
        idle();
        assertTrue(share.isFinishing());
        assertTrue(MyPhotoApplication.getApplication().mActivityList.isEmpty());
    }

    @Test
    public void editorSaveGoesOnToTheSharePageAndItsHomeLeaves() throws Exception {
        // Opens the editor the way a viewer is opened: ACTION_VIEW on a file URI, with the class
        // set explicitly.
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.fromFile(photo(Color.RED)))
                .setClass(RuntimeEnvironment.getApplication(), CustomActivity.class);
        CustomActivity editor = Robolectric.buildActivity(CustomActivity.class, open).setup().get();
        // Real time has to pass so that work on other threads can finish and post back; idle then
        // runs what they posted.
        Thread.sleep(500);
        idle();
        // After saving, the editor stays open with its sliding menu showing, rather than leaving.
        save(saveDir(), () -> shadowOf(editor).clickMenuItem(R.id.action_save));
        assertTrue(editor.getSlidingMenu().isMenuShowing());
        assertFalse(editor.isFinishing());

        shadowOf(editor).clickMenuItem(R.id.action_home);
        idle();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void collageSaveGoesOnAndItsSharePageHomeOpensHomeOnce() throws Exception {
        // Takes the second default template for a 1080x1080 result and gives each of its image
        // slots the same photo, with the slot index as the first MediaData argument.
        AbsJigsawData template = AbsJigsawData.getDefaultJigsawDatas(1080, 1080)[1];
        File photo = photo(Color.RED);
        ArrayList<MediaData> images = new ArrayList<MediaData>();
        for (int i = 0; i < template.getImageCount(); i++) {
            images.add(new MediaData(i, photo.getPath(), "photo.png", 0, photo.length()));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemplateJigsawActivity.class)
                .putExtra(TemplateJigsawActivity.PARAM_KEY_TEMPLATE, template)
                .putExtra(TemplateJigsawActivity.PARAM_KEY_IMAGES, images);
        TemplateJigsawActivity collage = Robolectric.buildActivity(TemplateJigsawActivity.class, intent).setup().get();
        Thread.sleep(500);
        idle();
        save(saveDir(), () -> shadowOf(collage).clickMenuItem(R.id.action_save));
        // started drains every queued start; after saving, none of them goes to MainActivity.
        assertEquals(0, started(shadowOf(collage), MainActivity.class));

        shadowOf(collage).clickMenuItem(R.id.action_home);
        idle();
        // Because the drain above emptied the queue, this counts only what home started: exactly
        // one MainActivity.
        assertEquals(1, started(shadowOf(collage), MainActivity.class));
    }

    @Test
    public void promoDialogsShowForTheirCallerAndTheirButtonsDoWhatTheySay() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Both promo dialogs send the user to the market details page of the package named in
        // gf_pname.
        String market = "market://details?id=" + caller.getString(R.string.gf_pname);

        // Clicking the ad image dismisses the dialog and starts a view of the market URL; clicking
        // close dismisses it and starts nothing.
        GfIAdDialog interstitial = new GfIAdDialog(caller, GfIAdDialog.STYLE_FULLSCREEN);
        interstitial.show();
        assertTrue(interstitial.isShowing());
        interstitial.findViewById(com.cyteto.adnew.R.id.iv_ad_main).performClick();
        assertFalse(interstitial.isShowing());
        assertEquals(market, shadowOf(caller).getNextStartedActivity().getDataString());
        interstitial = new GfIAdDialog(caller, GfIAdDialog.STYLE_FULLSCREEN);
        interstitial.show();
        interstitial.findViewById(com.cyteto.adnew.R.id.ic_close).performClick();
        assertFalse(interstitial.isShowing());
        assertNull(shadowOf(caller).getNextStartedActivity());

        // the caller's own handler: never the home screen's, whose codes end the process
        final List<Integer> messages = new ArrayList<Integer>();
        // The install button dismisses the dialog and opens the market page. The exit button
        // dismisses it and posts a message with what 3, which is delivered only after idle.
        GfEAdDialog exitPromo = new GfEAdDialog(caller, GfEAdDialog.STYLE_FULLSCREEN);
        exitPromo.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        });
        exitPromo.show();
        exitPromo.findViewById(com.cyteto.adnew.R.id.btn_intall).performClick();
        assertFalse(exitPromo.isShowing());
        assertEquals(market, shadowOf(caller).getNextStartedActivity().getDataString());
        // The same dialog instance can be shown again after install has dismissed it.
        exitPromo.show();
        exitPromo.findViewById(com.cyteto.adnew.R.id.btn_exit).performClick();
        idle();
        assertFalse(exitPromo.isShowing());
        // Exactly one message arrived, so install posted none.
        assertEquals("[3]", messages.toString());
    }

    @Test
    public void exitAdDialogShowsButWaitsForAnAdThatNeverLoads() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ExitAdDialogNew exit = new ExitAdDialogNew(caller, ExitAdDialogNew.STYLE_UNFULLSCREEN);
        exit.show();
        assertTrue(exit.isShowing());
        // No ad ever loads in the test, so the dialog never becomes ready.
        assertFalse(exit.isReadyToShow());
        exit.onBackPressed();
        assertTrue(exit.isShowing()); // not cancelable
        // its buttons are wired only once an ad has loaded
        assertFalse(exit.findViewById(com.cyteto.adnew.R.id.tv_cancel).performClick());
        // Once released and dismissed, show no longer brings the dialog back.
        exit.release();
        exit.dismiss();
        exit.show();
        assertFalse(exit.isShowing());
    }
}
