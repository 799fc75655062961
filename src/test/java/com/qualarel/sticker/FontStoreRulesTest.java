/*
 * Seeds one downloaded font and publishes three store fonts (ids 9, 31 and 32), then opens the
 * font store. Only two may be offered, with 31 first. Font 32's published folder is then deleted,
 * and a download of the second offered entry must fail with the download-failed toast. After the
 * failure the grid still offers two fonts, there is still only one downloaded custom font, and no
 * 32.zip remains in the font folder.
 */
package com.qualarel.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;

import com.qualarel.nocroppics.R;
import com.qualarel.nocroppics.activitys.StickerFontStoreActivity;
import com.qualarel.zphoto.Constants;
import com.qualarel.zphoto.bean.FontBean;
import com.qualarel.zphoto.manager.LocalFontManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Comparator;

/** The font store's rules: downloaded fonts stay out of its list; a failed download keeps the font there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApplication.class)
public class FontStoreRulesTest {
    @Rule
    public StoreData data = new StoreData();

    @Test
    public void downloadedFontIsNotOfferedAndAFailedDownloadStaysOffered() throws Exception {
        StickerJobsTest.downloadedFont();
        FontJobsTest.storeFont(data, 9, "Sans");
        FontJobsTest.storeFont(data, 31, "Lobster Two");
        File gone = FontJobsTest.storeFont(data, 32, "Gone");
        data.startServer();
        StickerFontStoreActivity store = Robolectric.buildActivity(StickerFontStoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StickerFontStoreActivity.class).putExtra("type", 1)).setup().get();
        GridView grid = (GridView) store.findViewById(R.id.listview_font_download);
        // The list loads in the background. Of three published fonts only two may be offered, so
        // one is held back.
        assertTrue(StoreData.await(() -> grid.getAdapter().getCount() == 2));
        assertEquals(31, ((FontBean) grid.getAdapter().getItem(0)).getId());

        // Deletes deepest paths first, in reverse order, so every folder is already empty when its
        // own delete runs. The store list was loaded before this, so the entry is still offered.
        Files.walk(gone.toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        String failed = store.getString(R.string.com_cyteto_sticker_download_failed);
        // The failure is seen only through the toast, compared against its string resource and
        // polled because the download runs asynchronously.
        assertTrue(StoreData.await(() -> failed.equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(1, LocalFontManager.instance().getCustomFontBean(true).size());
        // A failed download must not leave its archive, named by id plus ".zip" under FONT_PATH.
        assertFalse(new File(Constants.FONT_PATH + "32.zip").exists());
    }
}
