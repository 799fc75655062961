package com.qualarel.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.qualarel.sticker.activity.StickersActivity;
import com.qualarel.zphoto.activity.CustomActivity;
import com.qualarel.zphoto.adapter.CustomCategoryAdapter;
import com.qualarel.zphoto.manager.CustomeWatermarkController;
import com.qualarel.zphoto.manager.WatermarkWrapperGenerator;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import it.sephiroth.android.library.widget.AdapterView;

/** The sticker jobs, each from its caller, on data the store server's replacement serves. */
@RunWith(RobolectricTestRunner.class)
public class StickerJobsTest {
    @Rule
    public StoreData data = new StoreData();

    @Before
    public void mount() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private CustomActivity editor() throws Exception {
        File photo = StoreData.image(Environment.getExternalStorageDirectory(), "photo.png", 64, 48, Color.BLUE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomActivity.class)
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo)).putExtra("SOURCE", true);
        return Robolectric.buildActivity(CustomActivity.class, intent).setup().get();
    }

    @Test
    public void editorStickerFromPackagedSetIsFetchedCachedAndPlaced() throws Exception {
        StoreData.image(data.dir("sticker/stickerPhoto"), "0.png", 40, 40, Color.RED);
        CustomActivity editor = editor();
        AdapterView<?> tools = (AdapterView<?>) editor.findViewById(com.qualarel.nocroppics.R.id.watermark_category_list);
        ListAdapter adapter = (ListAdapter) tools.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((CustomCategoryAdapter.CategoryBean) adapter.getItem(i)).category == WatermarkWrapperGenerator.Category.STICKER) {
                tools.performItemClick(null, i, i);
            }
        }
        Intent started = shadowOf(editor).getNextStartedActivity();
        assertEquals(StickersActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<StickersActivity> c = Robolectric.buildActivity(StickersActivity.class, started).setup();
        StickersActivity stickers = c.get();
        GridView grid = (GridView) stickers.findViewById(R.id.gv_stickers);
        assertEquals(66, grid.getAdapter().getCount());
        File cached = new File(stickers.getCacheDir(), new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator()
                .generate("http://cdn.stickerhost.example/sticker/stickerPhoto/0.png"));
        assertTrue(StoreData.await(cached::isFile));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertTrue(stickers.isFinishing());
        Intent result = shadowOf(stickers).getResultIntent();
        assertEquals(Uri.fromFile(cached), result.getData());
        assertEquals(Color.RED, BitmapFactory.decodeFile(result.getData().getPath()).getPixel(5, 5));

        int placed = CustomeWatermarkController.getInstance().getTotalSize();
        shadowOf(editor).receiveResult(started, Activity.RESULT_OK, result);
        assertEquals(placed + 1, CustomeWatermarkController.getInstance().getTotalSize());
    }
}
