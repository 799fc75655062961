package com.qualarel.zphoto.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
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
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Settings, hosted by a caller: resolution and save folder chosen, stored and used by a save. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    /** A caller hosting the settings list (nothing in the app hosts it). */
    public static class Host extends FragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            root.setId(android.R.id.custom);
            setContentView(root);
            getSupportFragmentManager().beginTransaction().add(root.getId(), new SettingFragment()).commitNow();
        }
    }

    private static void click(ListView list, int row) {
        shadowOf(list).performItemClick(row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickDir(PathSelectActivity picker, String name) {
        ListView dirs = (ListView) picker.findViewById(R.id.lv_paths);
        for (int i = 0; i < dirs.getAdapter().getCount(); i++) {
            if (((File) dirs.getAdapter().getItem(i)).getName().equals(name)) {
                shadowOf(dirs).performItemClick(i);
                return;
            }
        }
        throw new AssertionError("no folder " + name);
    }

    @Test
    public void resolutionAndFolderAreStoredAndUsedByTheNextSaveAndTheOtherRowsSendIntents() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        File chosen = new File(root, "Pictures/Mine");
        chosen.mkdirs();
        new File(root, "Pictures/Other").mkdirs();
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ShadowActivity hostShadow = shadowOf(host);
        ListView settings = host.findViewById(R.id.lv_setting);

        // resolution: the first of the offered sizes
        click(settings, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Size smaller = Constants.getResultResolutions()[0];
        shadowOf(dialog.getListView()).performItemClick(0);
        assertEquals(smaller, ApplicationPreference.getResultResolution(host));

        // folder: browse, go up, browse again, confirm
        click(settings, 1);
        ShadowActivity.IntentForResult request = hostShadow.getNextStartedActivityForResult();
        assertEquals(PathSelectActivity.class.getName(), request.intent.getComponent().getClassName());
        PathSelectActivity picker = Robolectric.buildActivity(PathSelectActivity.class, request.intent).setup().get();
        clickDir(picker, "Pictures");
        clickDir(picker, "Other");
        picker.findViewById(R.id.layout_current_path).performClick();
        clickDir(picker, "Mine");
        assertEquals(chosen.getPath(), ((TextView) picker.findViewById(R.id.tv_current_path)).getText().toString());
        picker.findViewById(R.id.ib_confirm).performClick();
        assertTrue(picker.isFinishing());
        hostShadow.receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(chosen.getPath(), ApplicationPreference.getSavePath(host));
        TextView shown = settings.getChildAt(1).findViewById(R.id.tv_setting_content);
        assertEquals(chosen.getPath(), shown.getText().toString());

        // score, feedback, share
        click(settings, 2);
        assertEquals("market://details?id=" + host.getPackageName(), hostShadow.getNextStartedActivity().getDataString());
        click(settings, 3);
        Intent mail = hostShadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        click(settings, 4);
        Intent share = hostShadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(host.getString(R.string.share_msg), share.getStringExtra(Intent.EXTRA_TEXT));

        // the next save goes to that folder at that size
        File photo = new File(root, "DCIM/photo.jpg");
        photo.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.fromFile(photo)).setClass(host, CustomActivity.class);
        CustomActivity editor = Robolectric.buildActivity(CustomActivity.class, open).setup().get();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(editor).clickMenuItem(R.id.action_save);
        for (int i = 0; i < 400 && chosen.list((d, n) -> n.endsWith(".jpg")).length == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        File[] saved = chosen.listFiles((d, n) -> n.endsWith(".jpg"));
        assertEquals(1, saved.length);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved[0].getPath(), size);
        assertEquals(smaller.getWidth(), size.outWidth);
        assertEquals(smaller.getHeight(), size.outHeight);
    }
}
