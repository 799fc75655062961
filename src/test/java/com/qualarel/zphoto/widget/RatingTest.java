/*
 * Exercises two rating prompts under Robolectric: the rate dialog the editor shows after a save,
 * and the attention dialog a caller asks for through CommentAttentionDisplayer. Saves go through
 * JobHelp.save, and then the main looper is advanced so that delayed posts run. Dialogs are found
 * in Robolectric's record of shown dialogs, and the store page is read off the queue of started
 * activities.
 */
package com.qualarel.zphoto.widget;

import static com.qualarel.JobHelp.photo;
import static com.qualarel.JobHelp.save;
import static com.qualarel.JobHelp.saveDir;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.qualarel.comment.CommentAttentionDisplayer;
import com.qualarel.nocroppics.R;
import com.qualarel.zphoto.activity.CustomActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Rating: the rate dialog after saves as the code counts; the attention dialog for a caller. */
@RunWith(RobolectricTestRunner.class)
public class RatingTest {

    /**
     * Returns the first recorded dialog that is still on screen and holds the rate button, or
     * null. Checking isShowing means a rate dialog that was dismissed earlier never counts as a
     * new one.
     */
    private static Dialog rateDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(com.cyteto.adnew.R.id.btn_comment_rate) != null) {
                return d;
            }
        }
        return null;
    }

    /** Saves from the editor, or again from the share page's gallery button. */
    private static void saveFrom(CustomActivity editor, boolean first) throws InterruptedException {
        save(saveDir(), first ? () -> shadowOf(editor).clickMenuItem(R.id.action_save)
                : () -> editor.findViewById(R.id.main_menu_gallery).performClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200)); // the dialog waits 900 ms
    }

    @Test
    public void theFirstCountedSaveShowsTheRateDialogAndRateOpensTheStorePageForGood() throws Exception {
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.fromFile(photo(Color.GREEN)))
                .setClass(RuntimeEnvironment.getApplication(), CustomActivity.class);
        CustomActivity editor = Robolectric.buildActivity(CustomActivity.class, open).setup().get();
        // The real sleep gives work off the main thread time to finish, because idle() only drains
        // the main looper's queue.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        saveFrom(editor, true);
        Dialog rate = rateDialog();
        rate.findViewById(com.cyteto.adnew.R.id.btn_comment_rate).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(rate.isShowing());
        Intent store = null;
        // Drains every started intent and keeps the last one, so any earlier start from the editor
        // cannot hide the store intent.
        for (Intent i = shadowOf(editor).getNextStartedActivity(); i != null; i = shadowOf(editor).getNextStartedActivity()) {
            store = i;
        }
        assertEquals("market://details?id=" + editor.getPackageName(), store.getDataString());
        // After rate is pressed, three more saves through the share page's gallery button must
        // show no rate dialog.
        for (int n = 0; n < 3; n++) {
            saveFrom(editor, false);
            assertNull(rateDialog());
        }
    }

    @Test
    public void attentionDialogShowsOnTheSixthCallLaterDelaysItAndRateOpensTheStore() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // In each round, five calls show nothing and the sixth shows the dialog. Round 0 presses
        // later, and the count then restarts, so round 1 again needs six calls. Round 1 presses
        // rate now.
        for (int round = 0; round < 2; round++) {
            for (int call = 0; call < 5; call++) {
                CommentAttentionDisplayer.showCommentAttentionDialog(caller);
                assertNull(ShadowAlertDialog.getLatestAlertDialog());
            }
            CommentAttentionDisplayer.showCommentAttentionDialog(caller);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            // Resetting here makes the next round's assertNull checks see only dialogs made after
            // this point, while the kept reference still allows the click.
            ShadowAlertDialog.reset();
            dialog.getButton(round == 0 ? DialogInterface.BUTTON_NEUTRAL : DialogInterface.BUTTON_POSITIVE)
                    .performClick(); // later, then rate now
            shadowOf(Looper.getMainLooper()).idle();
            Intent opened = shadowOf(caller).getNextStartedActivity();
            if (round == 0) {
                // Later dismisses the dialog without starting any activity.
                assertNull(opened);
            } else {
                assertEquals("market://details?id=" + caller.getPackageName(), opened.getDataString());
            }
        }
    }
}
