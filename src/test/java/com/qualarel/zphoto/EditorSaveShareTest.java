package com.qualarel.zphoto;

import static com.qualarel.zphoto.EditorFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;

import com.qualarel.album.MediaStoreFixture;
import com.qualarel.nocroppics.R;
import com.qualarel.zphoto.activity.CustomActivity;
import com.qualarel.zphoto.activity.TextEditActivity;
import com.qualarel.zphoto.widget.ColorPadView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The single-photo editor's save and share page. */
@RunWith(RobolectricTestRunner.class)
public class EditorSaveShareTest {
    private MediaStoreFixture store;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        store = MediaStoreFixture.install();
    }

    static File newest(CustomActivity a) {
        File newest = null;
        for (File f : saved(a)) {
            if (newest == null || f.getName().compareTo(newest.getName()) > 0) {
                newest = f;
            }
        }
        return newest;
    }

    /** The next screen the page starts (a share may save a file first). */
    static Intent sent(CustomActivity a) throws InterruptedException {
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null && !busy());
        return shadowOf(a).getNextStartedActivity();
    }

    /** Dark pixels (the mark's shadow) in the bottom-right corner of a white picture. */
    static boolean marked(Bitmap b) {
        for (int x = b.getWidth() / 2; x < b.getWidth(); x++) {
            for (int y = b.getHeight() * 9 / 10; y < b.getHeight(); y++) {
                if (Color.red(b.getPixel(x, y)) < 180) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void saveWritesThePictureIntoTheAlbumAndOpensTheShareMenu() throws Exception {
        CustomActivity a = open(pickerIntent(photo("p.png"))).get();
        tool(a, 2);
        panel(a, 1);
        int yellow = touchPad((ColorPadView) a.findViewById(R.id.grid_color_pick), 0.25, 0.5);
        // a sticker and a text, as their screens return them
        File heart = MediaStoreFixture.writePhoto(Environment.getExternalStorageDirectory() + "/heart.jpg", 100, 100, Color.MAGENTA);
        tool(a, 3);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, -1,
                new Intent().setData(Uri.fromFile(heart)).putExtra("id", 601));
        tool(a, 5);
        TextEditActivity.TextStickerInfo text = new TextEditActivity.TextStickerInfo();
        text.text = "Hi";
        text.textColor = Color.BLACK;
        text.background = Color.CYAN;
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, -1,
                new Intent().putExtra(TextEditActivity.RESULT_KEY_TEXT_STICKER_INFO, text));
        shadowOf(Looper.getMainLooper()).idle();

        Bitmap b = save(a);
        File file = newest(a);
        assertEquals(new File(com.qualarel.zphoto.prefs.ApplicationPreference.getSavePath(a)), file.getParentFile());
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), o);
        assertEquals("image/jpeg", o.outMimeType);
        assertTrue(near(at(b, 0.5, 0.05), yellow)); // background
        assertTrue(near(at(b, 0.1, 0.3), Color.RED)); // photo
        assertTrue(near(at(b, 0.9, 0.6), Color.BLUE));
        assertTrue(near(at(b, 0.5 + 40 / 640.0, 0.5), Color.MAGENTA)); // sticker under the text
        assertTrue(near(at(b, 0.5, 0.5 - 12 / 640.0), Color.CYAN)); // the text's background
        assertTrue(marked(b)); // the box is ticked at first: the app's mark
        Cursor row = store.rows();
        assertTrue(row.moveToLast());
        assertEquals(file.getAbsolutePath(), row.getString(row.getColumnIndex("_data")));
        assertEquals(a.getString(R.string.saved_in_album), ShadowToast.getTextOfLatestToast());
        assertTrue(a.getSlidingMenu().isMenuShowing());
        assertTrue(((CheckBox) a.findViewById(R.id.main_menu_watermark)).isChecked());
    }

    @Test
    public void shareMenuSendsTheSavedFileSavesAgainAndGoesHomeOnce() throws Exception {
        CustomActivity a = open(pickerIntent(photo("p.png"))).get();
        save(a);
        a.findViewById(R.id.main_menu_instagram).performClick();
        assertEquals(a.getString(R.string.instagram_notinstall), ShadowToast.getTextOfLatestToast());
        for (String pkg : new String[] {"com.instagram.android", "com.facebook.katana"}) {
            PackageInfo p = new PackageInfo();
            p.packageName = pkg;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
        }
        a.findViewById(R.id.main_menu_instagram).performClick();
        Intent insta = sent(a);
        File shared = newest(a); // the album save resets the share record: a share file is saved
        assertEquals(Intent.ACTION_SEND, insta.getAction());
        assertEquals("com.instagram.android", insta.getPackage());
        assertEquals(Uri.fromFile(shared), insta.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(a.getString(R.string.send_text), insta.getStringExtra(Intent.EXTRA_TEXT));
        a.findViewById(R.id.main_menu_facebook).performClick();
        Intent fb = sent(a);
        assertEquals("com.facebook.katana", fb.getPackage());
        assertEquals(Uri.fromFile(shared), fb.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(a.getString(R.string.clip_share_tag), fb.getStringExtra(Intent.EXTRA_TEXT));
        a.findViewById(R.id.main_menu_sharemore).performClick();
        Intent more = sent(a);
        assertEquals(Intent.ACTION_SEND, more.getAction());
        assertNull(more.getPackage());
        assertFalse(more.hasExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.fromFile(shared), more.getParcelableExtra(Intent.EXTRA_STREAM));

        int files = saved(a).length;
        a.findViewById(R.id.main_menu_gallery).performClick();
        idleUntil(() -> saved(a).length > files);
        idleUntil(() -> !busy());
        assertTrue(a.getSlidingMenu().isMenuShowing()); // saved again, the page stays
        shadowOf(a).clickMenuItem(R.id.action_home);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void watermarkStaysUntilThreeSharesThenCanBeLeftOut() throws Exception {
        CustomActivity a = open(pickerIntent(photo("p.png"))).get();
        save(a);
        CheckBox box = (CheckBox) a.findViewById(R.id.main_menu_watermark);
        box.performClick();
        assertTrue(box.isChecked());
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // share three times first
        for (int i = 0; i < 3; i++) {
            a.findViewById(R.id.main_menu_sharemore).performClick();
            sent(a);
        }
        box.performClick();
        assertFalse(box.isChecked());
        a.findViewById(R.id.main_menu_sharemore).performClick(); // a new file, without the mark
        Uri sent = sent(a).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Uri.fromFile(newest(a)), sent);
        assertFalse(marked(BitmapFactory.decodeFile(sent.getPath())));
    }
}
