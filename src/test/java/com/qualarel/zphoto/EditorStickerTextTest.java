package com.qualarel.zphoto;

import static com.qualarel.zphoto.EditorFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.qualarel.album.MediaStoreFixture;
import com.qualarel.nocroppics.R;
import com.qualarel.sticker.activity.StickersActivity;
import com.qualarel.sticker.bean.StickerCate;
import com.qualarel.sticker.db.DatabaseHelper;
import com.qualarel.zphoto.activity.CustomActivity;
import com.qualarel.zphoto.manager.WatermarkWrapperInterface;

import java.io.File;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The single-photo editor's stickers and text. */
@RunWith(RobolectricTestRunner.class)
public class EditorStickerTextTest {
    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** A downloaded sticker set on the device with one magenta sticker. */
    static void stickerSetOnDevice() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), ".sticker_app/store/601");
        MediaStoreFixture.writePhoto(dir + "/preview.jpg", 20, 20, Color.GRAY);
        MediaStoreFixture.writePhoto(dir + "/heart.jpg", 100, 100, Color.MAGENTA);
        StickerCate set = new StickerCate();
        set.setId(601);
        set.setType(1);
        set.setName("Hearts");
        DatabaseHelper db = DatabaseHelper.getStickerDatabase(RuntimeEnvironment.getApplication());
        db.insertStickerCate(Collections.singletonList(set));
        db.setStickerDownloaded(601, dir.getPath(), 1);
    }

    @Test
    public void stickerFromTheStickerScreenIsPlaced() throws Exception {
        stickerSetOnDevice();
        CustomActivity a = open(pickerIntent(photo("p.png"))).get();
        tool(a, 3);
        Intent toStickers = shadowOf(a).getNextStartedActivityForResult().intent;
        StickersActivity s = Robolectric.buildActivity(StickersActivity.class, toStickers).setup().get();
        ViewGroup tabs = (ViewGroup) s.findViewById(R.id.ll_sticker_tabs);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) s.findViewById(R.id.gv_stickers);
        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 320, 400);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertTrue(s.isFinishing());
        shadowOf(a).receiveResult(toStickers, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap placed = saveAndReturn(a, 0);
        assertTrue(near(at(placed, 0.5, 0.5), Color.MAGENTA));
        assertTrue(near(at(placed, 0.6, 0.5), Color.BLUE));
        ViewGroup layer = (ViewGroup) a.findViewById(R.id.watermark_grand);
        WatermarkWrapperInterface wrapper = (WatermarkWrapperInterface) layer.getChildAt(layer.getChildCount() - 1);
        View sticker = wrapper.getWatermarkView();
        float[] c = inWindow(sticker, 0.5, 0.5);
        swipe(a, c, new float[] {c[0] + 40, c[1] + 40}); // drag: 40 screen px are 80 picture px
        Bitmap dragged = saveAndReturn(a, 0);
        assertTrue(near(at(dragged, 0.625, 0.625), Color.MAGENTA));
        assertFalse(near(at(dragged, 0.45, 0.45), Color.MAGENTA));
        c = inWindow(sticker, 0.5, 0.5);
        swipe(a, c, c); // a tap selects it: the handles show
        float[] h = inWindow(wrapper.getRotateView(), 0.5, 0.5);
        float dx = h[0] - c[0];
        float dy = h[1] - c[1];
        // the rotate handle turned 45 degrees about the centre and pulled out twice as far
        swipe(a, h, new float[] {(float) (c[0] + Math.sqrt(2) * (dx - dy)), (float) (c[1] + Math.sqrt(2) * (dx + dy))});
        Bitmap turned = saveAndReturn(a, 0);
        assertTrue(near(at(turned, 0.625 + 120 / 640.0, 0.625), Color.MAGENTA)); // twice as big
        assertFalse(near(at(turned, 0.625 + 85 / 640.0, 0.625 + 85 / 640.0), Color.MAGENTA)); // a diamond now
        swipe(a, c, c);
        float[] d = inWindow(wrapper.getDeleteView(), 0.5, 0.5);
        swipe(a, d, d);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap deleted = save(a);
        assertFalse(near(at(deleted, 0.625, 0.625), Color.MAGENTA));
    }
}
