/*
 * Runs on FreshApplication, so singletons left over from earlier tests are reset before the start.
 * The test waits for the 15 bundled fonts to be laid down and publishes one store font. It opens
 * the store from home, downloads that font, checks where it lands and that it leaves the store
 * list, then deletes it in the manager and downloads it again. Finally it opens the editor on a
 * photo and the text screen, picks the font, and checks that the text renders differently. The
 * confirmed sticker must carry the font path and add one watermark.
 */
package com.qualarel.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualarel.nocroppics.R;
import com.qualarel.nocroppics.activitys.MainActivity;
import com.qualarel.nocroppics.activitys.StickerFontManagerAcitiity;
import com.qualarel.nocroppics.activitys.StickerFontStoreActivity;
import com.qualarel.zphoto.Constants;
import com.qualarel.zphoto.activity.CustomActivity;
import com.qualarel.zphoto.activity.TextEditActivity;
import com.qualarel.zphoto.bean.FontBean;
import com.qualarel.zphoto.db.DatabaseHelper;
import com.qualarel.zphoto.manager.CustomeWatermarkController;
import com.qualarel.zphoto.manager.LocalFontManager;
import com.qualarel.zphoto.manager.WatermarkWrapperGenerator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** The font job: bundled fonts, the font store on the replacement's data, a downloaded font in the text screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApplication.class)
public class FontJobsTest {
    /**
     * Supplies the store folders, the served data and the await helper used throughout.
     */
    @Rule
    public StoreData data = new StoreData();

    /** data/fonts/<id>/: a font file (a bundled one under another name), a preview and its name. */
    static File storeFont(StoreData data, int id, String name) throws Exception {
        File dir = data.dir("fonts/" + id);
        // Copies a bundled font so the published file is a real font that can load; saving it as
        // name plus ".otf" fixes the file name a download must keep.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("fonts/en_font/Lobster.otf")) {
            Files.copy(in, new File(dir, name + ".otf").toPath());
        }
        StoreData.image(dir, "preview.png", 60, 20, Color.BLACK);
        // Gives the font its display name; the text screen later finds the font by this name
        // ("Lobster Two").
        Files.write(new File(dir, "info.properties").toPath(), ("name=" + name + "\n").getBytes());
        return dir;
    }

    /**
     * Renders a view at a fixed 600 by 200, so two renders of the same view can be compared pixel
     * by pixel with sameAs.
     */
    static Bitmap draw(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 600, 200);
        Bitmap b = Bitmap.createBitmap(600, 200, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    @Test
    public void bundledFontsStoreFontDownloadAndItDrawsTheText() throws Exception {
        DatabaseHelper fonts = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        // Bundled fonts appear asynchronously after the start, so the count is polled. Each file
        // must exceed 1000 bytes, which rules out empty or truncated copies.
        assertTrue(StoreData.await(() -> fonts.getFontList(0, true).size() == 15));
        for (FontBean bundled : fonts.getFontList(0, true)) {
            assertTrue(bundled.getFilePath(), new File(bundled.getFilePath()).length() > 1000);
        }
        storeFont(data, 31, "Lobster Two");
        data.startServer();

        // The store is reached through the home screen's store button, so it is built from the
        // intent that button actually starts.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.tv_store).performClick();
        StickerFontStoreActivity store = Robolectric.buildActivity(StickerFontStoreActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        GridView grid = (GridView) store.findViewById(R.id.listview_font_download);
        // The store list loads in the background; exactly the one published font must be offered.
        assertTrue(StoreData.await(() -> grid.getAdapter().getCount() == 1));
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // The click starts the download. Once it completes, the font appears among the downloaded
        // custom fonts.
        assertTrue(StoreData.await(() -> LocalFontManager.instance().getCustomFontBean(true).size() == 1));
        FontBean downloaded = LocalFontManager.instance().getCustomFontBean(true).get(0);
        // A downloaded font is expected in a folder named FONT_PATH plus its id, under its
        // published file name: here FONT_PATH + 31, then "Lobster Two.otf".
        File fontFile = new File(Constants.FONT_PATH + 31, "Lobster Two.otf");
        assertEquals(fontFile.getPath(), downloaded.getFilePath());
        // A downloaded font must drop out of the store's list.
        assertTrue(StoreData.await(() -> grid.getAdapter().getCount() == 0));
        // Removed in the manager, it is back in the store and downloads again.
        shadowOf(store).clickMenuItem(com.qualarel.sticker.R.id.item_manager);
        StickerFontManagerAcitiity manager = Robolectric.buildActivity(StickerFontManagerAcitiity.class,
                shadowOf(store).getNextStartedActivityForResult().intent).setup().get();
        GridView local = (GridView) manager.findViewById(R.id.listview_font_download);
        // Clicks the delete button in the manager's first font row; the positive button of the
        // dialog confirms it.
        local.getAdapter().getView(0, null, local).findViewById(R.id.listview_item_font_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting must remove the file and put the font back in the still-open store's grid
        // without reopening it.
        assertFalse(fontFile.exists());
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // The second download must recreate the same file and remove the font from the store list
        // again.
        assertTrue(StoreData.await(() -> fontFile.exists() && grid.getAdapter().getCount() == 0));
        store.onBackPressed();

        // A small photo in external storage, handed to the editor through EXTRA_STREAM.
        File photo = StoreData.image(Environment.getExternalStorageDirectory(), "photo.png", 64, 48, Color.BLUE);
        CustomActivity editor = Robolectric.buildActivity(CustomActivity.class, new Intent(home, CustomActivity.class)
                .putExtra(Intent.EXTRA_STREAM, android.net.Uri.fromFile(photo))).setup().get();
        // Choosing the text tool starts TextEditActivity, which is read back as the next started
        // activity.
        StickerJobsTest.tool(editor, WatermarkWrapperGenerator.Category.TEXT);
        Intent textIntent = shadowOf(editor).getNextStartedActivity();
        TextEditActivity text = Robolectric.buildActivity(TextEditActivity.class, textIntent).setup().get();
        TextView input = (TextView) text.findViewById(R.id.et_text);
        input.setText("Hello");
        // A reference render of "Hello" in the current font, before any font is chosen.
        Bitmap plain = draw(input);
        text.findViewById(R.id.btn_edit_font).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) text.findViewById(R.id.lv_fonts);
        // The font list fills asynchronously, so its row count is polled.
        assertTrue(StoreData.await(() -> list.getAdapter().getCount() == 17));
        // Each row is built with getView to read its name, and only the row named "Lobster Two" is
        // clicked.
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if ("Lobster Two".equals(((TextView) row.findViewById(R.id.tv_font_name)).getText().toString())) {
                list.performItemClick(row, i, i);
            }
        }
        // Choosing the downloaded font must change how the same text draws.
        assertFalse(plain.sameAs(draw(input)));

        // Taken before confirming, so placing the sticker shows up as exactly one more.
        int placed = CustomeWatermarkController.getInstance().getTotalSize();
        text.findViewById(R.id.ib_text_confirm).performClick();
        TextEditActivity.TextStickerInfo info = (TextEditActivity.TextStickerInfo) shadowOf(text).getResultIntent()
                .getSerializableExtra(TextEditActivity.RESULT_KEY_TEXT_STICKER_INFO);
        assertEquals(fontFile.getPath(), info.fontPath);
        // Handing the result to the editor's onActivityResult is what places the text sticker.
        shadowOf(editor).receiveResult(textIntent, Activity.RESULT_OK, shadowOf(text).getResultIntent());
        assertEquals(placed + 1, CustomeWatermarkController.getInstance().getTotalSize());
    }
}
