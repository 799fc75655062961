/*
 * Runs whole sticker, background and font flows under Robolectric, each started from the screen
 * that launches it in the app. The data comes from files the StoreData rule puts in a temporary
 * folder and serves once startServer() runs. Activities are built one at a time with
 * Robolectric.buildActivity. Each started Intent is taken with getNextStartedActivity and passed
 * to the next build, and each activity result is handed back by hand with receiveResult. Shared
 * helpers seed a set or font that was downloaded earlier, open an editor tool, tap a matching
 * adapter item and confirm the latest dialog. Each helper idles the main looper afterwards so
 * posted work runs.
 */
package com.qualarel.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.qualarel.nocroppics.activitys.MainActivity;
import com.qualarel.nocroppics.activitys.StickerFontManagerAcitiity;
import com.qualarel.nocroppics.activitys.StickerFontStoreActivity;
import com.qualarel.sticker.activity.CatePreviewActivity;
import com.qualarel.sticker.activity.StickersActivity;
import com.qualarel.sticker.activity.StoreActivity;
import com.qualarel.sticker.bean.StickerCate;
import com.qualarel.sticker.db.DatabaseHelper;
import com.qualarel.sticker.fragment.StoreFragment;
import com.qualarel.apps.bean.MediaData;
import com.qualarel.zphoto.activity.CustomActivity;
import com.qualarel.zphoto.jigsaw.activity.FreeJigsawActivity;
import com.qualarel.zphoto.sticker.widget.StickerView;
import com.qualarel.zphoto.bean.FontBean;
import com.qualarel.zphoto.bean.FullImageBgCate;
import com.qualarel.zphoto.fragment.BackgroundCateListFragment;
import com.qualarel.zphoto.fragment.HugeImageBgCateFragment;
import com.qualarel.zphoto.widget.FullImageBackgroundView;
import com.qualarel.zphoto.manager.LocalFontManager;
import com.qualarel.zphoto.adapter.CustomCategoryAdapter;
import com.qualarel.zphoto.manager.CustomeWatermarkController;
import com.qualarel.zphoto.manager.WatermarkWrapperGenerator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import it.sephiroth.android.library.widget.AdapterView;

/** The sticker jobs, each from its caller, on data the store server's replacement serves. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApplication.class)
public class StickerJobsTest {
    /**
     * Before each test the rule waits for the startup store load to end and creates the data
     * folder. After each test it stops any server and deletes the folder, so no test sees another
     * test's files.
     */
    @Rule
    public StoreData data = new StoreData();

    /**
     * Writes a 64x48 blue PNG to external storage and opens the editor on its file Uri. setup()
     * takes the activity through create, start and resume, so its views exist before any tool is
     * tapped.
     */
    private CustomActivity editor() throws Exception {
        File photo = StoreData.image(Environment.getExternalStorageDirectory(), "photo.png", 64, 48, Color.BLUE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomActivity.class)
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo)).putExtra("SOURCE", true);
        return Robolectric.buildActivity(CustomActivity.class, intent).setup().get();
    }

    @Test
    public void editorStickerFromPackagedSetIsFetchedCachedAndPlaced() throws Exception {
        // A 40x40 red image at sticker/stickerPhoto/0.png in the data folder. The packaged
        // sticker's URL below resolves to this path once the http side is up.
        StoreData.image(data.dir("sticker/stickerPhoto"), "0.png", 40, 40, Color.RED);
        data.startServer();
        CustomActivity editor = editor();
        // Tapping the sticker tool must start the stickers screen. The Intent it started is
        // checked and then reused to build that screen.
        tool(editor, WatermarkWrapperGenerator.Category.STICKER);
        Intent started = shadowOf(editor).getNextStartedActivity();
        assertEquals(StickersActivity.class.getName(), started.getComponent().getClassName());

        StickersActivity stickers = Robolectric.buildActivity(StickersActivity.class, started).setup().get();
        GridView grid = (GridView) stickers.findViewById(R.id.gv_stickers);
        // The stickers grid is expected to hold 66 items.
        assertEquals(66, grid.getAdapter().getCount());
        // The expected cache file name is computed with the image loader's own MD5 name generator
        // on the first packaged sticker's URL, so the test looks for the file where the loader
        // writes it.
        File cached = new File(stickers.getCacheDir(), new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator()
                .generate("http://cdn.stickerhost.example/sticker/stickerPhoto/0.png"));
        // Polls until the fetched image is on disk, up to 10 s (500 rounds of 20 ms). The click
        // below returns a file only once it is cached.
        assertTrue(StoreData.await(cached::isFile));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertTrue(stickers.isFinishing());
        Intent result = shadowOf(stickers).getResultIntent();
        // The result must point at the cached file itself, and its pixel must be the served red.
        assertEquals(Uri.fromFile(cached), result.getData());
        assertEquals(Color.RED, BitmapFactory.decodeFile(result.getData().getPath()).getPixel(5, 5));

        // The editor's sticker count is read before the result is delivered, so the check that
        // follows holds whatever the editor placed earlier.
        int placed = CustomeWatermarkController.getInstance().getTotalSize();
        shadowOf(editor).receiveResult(started, Activity.RESULT_OK, result);
        assertEquals(placed + 1, CustomeWatermarkController.getInstance().getTotalSize());
    }

    @Test
    public void homeStoreDownloadsASetThatLeavesTheStoreAndJoinsTheStickersScreen() throws Exception {
        // Two type-1 sets: id 5 "Cats" is free with two images, and id 7 "Dogs" has a price. Both
        // are on disk before the server starts.
        data.storeSet(1, 5, "Cats", "Free", Color.RED, Color.GREEN);
        data.storeSet(1, 7, "Dogs", "$0.99", Color.BLUE);
        data.startServer();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(com.qualarel.nocroppics.R.id.tv_store).performClick();
        Intent storeIntent = shadowOf(home).getNextStartedActivity();
        StickerFontStoreActivity store = Robolectric.buildActivity(StickerFontStoreActivity.class, storeIntent).setup().get();
        ListView list = (ListView) store.findViewById(R.id.lv_sticker_cate);
        // Both rows must load. Row 1 is expected to be "Dogs", with its price text and the new
        // badge showing.
        assertTrue(StoreData.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("$0.99", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_new).getVisibility());

        // Row 0 with id 5, the Cats set, opens its preview screen.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 5);
        Intent previewIntent = shadowOf(store).getNextStartedActivity();
        CatePreviewActivity preview = Robolectric.buildActivity(CatePreviewActivity.class, previewIntent).setup().get();
        GridView grid = (GridView) preview.findViewById(R.id.gv_previews);
        // Two previews, one for each colour given to storeSet.
        assertTrue(StoreData.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2));
        preview.findViewById(R.id.ib_download).performClick();
        // The download is expected to unpack into .sticker_app/store/5 on external storage and to
        // record a type-1 row that holds that folder path.
        File dir = new File(Environment.getExternalStorageDirectory(), ".sticker_app/store/5");
        DatabaseHelper db = DatabaseHelper.getStickerDatabase(preview);
        assertTrue(StoreData.await(() -> db.getDownloadedStickerCatesByType(1).size() == 1));
        assertEquals(dir.getPath(), db.getDownloadedStickerCatesByType(1).get(0).getStickerDirPath());
        // storeSet names the images 01.png, 02.png and so on in colour order, so 02.png must be
        // the second colour, green. No 5.zip may remain after unpacking.
        assertEquals(Color.GREEN, BitmapFactory.decodeFile(new File(dir, "02.png").getPath()).getPixel(1, 1));
        assertFalse(new File(dir.getPath() + ".zip").exists());

        // After the download, a second tap on the same button is expected to finish the preview.
        preview.findViewById(R.id.ib_download).performClick();
        assertTrue(preview.isFinishing());
        // The preview's result code and Intent are forwarded to the store by hand, since
        // separately built activities don't exchange results.
        shadowOf(store).receiveResult(previewIntent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        // The downloaded set leaves the store list, so only "Dogs" is left.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Dogs", ((StickerCate) list.getAdapter().getItem(0)).getName());
        store.onBackPressed();
        assertTrue(store.isFinishing());
        // Back from the store returns a list of the sets downloaded there, under
        // StoreFragment.RESULT_KEY_DOWNLOADED_STICKERS. Its first entry must be id 5.
        assertEquals(5, ((StickerCate) ((java.util.List<?>) shadowOf(store).getResultIntent()
                .getSerializableExtra(StoreFragment.RESULT_KEY_DOWNLOADED_STICKERS)).get(0)).getId());

        StickersActivity stickers = Robolectric.buildActivity(StickersActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) stickers.findViewById(R.id.ll_sticker_tabs);
        // A new stickers screen is expected to show 9 tabs. The one at index 8 is clicked as the
        // downloaded set's tab, and the looper is idled so the tab switch runs.
        assertEquals(9, tabs.getChildCount());
        tabs.getChildAt(8).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView stickerGrid = (GridView) stickers.findViewById(R.id.gv_stickers);
        // The set's two images fill the grid. Position 0 must return 01.png from the unpacked
        // folder.
        assertEquals(2, stickerGrid.getAdapter().getCount());
        stickerGrid.performItemClick(null, 0, 0);
        assertEquals(Uri.fromFile(new File(dir, "01.png")), shadowOf(stickers).getResultIntent().getData());
    }

    /** A set downloaded earlier: its row (as a store load merges it) and its unpacked folder. */
    static File downloadedSet(StoreData data, int type, int id, String name, int color) throws Exception {
        // storeSet also writes the set into the served data, so a store load can list it and merge
        // it with the database row.
        File set = data.storeSet(type, id, name, "Free", color);
        File dir = new File(Environment.getExternalStorageDirectory(), ".sticker_app/store/" + id);
        dir.mkdirs();
        for (File f : set.listFiles()) {
            // info.properties holds only the store's name and price, so the unpacked folder gets
            // the images and preview.jpg.
            if (!f.getName().equals("info.properties")) {
                Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
            }
        }
        StickerCate cate = new StickerCate();
        cate.setId(id);
        cate.setType(type);
        cate.setName(name);
        cate.setStickerDirPath(dir.getPath());
        // The inserted row carries the folder path that the tests later compare with
        // getStickerDirPath.
        DatabaseHelper.getStickerDatabase(RuntimeEnvironment.getApplication()).insertStickerCate(Arrays.asList(cate));
        return dir;
    }

    @Test
    public void managerRemovesASetBackIntoTheStoreAndRemovesAFont() throws Exception {
        // Cats (id 5) is already downloaded and Dogs (id 7) is not, so the store is expected to
        // list only Dogs at first.
        File dir = downloadedSet(data, 1, 5, "Cats", Color.RED);
        data.storeSet(1, 7, "Dogs", "Free", Color.BLUE);
        data.startServer();
        File fontFile = downloadedFont();

        Intent storeIntent = new Intent(RuntimeEnvironment.getApplication(), StickerFontStoreActivity.class).putExtra("type", 1);
        StickerFontStoreActivity store = Robolectric.buildActivity(StickerFontStoreActivity.class, storeIntent).setup().get();
        ListView list = (ListView) store.findViewById(R.id.lv_sticker_cate);
        assertTrue(StoreData.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        // The manager menu item starts the manager screen, which lists the downloaded set and the
        // downloaded font.
        shadowOf(store).clickMenuItem(R.id.item_manager);
        Intent managerIntent = shadowOf(store).getNextStartedActivity();
        StickerFontManagerAcitiity manager = Robolectric.buildActivity(StickerFontManagerAcitiity.class, managerIntent).setup().get();

        ListView sets = (ListView) manager.findViewById(R.id.lv_sticker_downloaded);
        assertEquals(1, sets.getAdapter().getCount());
        sets.getAdapter().getView(0, null, sets).findViewById(R.id.ib_remove).performClick();
        // Removing waits on a confirmation dialog. Once it is confirmed, the row, the unpacked
        // folder and the database entry must all be gone.
        confirm();
        assertEquals(0, sets.getAdapter().getCount());
        assertFalse(dir.exists());
        assertTrue(DatabaseHelper.getStickerDatabase(manager).getDownloadedStickerCatesByType(1).isEmpty());

        GridView fonts = (GridView) manager.findViewById(com.qualarel.nocroppics.R.id.listview_font_download);
        assertEquals(1, fonts.getAdapter().getCount());
        fonts.getAdapter().getView(0, null, fonts).findViewById(com.qualarel.nocroppics.R.id.listview_item_font_delete).performClick();
        confirm();
        // Deleting the font must remove both its file and its entry from the custom font list.
        assertFalse(fontFile.exists());
        assertTrue(LocalFontManager.instance().getCustomFontBean(true).isEmpty());

        // Leaving the manager and forwarding its result makes the store reload. Cats is expected
        // to be back beside Dogs, so the list holds 2 rows.
        manager.onBackPressed();
        shadowOf(store).receiveResult(managerIntent, shadowOf(manager).getResultCode(), shadowOf(manager).getResultIntent());
        assertEquals(2, list.getAdapter().getCount());
    }

    /**
     * Needs a showing AlertDialog as the latest dialog. Clicks its positive button, then idles the
     * main looper so the work started by the click runs before the next assertion.
     */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Matches items by their CategoryBean category and clicks each match with a null view. If
     * nothing matches, no click happens and no error is raised.
     */
    static void tool(CustomActivity editor, WatermarkWrapperGenerator.Category category) {
        AdapterView<?> tools = (AdapterView<?>) editor.findViewById(com.qualarel.nocroppics.R.id.watermark_category_list);
        ListAdapter adapter = (ListAdapter) tools.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((CustomCategoryAdapter.CategoryBean) adapter.getItem(i)).category == category) {
                tools.performItemClick(null, i, i);
            }
        }
        // Idles once after the loop, so the tool's fragment change or startActivity has happened
        // by the time the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the first item of an HListView whose adapter item matches. */
    static void tapItem(AdapterView<?> list, java.util.function.Predicate<Object> which) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (which.test(list.getAdapter().getItem(i))) {
                // Builds the real item view and passes the adapter's own item id, for click
                // handlers that read either one.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reaching this point means no item passed the predicate.
        throw new AssertionError("no such item");
    }

    @Test
    public void backgroundStorePackAppearsInTheEditorAndItsImageApplies() throws Exception {
        // One type-2 set, id 21 "Sky", with cyan then magenta images.
        data.storeSet(2, 21, "Sky", "Free", Color.CYAN, Color.MAGENTA);
        data.startServer();
        CustomActivity editor = editor();
        tool(editor, WatermarkWrapperGenerator.Category.BACKGROUND);
        // Opening the background tool is expected to put BackgroundCateListFragment in the
        // bottom_menu container. Its store button starts the store screen.
        android.app.Fragment menu = editor.getFragmentManager().findFragmentById(com.qualarel.nocroppics.R.id.bottom_menu);
        assertTrue(menu instanceof BackgroundCateListFragment);
        menu.getView().findViewById(R.id.ib_store).performClick();
        Intent storeIntent = shadowOf(editor).getNextStartedActivity();
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, storeIntent).setup().get();
        ListView list = (ListView) store.findViewById(R.id.lv_sticker_cate);
        assertTrue(StoreData.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 21);
        Intent previewIntent = shadowOf(store).getNextStartedActivity();
        CatePreviewActivity preview = Robolectric.buildActivity(CatePreviewActivity.class, previewIntent).setup().get();
        preview.findViewById(R.id.ib_download).performClick();
        File dir = new File(Environment.getExternalStorageDirectory(), ".sticker_app/store/21");
        // The test waits for a type-2 database row rather than for files.
        assertTrue(StoreData.await(() -> !DatabaseHelper.getStickerDatabase(preview).getDownloadedStickerCatesByType(2).isEmpty()));
        // A second tap finishes the preview. Its result goes to the store and the store's result
        // goes to the editor, each forwarded by hand in that order.
        preview.findViewById(R.id.ib_download).performClick();
        shadowOf(store).receiveResult(previewIntent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertTrue(store.isFinishing());
        shadowOf(editor).receiveResult(storeIntent, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());

        AdapterView<?> cates = (AdapterView<?>) menu.getView().findViewById(com.qualarel.nocroppics.R.id.lv_cates);
        // After the round trip, the category list must hold a FullImageBgCate with id 21. Tapping
        // it is expected to swap the bottom menu to HugeImageBgCateFragment.
        tapItem(cates, c -> c instanceof FullImageBgCate && ((FullImageBgCate) c).getCateId() == 21);
        android.app.Fragment images = editor.getFragmentManager().findFragmentById(com.qualarel.nocroppics.R.id.bottom_menu);
        assertTrue(images instanceof HugeImageBgCateFragment);
        // The second colour was magenta, so its image is 02.png. The image list's items are
        // matched against this path string.
        String magenta = new File(dir, "02.png").getPath();
        tapItem((AdapterView<?>) images.getView().findViewById(com.qualarel.nocroppics.R.id.lv_bgs), magenta::equals);
        FullImageBackgroundView bg = (FullImageBackgroundView) editor.findViewById(com.qualarel.nocroppics.R.id.fibv);
        assertEquals(View.VISIBLE, bg.getVisibility());
        // The background view becomes visible and holds exactly the tapped image's path.
        assertEquals(magenta, bg.getImagePath());
    }

    /** A font downloaded earlier: its file and its row. */
    static File downloadedFont() throws Exception {
        // The font file goes under NCPI/.fonts/9 on external storage. One byte is enough, since
        // the tests only check that the file exists and that its path is recorded.
        File fontFile = new File(Environment.getExternalStorageDirectory(), "NCPI/.fonts/9/Sans.ttf");
        fontFile.getParentFile().mkdirs();
        Files.write(fontFile.toPath(), new byte[]{1});
        FontBean font = new FontBean();
        font.setId(9);
        font.setName("Sans");
        font.setFilePath(fontFile.getPath());
        font.setTextFont(true);
        font.setDownload(true);
        // Stores id 9 as a downloaded text font in the editor's own database, which is separate
        // from the sticker DatabaseHelper.
        com.qualarel.zphoto.db.DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).updateFont(font);
        return fontFile;
    }

    @Test
    public void offlineStoresShowTheirEmptyAndFailedStatesAndKeepTheDownloads() throws Exception {
        File dir = downloadedSet(data, 1, 5, "Cats", Color.RED);
        File fontFile = downloadedFont();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(com.qualarel.nocroppics.R.id.tv_store).performClick();
        StickerFontStoreActivity store = Robolectric.buildActivity(StickerFontStoreActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) store.findViewById(R.id.srl_store);
        // Waits until the pull-to-refresh spinner stops, so the failed load has finished before
        // the empty state is checked.
        assertTrue(StoreData.await(() -> !refresh.isRefreshing()));
        ListView list = (ListView) store.findViewById(R.id.lv_sticker_cate);
        assertTrue(list.getAdapter() == null || list.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, store.findViewById(R.id.empty).getVisibility());
        TextView fontState = (TextView) store.findViewById(com.qualarel.nocroppics.R.id.load_no_new_layout)
                .findViewById(com.qualarel.nocroppics.R.id.text);
        String failed = store.getString(com.qualarel.nocroppics.R.string.scrb_font_store_failed);
        // The font side must show the store-failed string in its status text.
        assertTrue(StoreData.await(() -> failed.equals(fontState.getText().toString())));

        // Offline, the downloaded set keeps its row, its files and its stickers tab (9 tabs), and
        // the font keeps its file path.
        assertEquals(dir.getPath(), DatabaseHelper.getStickerDatabase(store).getDownloadedStickerCatesByType(1).get(0).getStickerDirPath());
        assertTrue(new File(dir, "01.png").isFile());
        StickersActivity stickers = Robolectric.buildActivity(StickersActivity.class).setup().get();
        assertEquals(9, ((ViewGroup) stickers.findViewById(R.id.ll_sticker_tabs)).getChildCount());
        assertEquals(fontFile.getPath(), LocalFontManager.instance().getCustomFontBean(true).get(0).getFilePath());
    }

    @Test
    public void collageStickerFromDownloadedSetIsPlaced() throws Exception {
        // A set downloaded earlier and no server, so the sticker must come from the unpacked
        // folder.
        File dir = downloadedSet(data, 1, 5, "Cats", Color.RED);
        ArrayList<MediaData> images = new ArrayList<>();
        // Two one-colour photos named by their colour value become the collage's input images.
        for (int c : new int[]{Color.BLUE, Color.YELLOW}) {
            File photo = StoreData.image(Environment.getExternalStorageDirectory(), c + ".png", 64, 48, c);
            images.add(new MediaData(0, photo.getPath(), photo.getName(), 0, photo.length()));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FreeJigsawActivity.class)
                .putExtra(FreeJigsawActivity.PARAM_KEY_IMAGES, images);
        FreeJigsawActivity collage = Robolectric.buildActivity(FreeJigsawActivity.class, intent).setup().get();
        // The collage's sticker button starts the stickers screen. The test then opens tab 8 and
        // taps position 0, which is 01.png.
        collage.findViewById(com.qualarel.nocroppics.R.id.ib_sticker).performClick();
        Intent started = shadowOf(collage).getNextStartedActivity();
        StickersActivity stickers = Robolectric.buildActivity(StickersActivity.class, started).setup().get();
        ((ViewGroup) stickers.findViewById(R.id.ll_sticker_tabs)).getChildAt(8).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) stickers.findViewById(R.id.gv_stickers);
        grid.performItemClick(null, 0, 0);
        assertEquals(Uri.fromFile(new File(dir, "01.png")), shadowOf(stickers).getResultIntent().getData());
        shadowOf(collage).receiveResult(started, Activity.RESULT_OK, shadowOf(stickers).getResultIntent());
        // The sticker view is read from the private field mStickerView. One image sticker must be
        // placed after the result is delivered.
        StickerView view = (StickerView) ReflectionHelpers.getField(collage, "mStickerView");
        assertEquals(1, view.getImageStickerCount());
    }
}
