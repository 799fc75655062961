/*
 * Checks the store and sticker behaviour the end-to-end jobs rely on: new badges across a refresh,
 * lists loaded over https alone, a download started from the stickers screen, leaving a download
 * in progress, the packaged-sticker cache, and a GIF sticker. Each test fills the StoreData
 * folder, starts the server if it needs one, builds the screens with Robolectric, and polls slow
 * work with StoreData.await.
 */
package com.qualarel.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.qualarel.nocroppics.activitys.StickerFontStoreActivity;
import com.qualarel.sticker.activity.CatePreviewActivity;
import com.qualarel.sticker.activity.StickersActivity;
import com.qualarel.sticker.activity.StoreActivity;
import com.qualarel.sticker.fragment.StoreFragment;
import com.qualarel.sticker.task.StickerImageLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

/**
 * The rules the sticker jobs rest on: store refresh and badge, the lists over https, the stickers
 * screen's store, a running download, the packaged cache, a GIF sticker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApplication.class)
public class StickerStoreRulesTest {
    /**
     * The rule gives each test its own data folder and stops the server after it.
     */
    @Rule
    public StoreData data = new StoreData();

    /**
     * Waits up to 10 s for at least one row and ignores await's result. If no rows come, the
     * caller's count or badge checks are the ones that fail.
     */
    private static ListView storeList(Activity store) throws InterruptedException {
        ListView list = (ListView) store.findViewById(R.id.lv_sticker_cate);
        StoreData.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    /**
     * Builds a new row view for the position and reads its new badge's visibility, so it shows the
     * adapter's current state rather than a recycled view.
     */
    private static int badge(ListView list, int position) {
        return list.getAdapter().getView(position, null, list).findViewById(R.id.iv_new).getVisibility();
    }

    @Test
    public void refreshReloadsFromTheServerAndTheNewBadgeShowsOnce() throws Exception {
        data.storeSet(1, 5, "Cats", "Free", Color.RED);
        data.startServer();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreActivity.class).putExtra("type", 1);
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, intent).setup().get();
        ListView list = storeList(store);
        // On the first load, Cats is expected to carry the new badge.
        assertEquals(View.VISIBLE, badge(list, 0));

        // The server serves straight from the data folder, so a set written while it runs appears
        // on the next load.
        data.storeSet(1, 8, "Birds", "Free", Color.GREEN);
        Fragment fragment = store.getSupportFragmentManager().findFragmentById(R.id.fl_store_content);
        ((StoreFragment) fragment).onRefresh();
        assertTrue(StoreData.await(() -> list.getAdapter().getCount() == 2));
        // After the refresh, the row seen before loses its badge and only the new Birds row shows
        // it.
        assertEquals(View.GONE, badge(list, 0));
        assertEquals(View.VISIBLE, badge(list, 1));

        // A new store built from the same Intent still lists 2 rows, and Birds has no badge now,
        // so each badge is shown once.
        StoreActivity again = Robolectric.buildActivity(StoreActivity.class, intent).setup().get();
        ListView list2 = storeList(again);
        assertEquals(2, list2.getAdapter().getCount());
        assertEquals(View.GONE, badge(list2, 1));
    }

    /** The sticker and font store lists come over https: they show with the store's http side down. */
    @Test
    public void storeListsComeOverHttps() throws Exception {
        data.storeSet(1, 5, "Cats", "Free", Color.RED);
        FontJobsTest.storeFont(data, 31, "Lobster Two");
        // startServer(false) opens only https on port 443. Both lists must still fill, which shows
        // they don't come from the http side.
        data.startServer(false);
        StickerFontStoreActivity store = Robolectric.buildActivity(StickerFontStoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StickerFontStoreActivity.class).putExtra("type", 1)).setup().get();
        assertEquals(1, storeList(store).getAdapter().getCount());
        GridView fonts = (GridView) store.findViewById(com.qualarel.nocroppics.R.id.listview_font_download);
        // FontJobsTest.storeFont added font 31 to the data, and the font grid must show it.
        assertTrue(StoreData.await(() -> fonts.getAdapter().getCount() == 1));
    }

    @Test
    public void stickersScreenStoreDownloadAddsAndShowsTheNewSet() throws Exception {
        // Three colours, so the set unpacks to 01.png through 03.png.
        data.storeSet(1, 5, "Cats", "Free", Color.RED, Color.GREEN, Color.BLUE);
        data.startServer();
        StickersActivity stickers = Robolectric.buildActivity(StickersActivity.class).setup().get();
        stickers.findViewById(R.id.tv_sticker_store).performClick();
        Intent storeIntent = shadowOf(stickers).getNextStartedActivity();
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, storeIntent).setup().get();
        ListView list = storeList(store);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 5);
        Intent previewIntent = shadowOf(store).getNextStartedActivity();
        CatePreviewActivity preview = Robolectric.buildActivity(CatePreviewActivity.class, previewIntent).setup().get();
        preview.findViewById(R.id.ib_download).performClick();
        // The download counts as done once 03.png exists and 5.zip is gone. The following idle
        // runs any UI work the download posted.
        assertTrue(StoreData.await(() -> new File(Environment.getExternalStorageDirectory(), ".sticker_app/store/5/03.png").isFile()
                && !new File(Environment.getExternalStorageDirectory(), ".sticker_app/store/5.zip").exists()));
        shadowOf(Looper.getMainLooper()).idle();
        // The second tap finishes the preview. Its result goes to the store, which must finish,
        // and the store's result goes to the stickers screen.
        preview.findViewById(R.id.ib_download).performClick();
        shadowOf(store).receiveResult(previewIntent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertTrue(store.isFinishing());
        shadowOf(stickers).receiveResult(storeIntent, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup tabs = (ViewGroup) stickers.findViewById(R.id.ll_sticker_tabs);
        // The stickers screen is expected to show 9 tabs, with the new set's tab at index 8
        // selected and its 3 stickers in the grid.
        assertEquals(9, tabs.getChildCount());
        assertTrue(tabs.getChildAt(8).isSelected());
        assertEquals(3, ((GridView) stickers.findViewById(R.id.gv_stickers)).getAdapter().getCount());
    }

    @Test
    public void backWhileDownloadingAsksAndOnlyStopLeaves() throws Exception {
        File set = data.storeSet(1, 5, "Cats", "Free", Color.RED);
        data.startServer();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreActivity.class).putExtra("type", 1);
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, intent).setup().get();
        ListView list = storeList(store);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 5);
        CatePreviewActivity preview = Robolectric.buildActivity(CatePreviewActivity.class,
                shadowOf(store).getNextStartedActivity()).setup().get();
        // The server waits on this file until the test writes it, so the download stays running.
        File gate = new File(set, "02.png");
        // mkfifo must exit with 0. The named pipe replaces 02.png, so the server's read of that
        // image blocks until data is written.
        assertEquals(0, new ProcessBuilder("mkfifo", gate.getPath()).start().waitFor());
        try {
            preview.findViewById(R.id.ib_download).performClick();
            assertEquals(View.VISIBLE, preview.findViewById(R.id.frame_progressbar_download).getVisibility());
            // While the download runs, back opens a dialog. The negative button keeps the preview
            // open.
            preview.onBackPressed();
            AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(ask.isShowing());
            ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(preview.isFinishing());
            preview.onBackPressed();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(preview.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(preview).getResultCode());
        } finally {
            // Writing one byte into the pipe frees the blocked server read even when an assertion
            // failed. Deleting it afterwards keeps the pipe out of the folder cleanup.
            try (RandomAccessFile release = new RandomAccessFile(gate, "rw")) {
                release.write(1);
            }
            gate.delete();
        }
    }

    @Test
    public void packagedStickerIsCachedAndAnUnfetchedOneIsNotReturned() throws Exception {
        // The packaged sticker exists only in the data folder and the server is down. Tapping it
        // on the first screen returns nothing, so the screen stays open.
        StoreData.image(data.dir("sticker/stickerPhoto"), "0.png", 40, 40, Color.RED);
        StickersActivity first = Robolectric.buildActivity(StickersActivity.class).setup().get();
        GridView grid = (GridView) first.findViewById(R.id.gv_stickers);
        grid.performItemClick(null, 0, 0);
        assertFalse(first.isFinishing());

        // With the server up, the second screen's first cell is expected to get a bitmap, which
        // means the sticker was fetched and cached.
        data.startServer();
        StickersActivity second = Robolectric.buildActivity(StickersActivity.class).setup().get();
        View cell = ((GridView) second.findViewById(R.id.gv_stickers)).getAdapter().getView(0, null, grid);
        assertTrue(StoreData.await(() -> ((android.widget.ImageView) cell.findViewById(R.id.iv_preview)).getDrawable()
                instanceof android.graphics.drawable.BitmapDrawable));
        // With the server stopped, a third screen still returns the sticker from the cache, and
        // its pixel is the red that was served.
        data.stopServer();
        StickersActivity offline = Robolectric.buildActivity(StickersActivity.class).setup().get();
        ((GridView) offline.findViewById(R.id.gv_stickers)).performItemClick(null, 0, 0);
        assertTrue(offline.isFinishing());
        assertEquals(Color.RED, android.graphics.BitmapFactory.decodeFile(
                shadowOf(offline).getResultIntent().getData().getPath()).getPixel(3, 3));
    }

    @Test
    public void aGifStickerShowsTheFirstTimeItIsFetched() throws Exception {
        byte[] redDot = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, (byte) 0xFF, 0, 0, 0, 0, 0,
                0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3B};
        // These bytes are served as sticker/gif/0.gif.
        Files.write(new File(data.dir("sticker/gif"), "0.gif").toPath(), redDot);
        data.startServer();
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // The loading drawable is shown until the fetch completes. The test then waits for the
        // view to switch to a BitmapDrawable whose first pixel is red.
        StickerImageLoader.getInstance(RuntimeEnvironment.getApplication()).displaySticker(
                "http://cdn.stickerhost.example/sticker/gif/0.gif", view, R.drawable.com_st_sticker_sticker_loading);
        assertTrue(StoreData.await(() -> view.getDrawable() instanceof BitmapDrawable));
        assertEquals(Color.RED, ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0));
    }
}
