/*
 * Hosts SettingFragment in a minimal FragmentActivity and clicks rows 0 to 4 in turn. It checks
 * the stored size and folder and the intents the other three rows send. The folder row goes
 * through PathSelectActivity for a result, which is replayed into the host. The test then opens
 * the editor on a blue photo and saves from the menu. It reads the saved JPEG's bounds to confirm
 * the chosen folder and size were used.
 */
package com.qualarel.zphoto.fragment;

import static com.qualarel.JobHelp.photo;
import static com.qualarel.JobHelp.save;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qualarel.nocroppics.R;
import com.qualarel.zphoto.Constants;
import com.qualarel.zphoto.activity.CustomActivity;
import com.qualarel.zphoto.activity.PathSelectActivity;
import com.qualarel.zphoto.bean.Size;
import com.qualarel.zphoto.prefs.ApplicationPreference;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Settings, hosted by a caller: size and folder chosen, stored and used by the next save. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    /** A caller hosting the settings list (nothing in the app hosts it). */
    public static class Host extends FragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            // A fixed id gives the fragment a container to be added into.
            root.setId(android.R.id.custom);
            setContentView(root);
            // commitNow adds the fragment synchronously, so the settings list exists as soon as
            // setup returns.
            getSupportFragmentManager().beginTransaction().add(root.getId(), new SettingFragment()).commitNow();
        }
    }

    /**
     * Clicks a row, then runs posted work so dialogs and started activities are visible to the
     * caller.
     */
    private static void click(ListView list, int row) {
        shadowOf(list).performItemClick(row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the row whose File has the given name; fails the test when the listing has no such
     * folder.
     */
    private static void openFolder(PathSelectActivity picker, String name) {
        ListView dirs = (ListView) picker.findViewById(R.id.lv_paths);
        for (int i = 0; i < dirs.getAdapter().getCount(); i++) {
            if (((File) dirs.getAdapter().getItem(i)).getName().equals(name)) {
                shadowOf(dirs).performItemClick(i);
                return;
            }
        }
        fail("no folder " + name);
    }

    @Test
    public void sizeAndFolderAreStoredAndUsedByTheNextSaveAndTheOtherRowsSendIntents() throws Exception {
        File photo = photo(Color.BLUE);
        // Creates Pictures/Mine and a sibling Other, so the picker can go into Other, back up,
        // then into Mine.
        File chosen = new File(Environment.getExternalStorageDirectory(), "Pictures/Mine");
        chosen.mkdirs();
        new File(chosen.getParentFile(), "Other").mkdirs();
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ShadowActivity hostShadow = shadowOf(host);
        ListView settings = host.findViewById(R.id.lv_setting);

        click(settings, 0); // size: the smaller one
        Size smaller = Constants.getResultResolutions()[0];
        // First item of the size dialog matches the first, smaller resolution.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(0);
        assertEquals(smaller, ApplicationPreference.getResultResolution(host));

        click(settings, 1); // folder: browse, go up, browse again, confirm
        ShadowActivity.IntentForResult request = hostShadow.getNextStartedActivityForResult();
        PathSelectActivity picker = Robolectric.buildActivity(PathSelectActivity.class, request.intent).setup().get();
        openFolder(picker, "Pictures");
        openFolder(picker, "Other");
        // The current-path row goes up one level, from Other back to Pictures.
        picker.findViewById(R.id.layout_current_path).performClick();
        openFolder(picker, "Mine");
        assertEquals(chosen.getPath(), ((TextView) picker.findViewById(R.id.tv_current_path)).getText().toString());
        picker.findViewById(R.id.ib_confirm).performClick();
        assertTrue(picker.isFinishing());
        // Replays the picker's result into the host, which stores the path and updates row 1's
        // text.
        hostShadow.receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(chosen.getPath(), ApplicationPreference.getSavePath(host));
        TextView shown = settings.getChildAt(1).findViewById(R.id.tv_setting_content);
        assertEquals(chosen.getPath(), shown.getText().toString());

        click(settings, 2); // score
        // The rate row opens the market page for this package.
        assertEquals("market://details?id=" + host.getPackageName(), hostShadow.getNextStartedActivity().getDataString());
        click(settings, 3); // feedback
        Intent mail = hostShadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        click(settings, 4); // share
        assertEquals(host.getString(R.string.share_msg), hostShadow.getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        // the next save: that folder, that size
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.fromFile(photo)).setClass(host, CustomActivity.class);
        CustomActivity editor = Robolectric.buildActivity(CustomActivity.class, open).setup().get();
        // Sleeps half a second, then idles the main looper, so the editor's photo loading can
        // settle before saving.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        save(chosen, () -> shadowOf(editor).clickMenuItem(R.id.action_save));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // Decodes bounds only, from the first .jpg listed in the chosen folder; its size must
        // equal the smaller resolution.
        BitmapFactory.decodeFile(chosen.listFiles((d, n) -> n.endsWith(".jpg"))[0].getPath(), size);
        assertEquals(smaller, new Size(size.outWidth, size.outHeight));
    }
}
