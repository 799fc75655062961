/*
 * Before each test, seeds one downloaded sticker set (id 7, type 1, with one empty PNG in a files
 * folder) and one downloaded text font into two separate databases. The test opens the type 1
 * store and takes the manager intent its menu starts for result. Backing out of an unchanged
 * manager must cancel. A second manager is then checked for its tabs and lists, the set is deleted
 * through the confirm dialog, and the OK result must name set 7. The database must no longer list
 * that set, and the result is handed back to the store.
 */
package com.qualarel.nocroppics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.widget.GridView;
import android.widget.ListView;

import com.qualarel.nocroppics.activitys.StickerFontManagerAcitiity;
import com.qualarel.nocroppics.activitys.StickerFontStoreActivity;
import com.qualarel.sticker.bean.StickerCate;
import com.qualarel.sticker.db.DatabaseHelper;
import com.qualarel.zphoto.bean.FontBean;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Job 7: the sticker and font manager, opened from the store's manager menu. */
@RunWith(RobolectricTestRunner.class)
public class StoreManagerJobTest {

    /**
     * JUnit makes a new instance for each test, so this always refers to the application
     * Robolectric built for the current test.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void downloaded() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The folder and an empty PNG inside it are created; only their presence is set up, not
        // image content.
        File dir = new File(app.getFilesDir(), "stickers/7");
        dir.mkdirs();
        new FileOutputStream(new File(dir, "1.png")).close();
        StickerCate cate = new StickerCate();
        cate.setId(7);
        cate.setType(1);
        cate.setName("Hearts");
        // The sticker database; the font below goes into a different DatabaseHelper, written with
        // its full package because the simple names clash.
        DatabaseHelper stickers = DatabaseHelper.getStickerDatabase(app);
        stickers.insertStickerCate(Collections.singletonList(cate));
        stickers.setStickerDownloaded(7, dir.getPath(), 1000);

        File fontFile = new File(app.getFilesDir(), "Script.ttf");
        new FileOutputStream(fontFile).close();
        FontBean font = new FontBean();
        font.setId(3);
        font.setName("Script.ttf");
        // Flagged as a downloaded text font, which the manager's font grid must list further down.
        font.setTextFont(true);
        font.setDownload(true);
        font.setFilePath(fontFile.getPath());
        com.qualarel.zphoto.db.DatabaseHelper.getInstance(app).addFont(font);
    }

    @Test
    public void managerListsDownloadsAndReturnsRemovedStickers() {
        Intent storeIntent = new Intent(app, StickerFontStoreActivity.class).putExtra(StickerFontStoreActivity.PARAM_KEY_TYPE, 1);
        StickerFontStoreActivity store = Robolectric.buildActivity(StickerFontStoreActivity.class, storeIntent).setup().get();
        // The menu handler is expected to start the manager for result; Robolectric only records
        // that start, so the intent is read back and the manager is built from it by hand.
        shadowOf(store).clickMenuItem(com.qualarel.sticker.R.id.item_manager);
        ShadowActivity.IntentForResult opened = shadowOf(store).getNextStartedActivityForResult();
        assertEquals(StickerFontManagerAcitiity.class.getName(), opened.intent.getComponent().getClassName());

        // Back with nothing removed: cancelled.
        StickerFontManagerAcitiity first = Robolectric.buildActivity(StickerFontManagerAcitiity.class, opened.intent).setup().get();
        // An unchanged manager must finish with RESULT_CANCELED. A separate manager is built next
        // because this one is now finishing.
        first.onBackPressed();
        assertTrue(first.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(first).getResultCode());

        StickerFontManagerAcitiity manager = Robolectric.buildActivity(StickerFontManagerAcitiity.class, opened.intent).setup().get();
        TabLayout tabs = (TabLayout) manager.findViewById(R.id.tab_store);
        // Tab titles are compared against string resources, so the check does not depend on the
        // device language.
        assertEquals(2, tabs.getTabCount());
        assertEquals(manager.getString(R.string.page_charlet_title), tabs.getTabAt(0).getText().toString());
        assertEquals(manager.getString(R.string.local_font), tabs.getTabAt(1).getText().toString());
        ListView sets = (ListView) manager.findViewById(R.id.lv_sticker_downloaded);
        // The seeded set is the only one, so it must be at position 0.
        assertEquals("Hearts", ((StickerCate) sets.getAdapter().getItem(0)).getName());
        GridView fonts = (GridView) manager.findViewById(R.id.listview_font_download);
        boolean listed = false;
        // The grid is searched by name rather than position, so the check does not assume the
        // seeded font is the only or first entry.
        for (int i = 0; i < fonts.getAdapter().getCount(); i++) {
            listed |= "Script.ttf".equals(((FontBean) fonts.getAdapter().getItem(i)).getName());
        }
        assertTrue(listed);

        // Remove the set, then back: the result names it, and the store takes it.
        int before = sets.getAdapter().getCount();
        // getView with a null convertView inflates a fresh row bound to position 0. Clicking its
        // remove button opens an AlertDialog, and the positive button confirms the removal.
        sets.getAdapter().getView(0, null, sets).findViewById(R.id.ib_remove).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs work the confirm posted to the main looper, such as the list refresh, before the
        // rows are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before - 1, sets.getAdapter().getCount());
        manager.onBackPressed();
        assertTrue(manager.isFinishing());
        // After a removal, back must return RESULT_OK, with the removed sets as a serialized list
        // under that extra key.
        assertEquals(Activity.RESULT_OK, shadowOf(manager).getResultCode());
        Intent result = shadowOf(manager).getResultIntent();
        @SuppressWarnings("unchecked")
        List<StickerCate> removed = (List<StickerCate>) result.getSerializableExtra("result_key_removed_sticker_cates");
        assertEquals(7, removed.get(0).getId());
        // The removal must also reach the database: no downloaded type 1 set may still have id 7.
        for (StickerCate left : DatabaseHelper.getStickerDatabase(app).getDownloadedStickerCatesByType(1)) {
            assertTrue(left.getId() != 7);
        }
        // Delivers the result to the store's onActivityResult. No assertion follows, so this only
        // requires the store to accept it without throwing.
        shadowOf(store).receiveResult(opened.intent, Activity.RESULT_OK, result);
    }
}
