/*
 * Drives CustomActivity through EditorFixture. Each test opens the editor on the 400x200 test
 * photo, taps tools, and either runs the screens it starts for a result or answers them with built
 * intents, then saves through the menu and checks pixels of the saved JPEG. Stickers come from
 * sets written on the device by setOnDevice. Text comes either from a real TextEditActivity or
 * from a TextStickerInfo built in the test. The last tests stay on the share page that the save
 * opens.
 */
package com.qualarel.zphoto;

import static android.graphics.Color.*;
import static com.qualarel.zphoto.EditorFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.*;
import android.widget.*;

import com.qualarel.album.MediaStoreFixture;
import com.qualarel.nocroppics.R;
import com.qualarel.sticker.activity.StickersActivity;
import com.qualarel.zphoto.activity.CustomActivity;
import com.qualarel.zphoto.activity.TextEditActivity.TextStickerInfo;
import com.qualarel.zphoto.activity.TextEditActivity;
import com.qualarel.zphoto.manager.*;
import com.qualarel.zphoto.prefs.ApplicationPreference;
import com.qualarel.zphoto.widget.ColorPadView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

/** The editor's stickers (tool 3) and text (tool 5), its save and the share page. */
@RunWith(RobolectricTestRunner.class)
public class EditorSaveTest {
    /**
     * The media store the save writes into; the save test reads its last row.
     */
    private MediaStoreFixture store;

    @Before
    public void setUp() {
        // Runs before every test; the fixture photo, the sets and the saved pictures all live on
        // external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        store = MediaStoreFixture.install();
    }

    /** The watermark added last to the editor's layer. */
    static WatermarkWrapperInterface last(CustomActivity a) {
        // The photo is the layer's first child (two children are counted after one text is added),
        // so the last child is the newest watermark.
        ViewGroup layer = (ViewGroup) a.findViewById(R.id.watermark_grand);
        return (WatermarkWrapperInterface) layer.getChildAt(layer.getChildCount() - 1);
    }

    /** Some pixel within r of the centre has the colour. */
    static boolean aroundCentre(Bitmap b, int r, int colour) {
        // Scans a (2r+1)-pixel square; for r = 20 that is 41x41 pixels, each compared with near's
        // tolerance of 40 per channel.
        for (int x = b.getWidth() / 2 - r; x <= b.getWidth() / 2 + r; x++) {
            for (int y = b.getHeight() / 2 - r; y <= b.getHeight() / 2 + r; y++) {
                if (near(b.getPixel(x, y) & 0xFFFFFF, colour)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The packaged sets load from the server; a downloaded set on the device serves here. */
    @Test
    public void stickerFromTheStickerScreenIsPlacedDraggedTurnedScaledAndDeleted() throws Exception {
        setOnDevice(601, 1, MAGENTA);
        CustomActivity a = editor();
        tool(a, 3);
        Intent toStickers = shadowOf(a).getNextStartedActivityForResult().intent;
        StickersActivity s = Robolectric.buildActivity(StickersActivity.class, toStickers).setup().get();
        ViewGroup tabs = (ViewGroup) s.findViewById(R.id.ll_sticker_tabs);
        // Taps the last tab; its first grid cell yields the sticker the saved picture then shows
        // in magenta.
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) s.findViewById(R.id.gv_stickers);
        // A GridView makes its child views only when laid out, so getChildAt(0) needs this size.
        layout(grid, 320, 400);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertTrue(s.isFinishing());
        // Hands the sticker screen's result back to the editor, as the system would on its finish.
        shadowOf(a).receiveResult(toStickers, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap placed = saveAndReturn(a, 0); // 100 px in the middle of the 640 px picture
        is(placed, 0.5, 0.5, MAGENTA);
        // At 100 px of 640 the sticker spans x 270 to 370 (0.42 to 0.58), so 0.6 at 384 px shows
        // the photo's blue right half.
        is(placed, 0.6, 0.5, BLUE);
        WatermarkWrapperInterface sticker = last(a);
        float[] c = inWindow(sticker.getWatermarkView(), 0.5, 0.5);
        swipe(a, c, new float[] {c[0] + 40, c[1] + 40}); // 40 screen px are 80 picture px
        Bitmap dragged = saveAndReturn(a, 0);
        // Moved 80 px, the centre sits at 400 of 640, which is 0.625; 0.45 (288 px) is then left
        // of its edge at 350.
        is(dragged, 0.625, 0.625, MAGENTA);
        isNot(dragged, 0.45, 0.45, MAGENTA);
        c = inWindow(sticker.getWatermarkView(), 0.5, 0.5);
        swipe(a, c, c); // a tap selects it: the handles show
        float[] h = inWindow(sticker.getRotateView(), 0.5, 0.5);
        float dx = h[0] - c[0];
        // (dx, dy) is the handle's offset from the centre. Multiplying (dx - dy, dx + dy) by the
        // square root of 2 turns it 45 degrees and doubles its length: for (50, 50) the target
        // offset is (0, 141), twice the old length of 71.
        float dy = h[1] - c[1];
        // the rotate handle turned 45 degrees about the centre and pulled out twice as far
        swipe(a, h, new float[] {(float) (c[0] + Math.sqrt(2) * (dx - dy)), (float) (c[1] + Math.sqrt(2) * (dx + dy))});
        Bitmap turned = saveAndReturn(a, 0);
        // Doubled to 200 px and turned, the sticker is the diamond where |x| + |y| <= 141 around
        // its centre, so 120 px to the right is inside. The point 85 px along each axis sums to
        // 170, which puts it outside.
        is(turned, 0.625 + 120 / 640.0, 0.625, MAGENTA); // twice as big
        isNot(turned, 0.625 + 85 / 640.0, 0.625 + 85 / 640.0, MAGENTA); // and a diamond
        // A second tap selects the sticker again so that the delete handle shows.
        swipe(a, c, c);
        float[] d = inWindow(sticker.getDeleteView(), 0.5, 0.5);
        swipe(a, d, d);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The deletion must also clear the spot where the sticker sat.
        isNot(save(a), 0.625, 0.625, MAGENTA);
    }

    @Test
    public void atTheWatermarkLimitTheCodesMessageShows() throws Exception {
        CustomActivity a = editor();
        Uri heart = Uri.fromFile(setOnDevice(602, 1, MAGENTA));
        for (int i = 0; i < 6; i++) { // the photo and six stickers make seven
            tool(a, 3);
            // Plays the sticker screen's answer: the item picture's Uri and the set id.
            answer(a, new Intent().setData(heart).putExtra("id", 602));
        }
        tool(a, 3);
        // The seventh watermark is refused with a toast.
        assertEquals(a.getString(R.string.watermark_count_exceed), ShadowToast.getTextOfLatestToast());
        tool(a, 5);
        // The text tool is refused as well and starts no screen.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }

    @Test
    public void textWithStyleIsPlacedReEditedAndItsStyleKept() throws Exception {
        AppDataInitManager.getInstance().initFont(RuntimeEnvironment.getApplication()); // as a start with storage does
        CustomActivity a = editor();
        tool(a, 5);
        Intent toText = shadowOf(a).getNextStartedActivityForResult().intent;
        TextEditActivity t = Robolectric.buildActivity(TextEditActivity.class, toText).setup().get();
        ((EditText) t.findViewById(R.id.et_text)).setText("Hi");
        t.findViewById(R.id.btn_edit_font).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The font list is the first child of the content area once the font button is pressed.
        ListView fonts = (ListView) ((ViewGroup) t.findViewById(R.id.content)).getChildAt(0);
        // Waits until a third font is listed so that row 2 can be picked.
        idleUntil(() -> fonts.getAdapter().getCount() > 2);
        fonts.performItemClick(null, 2, 2);
        t.findViewById(R.id.btn_edit_color).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int textColour = touchPad((ColorPadView) t.findViewById(R.id.grid_color_pick), 0.97, 0.5); // black
        t.findViewById(R.id.btn_edit_bg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int bgColour = touchPad((ColorPadView) t.findViewById(R.id.grid_color_pick), 0.25, 0.5); // yellow
        t.findViewById(R.id.ib_text_gravity).performClick(); // left to centre
        t.findViewById(R.id.ib_text_confirm).performClick();
        TextStickerInfo typed = (TextStickerInfo) shadowOf(t).getResultIntent()
                .getSerializableExtra(TextEditActivity.RESULT_KEY_TEXT_STICKER_INFO);
        // Row 2 must be a font other than the default one.
        assertNotEquals(a.getString(R.string.font_default_name), typed.fontName);
        shadowOf(a).receiveResult(toText, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        // a tap on the new (selected) text opens the text screen with its text and style
        float[] c = inWindow(last(a).getWatermarkView(), 0.5, 0.5);
        swipe(a, c, c);
        Intent again = shadowOf(a).getNextStartedActivityForResult().intent;
        // The re-edit intent carries the stored text and style under this key.
        TextStickerInfo shown = (TextStickerInfo) again.getSerializableExtra("text_sticker_info");
        assertEquals("Hi", shown.text);
        assertEquals(typed.fontName, shown.fontName);
        assertEquals(Gravity.CENTER, (int) shown.gravity);
        // Colours are compared without their alpha byte.
        assertEquals(textColour, shown.textColor & 0xFFFFFF);
        assertEquals(bgColour, shown.background & 0xFFFFFF);
        TextEditActivity t2 = Robolectric.buildActivity(TextEditActivity.class, again).setup().get();
        ((EditText) t2.findViewById(R.id.et_text)).setText("HIHI");
        t2.findViewById(R.id.ib_text_confirm).performClick();
        shadowOf(a).receiveResult(again, shadowOf(t2).getResultCode(), shadowOf(t2).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the re-edit replaced the text rather than adding a second one.
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.watermark_grand)).getChildCount()); // the photo and the text
        assertEquals("HIHI", ((TextWatermarkWrapperInterface) last(a)).getTextViews()[0].getText().toString());
        Bitmap b = save(a);
        assertTrue(aroundCentre(b, 20, bgColour)); // the text on its background colour
        assertTrue(aroundCentre(b, 20, textColour));

        // the next text starts with the last style
        a.onBackPressed();
        tool(a, 5);
        TextEditActivity t3 = Robolectric.buildActivity(TextEditActivity.class,
                shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
        EditText box = (EditText) t3.findViewById(R.id.et_text);
        // The box starts empty, but with the last text's colour, background and gravity.
        assertEquals("", box.getText().toString());
        assertEquals(textColour, box.getCurrentTextColor() & 0xFFFFFF);
        assertEquals(bgColour, ((ColorDrawable) box.getBackground()).getColor() & 0xFFFFFF);
        // Masked with CENTER so that other gravity bits in the box do not affect the check.
        assertEquals(Gravity.CENTER, box.getGravity() & Gravity.CENTER);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void textBoxTypesInItsPixelSizeOnADenseScreen() throws Exception {
        CustomActivity a = editor();
        tool(a, 5);
        TextEditActivity t = Robolectric.buildActivity(TextEditActivity.class,
                shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
        EditText box = (EditText) t.findViewById(R.id.et_text);
        // getTextSize is in pixels, so it is compared with the dimension's pixel size; on xhdpi,
        // at two pixels per dp, a size scaled twice would be double.
        assertEquals(t.getResources().getDimensionPixelSize(R.dimen.text_input_text_size), box.getTextSize(), 0.5f);
    }

    /** The next screen the page starts (a share may save a file first). */
    static Intent sent(CustomActivity a) throws InterruptedException {
        // Waits for both a started screen and no spinner, since a share may save a file first.
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null && !busy());
        return shadowOf(a).getNextStartedActivity();
    }

    /** Dark pixels (the mark's shadow) in the bottom-right corner. */
    static boolean marked(Bitmap b) {
        // Scans the right half of the bottom tenth, where the light background lies; a red channel
        // under 180 there counts as dark.
        for (int x = b.getWidth() / 2; x < b.getWidth(); x++) {
            for (int y = b.getHeight() * 9 / 10; y < b.getHeight(); y++) {
                if (red(b.getPixel(x, y)) < 180) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void saveWritesThePictureIntoTheAlbumAndOpensTheShareMenu() throws Exception {
        CustomActivity a = editor();
        tool(a, 2);
        // Row 1 of the background panel opens the colour pad, and the colour touched there becomes
        // the background.
        panel(a, 1);
        int yellow = touchPad((ColorPadView) a.findViewById(R.id.grid_color_pick), 0.25, 0.5);
        tool(a, 3); // a sticker and a text, as their screens return them
        answer(a, new Intent().setData(Uri.fromFile(setOnDevice(603, 1, MAGENTA))).putExtra("id", 603));
        tool(a, 5);
        TextEditActivity.TextStickerInfo text = new TextEditActivity.TextStickerInfo();
        text.text = "Hi";
        text.textColor = BLACK;
        text.background = CYAN;
        answer(a, new Intent().putExtra(TextEditActivity.RESULT_KEY_TEXT_STICKER_INFO, text));

        Bitmap b = save(a);
        File file = newest(a);
        assertEquals(new File(ApplicationPreference.getSavePath(a)), file.getParentFile());
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), o);
        assertEquals("image/jpeg", o.outMimeType);
        // At 0.05 high only the background shows; 0.1, 0.3 falls in the photo's red quarter and
        // 0.9, 0.6 in its blue half.
        is(b, 0.5, 0.05, yellow);
        is(b, 0.1, 0.3, RED);
        is(b, 0.9, 0.6, BLUE);
        // 40 px right of centre is inside the 100 px sticker but beyond the text.
        is(b, 0.5 + 40 / 640.0, 0.5, MAGENTA); // the sticker, under the text
        is(b, 0.5, 0.5 - 12 / 640.0, CYAN); // the text's background
        assertTrue(marked(b)); // the box starts ticked: the app's mark
        // The last media store row must be the file that was just saved.
        Cursor row = store.rows();
        assertTrue(row.moveToLast());
        assertEquals(file.getAbsolutePath(), row.getString(row.getColumnIndex("_data")));
        assertEquals(a.getString(R.string.saved_in_album), ShadowToast.getTextOfLatestToast());
        // The save ends with the share page shown.
        assertTrue(a.getSlidingMenu().isMenuShowing());
    }

    @Test
    public void shareMenuSendsTheFileSavesAgainAndGoesHomeOnce() throws Exception {
        CustomActivity a = editor();
        save(a);
        a.findViewById(R.id.main_menu_instagram).performClick();
        // No share app is installed yet, so the button only shows the not-installed message.
        assertEquals(a.getString(R.string.instagram_notinstall), ShadowToast.getTextOfLatestToast());
        // Installs the two packages so both targeted share buttons can send.
        for (String pkg : new String[] {"com.instagram.android", "com.facebook.katana"}) {
            PackageInfo p = new PackageInfo();
            p.packageName = pkg;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
        }
        a.findViewById(R.id.main_menu_instagram).performClick();
        Intent insta = sent(a);
        Uri shared = Uri.fromFile(newest(a)); // the album save reset the share record: a file is saved to share
        assertEquals(Intent.ACTION_SEND, insta.getAction());
        assertEquals("com.instagram.android", insta.getPackage());
        // All three shares carry the same Uri: the file saved for the first share is reused.
        assertEquals(shared, insta.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(a.getString(R.string.send_text), insta.getStringExtra(Intent.EXTRA_TEXT));
        a.findViewById(R.id.main_menu_facebook).performClick();
        Intent fb = sent(a);
        assertEquals("com.facebook.katana", fb.getPackage());
        assertEquals(shared, fb.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(a.getString(R.string.clip_share_tag), fb.getStringExtra(Intent.EXTRA_TEXT));
        a.findViewById(R.id.main_menu_sharemore).performClick();
        Intent more = sent(a);
        // The general share names no package and adds no text.
        assertNull(more.getPackage());
        assertFalse(more.hasExtra(Intent.EXTRA_TEXT));
        assertEquals(shared, more.getParcelableExtra(Intent.EXTRA_STREAM));

        int files = saved(a).length;
        // The gallery button saves another file.
        a.findViewById(R.id.main_menu_gallery).performClick();
        idleUntil(() -> saved(a).length > files && !busy());
        assertTrue(a.getSlidingMenu().isMenuShowing()); // saved again, the page stays
        shadowOf(a).clickMenuItem(R.id.action_home);
        shadowOf(Looper.getMainLooper()).idle();
        // Home finishes the editor without starting another screen.
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void theMarkStaysUntilThreeSharesThenCanBeLeftOut() throws Exception {
        CustomActivity a = editor();
        save(a);
        CheckBox box = (CheckBox) a.findViewById(R.id.main_menu_watermark);
        // The box starts ticked; this click to untick it is refused, so it stays ticked and a
        // dialog shows.
        box.performClick();
        assertTrue(box.isChecked());
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // share three times first
        for (int i = 0; i < 3; i++) {
            a.findViewById(R.id.main_menu_sharemore).performClick();
            sent(a);
        }
        // After three shares, the same click unticks the box.
        box.performClick();
        assertFalse(box.isChecked());
        a.findViewById(R.id.main_menu_sharemore).performClick(); // a new file, without the mark
        Uri unmarked = sent(a).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Uri.fromFile(newest(a)), unmarked);
        // The shared file is decoded through its Uri path and must show no dark mark.
        assertFalse(marked(BitmapFactory.decodeFile(unmarked.getPath())));
    }
}
