package com.qualarel.zphoto.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.qualarel.comment.CommentAttentionDisplayer;
import com.qualarel.nocroppics.R;
import com.qualarel.zphoto.activity.CustomActivity;
import com.qualarel.zphoto.prefs.ApplicationPreference;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Rating: the rate dialog after saves as the code counts; the attention dialog for a caller. */
@RunWith(RobolectricTestRunner.class)
public class RatingTest {

    private static Dialog rateDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(com.cyteto.adnew.R.id.btn_comment_rate) != null) {
                return d;
            }
        }
        return null;
    }

    /** Save from the editor, then again from the share page's gallery button. */
    private static void save(CustomActivity editor, File saveDir, boolean first) throws InterruptedException {
        int before = saveDir.list((d, n) -> n.endsWith(".jpg")).length;
        if (first) {
            shadowOf(editor).clickMenuItem(R.id.action_save);
        } else {
            editor.findViewById(R.id.main_menu_gallery).performClick();
        }
        for (int i = 0; i < 400 && saveDir.list((d, n) -> n.endsWith(".jpg")).length == before; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200)); // the dialog waits 900 ms
    }

    @Test
    public void aSaveShowsTheRateDialogAndRateOpensTheStorePageForGood() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/photo.jpg");
        photo.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        File saveDir = new File(ApplicationPreference.getSavePath(RuntimeEnvironment.getApplication()));
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.fromFile(photo))
                .setClass(RuntimeEnvironment.getApplication(), CustomActivity.class);
        CustomActivity editor = Robolectric.buildActivity(CustomActivity.class, open).setup().get();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        save(editor, saveDir, true); // the first counted save
        Dialog rate = rateDialog();
        rate.findViewById(com.cyteto.adnew.R.id.btn_comment_rate).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(rate.isShowing());
        Intent store = null;
        for (Intent i = shadowOf(editor).getNextStartedActivity(); i != null; i = shadowOf(editor).getNextStartedActivity()) {
            store = i;
        }
        assertEquals("market://details?id=" + editor.getPackageName(), store.getDataString());

        for (int n = 0; n < 3; n++) {
            save(editor, saveDir, false);
            assertNull(rateDialog());
        }
    }

    @Test
    public void attentionDialogShowsOnTheSixthCallLaterDelaysItAndRateOpensTheStore() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        for (int round = 0; round < 2; round++) {
            for (int call = 0; call < 5; call++) {
                CommentAttentionDisplayer.showCommentAttentionDialog(caller);
                assertNull(ShadowAlertDialog.getLatestAlertDialog());
            }
            CommentAttentionDisplayer.showCommentAttentionDialog(caller);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            ShadowAlertDialog.reset();
            if (round == 0) {
                dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick(); // later
                shadowOf(Looper.getMainLooper()).idle();
                assertNull(shadowOf(caller).getNextStartedActivity());
            } else {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // rate now
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals("market://details?id=" + caller.getPackageName(),
                        shadowOf(caller).getNextStartedActivity().getDataString());
            }
        }
    }
}
