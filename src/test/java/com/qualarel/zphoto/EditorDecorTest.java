package com.qualarel.zphoto;

import static com.qualarel.zphoto.EditorFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qualarel.album.MediaStoreFixture;
import com.qualarel.nocroppics.R;
import com.qualarel.sticker.activity.StoreActivity;
import com.qualarel.sticker.bean.StickerCate;
import com.qualarel.sticker.db.DatabaseHelper;
import com.qualarel.zphoto.activity.CustomActivity;
import com.qualarel.zphoto.widget.ColorPadView;

import java.io.File;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The single-photo editor's backgrounds, borders and adjustments. */
@RunWith(RobolectricTestRunner.class)
public class EditorDecorTest {
    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void backgroundColourWhiteAndPattern() throws Exception {
        CustomActivity a = open(pickerIntent(photo("p.png"))).get();
        tool(a, 2);
        panel(a, 1); // colour grid
        int picked = touchPad((ColorPadView) a.findViewById(R.id.grid_color_pick), 0.3, 0.6);
        Bitmap coloured = saveAndReturn(a, 2);
        assertTrue(near(at(coloured, 0.5, 0.1), picked));
        assertTrue(near(at(coloured, 0.02, 0.3), Color.RED));
        panel(a, 0); // white
        Bitmap white = saveAndReturn(a, 2);
        assertTrue(near(at(white, 0.5, 0.1), Color.WHITE));
        panel(a, 4); // pattern category (classical): its tiles
        drag((SeekBar) a.findViewById(R.id.sb_blur), 0.5); // the blur bar before any tile
        panel(a, 0);
        Bitmap tile = BitmapFactory.decodeResource(a.getResources(), R.drawable.bg_pattern_classical_1);
        Bitmap pattern = save(a);
        int x = pattern.getWidth() / 2 + 3;
        int y = pattern.getHeight() / 10 + 3;
        assertTrue(near(pattern.getPixel(x, y) & 0xFFFFFF, tile.getPixel(x % tile.getWidth(), y % tile.getHeight()) & 0xFFFFFF));
    }

    @Test
    public void backgroundPhotoBlurredThenSharpThenMosaic() throws Exception {
        CustomActivity a = open(pickerIntent(photo("p.png"))).get();
        tool(a, 2);
        panel(a, 2); // the photo itself, blurred: its centre square fills the background
        Bitmap blurred = saveAndReturn(a, 2);
        assertTrue(near(at(blurred, 0.1, 0.1), Color.RED));
        assertTrue(near(at(blurred, 0.9, 0.1), Color.BLUE));
        assertTrue(near(at(blurred, 0.1, 0.9), Color.GREEN));
        assertFalse(near(at(blurred, 0.49, 0.1), Color.RED)); // red and blue run together
        panel(a, 2);
        drag((SeekBar) a.findViewById(R.id.sb_blur), 0);
        Bitmap sharp = saveAndReturn(a, 2);
        assertTrue(near(at(sharp, 0.49, 0.1), Color.RED));
        panel(a, 3); // mosaic
        Bitmap mosaic = save(a);
        assertTrue(near(at(mosaic, 0.1, 0.1), Color.RED));
        assertTrue(near(at(mosaic, 0.9, 0.9), Color.BLUE));
    }

    @Test
    public void downloadedPackAndStoreButton() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), ".sticker_app/store/501");
        MediaStoreFixture.writePhoto(dir + "/preview.jpg", 20, 20, Color.GRAY);
        MediaStoreFixture.writePhoto(dir + "/sky.jpg", 300, 300, Color.CYAN);
        StickerCate pack = new StickerCate();
        pack.setId(501);
        pack.setType(2);
        pack.setName("Sky");
        DatabaseHelper db = DatabaseHelper.getStickerDatabase(RuntimeEnvironment.getApplication());
        db.insertStickerCate(Collections.singletonList(pack));
        db.setStickerDownloaded(501, dir.getPath(), 1);
        CustomActivity a = open(pickerIntent(photo("p.png"))).get();
        tool(a, 2);
        panel(a, 4); // the pack sits after the photo and mosaic rows
        panel(a, 0);
        Bitmap sky = saveAndReturn(a, 2);
        assertTrue(near(at(sky, 0.5, 0.1), Color.CYAN));
        a.findViewById(com.qualarel.sticker.R.id.ib_store).performClick();
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
        assertEquals(2, store.getIntExtra(StoreActivity.PARAM_KEY_TYPE, 0));
    }

    @Test
    public void adjustEndsOnTheFilterEnginesErrorPathWithThePhotoUnchanged() throws Exception {
        CustomActivity a = open(pickerIntent(photo("p.png"))).get();
        tool(a, 4);
        int[] kinds = {R.id.rb_brightness, R.id.rb_contrast, R.id.rb_saturation, R.id.rb_temperature,
                R.id.rb_sharpen, R.id.rb_vignette};
        for (int kind : kinds) {
            a.findViewById(kind).performClick();
            drag((SeekBar) a.findViewById(R.id.sb_adjust), 0.8);
            idleUntil(() -> !busy());
        }
        assertEquals("80", ((TextView) a.findViewById(R.id.textview_progress)).getText().toString());
        // README "Filters in this build": no shaders, so the engine hands the photo back as it was
        Bitmap b = saveAndReturn(a, 4);
        assertTrue(near(at(b, 0.02, 0.3), Color.RED));
        assertTrue(near(at(b, 0.02, 0.7), Color.GREEN));
        assertTrue(near(at(b, 0.98, 0.5), Color.BLUE));
        a.findViewById(R.id.rb_brightness).performClick(); // the panel keeps the values
        assertEquals(80, ((SeekBar) a.findViewById(R.id.sb_adjust)).getProgress());
    }
}
