package com.qualarel.adnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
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
import com.qualarel.zphoto.prefs.ApplicationPreference;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Back-home ads: with the ad stand-ins the back interstitial lets each flow go on once; the native
 * ad views stay hidden; the promo and exit dialogs do what their buttons say.
 */
@RunWith(RobolectricTestRunner.class)
public class BackHomeAdsTest {

    private File photo;
    private File saveDir;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        photo = new File(Environment.getExternalStorageDirectory(), "DCIM/photo.jpg");
        photo.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // the save folder the app uses (fixed when its constants load)
        saveDir = new File(ApplicationPreference.getSavePath(RuntimeEnvironment.getApplication()));
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }


    private int savedPhotos() {
        String[] names = saveDir.list((d, n) -> n.endsWith(".jpg"));
        return names == null ? 0 : names.length;
    }

    private static int started(ShadowActivity shadow, Class<?> target) {
        int count = 0;
        for (Intent i = shadow.getNextStartedActivity(); i != null; i = shadow.getNextStartedActivity()) {
            ComponentName c = i.getComponent();
            if (c != null && c.getClassName().equals(target.getName())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void sharePageHomeClosesTheTrackedScreensAndNativeAdViewsStayHidden() {
        ArrayList<Uri> saved = new ArrayList<Uri>();
        saved.add(Uri.fromFile(photo));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putParcelableArrayListExtra("saveUri", saved);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the message sent on opening does not leave the page
        assertFalse(share.isFinishing());
        assertEquals(View.GONE, share.findViewById(R.id.facebook_ad_container).getVisibility());
        assertEquals(View.GONE, share.findViewById(R.id.adView).getVisibility());

        share.findViewById(R.id.iv_share_back_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(share.isFinishing());
        assertTrue(MyPhotoApplication.getApplication().mActivityList.isEmpty());
    }

    @Test
    public void editorSaveGoesOnToTheSharePageAndItsHomeLeaves() throws Exception {
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.fromFile(photo))
                .setClass(RuntimeEnvironment.getApplication(), CustomActivity.class);
        CustomActivity editor = Robolectric.buildActivity(CustomActivity.class, open).setup().get();
        waitFor(() -> editor.findViewById(R.id.iv_bg) != null);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        int before = savedPhotos();
        shadowOf(editor).clickMenuItem(R.id.action_save);
        waitFor(() -> savedPhotos() == before + 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.getSlidingMenu().isMenuShowing());
        assertFalse(editor.isFinishing());

        shadowOf(editor).clickMenuItem(R.id.action_home);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void collageSaveGoesOnAndItsSharePageHomeOpensHomeOnce() throws Exception {
        AbsJigsawData template = null;
        for (AbsJigsawData d : AbsJigsawData.getDefaultJigsawDatas(1080, 1080)) {
            if (d.getId() != -1 && template == null) {
                template = d;
            }
        }
        ArrayList<MediaData> images = new ArrayList<MediaData>();
        for (int i = 0; i < template.getImageCount(); i++) {
            images.add(new MediaData(i, photo.getPath(), "photo.jpg", 0, photo.length()));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemplateJigsawActivity.class)
                .putExtra(TemplateJigsawActivity.PARAM_KEY_TEMPLATE, template)
                .putExtra(TemplateJigsawActivity.PARAM_KEY_IMAGES, images);
        TemplateJigsawActivity collage = Robolectric.buildActivity(TemplateJigsawActivity.class, intent).setup().get();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        int before = savedPhotos();
        shadowOf(collage).clickMenuItem(R.id.action_save);
        waitFor(() -> savedPhotos() == before + 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, started(shadowOf(collage), MainActivity.class));

        shadowOf(collage).clickMenuItem(R.id.action_home);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, started(shadowOf(collage), MainActivity.class));
    }

    @Test
    public void promoDialogsShowForTheirCallerAndTheirButtonsDoWhatTheySay() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        String market = "market://details?id=" + caller.getString(R.string.gf_pname);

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

        final List<Integer> messages = new ArrayList<Integer>();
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
        exitPromo.show();
        exitPromo.findViewById(com.cyteto.adnew.R.id.btn_exit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(exitPromo.isShowing());
        assertEquals("[3]", messages.toString());
    }

    @Test
    public void exitAdDialogShowsButWaitsForAnAdThatNeverLoads() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ExitAdDialogNew exit = new ExitAdDialogNew(caller, ExitAdDialogNew.STYLE_UNFULLSCREEN);
        exit.show();
        assertTrue(exit.isShowing());
        assertFalse(exit.isReadyToShow());
        exit.onBackPressed();
        assertTrue(exit.isShowing()); // not cancelable
        // its buttons are wired only when the ad has loaded
        assertFalse(exit.findViewById(com.cyteto.adnew.R.id.tv_cancel).performClick());
        exit.release();
        exit.dismiss();
        exit.show();
        assertFalse(exit.isShowing());
    }
}
