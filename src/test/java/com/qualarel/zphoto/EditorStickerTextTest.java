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
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.qualarel.album.MediaStoreFixture;
import com.qualarel.nocroppics.R;
import com.qualarel.sticker.activity.StickersActivity;
import com.qualarel.sticker.bean.StickerCate;
import com.qualarel.sticker.db.DatabaseHelper;
import com.qualarel.zphoto.activity.CustomActivity;
import com.qualarel.zphoto.activity.TextEditActivity;
import com.qualarel.zphoto.manager.AppDataInitManager;
import com.qualarel.zphoto.widget.ColorPadView;
import com.qualarel.zphoto.manager.TextWatermarkWrapperInterface;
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

    /** Some pixel within r pixels of (cx, cy) has the colour. */
    static boolean around(Bitmap b, int cx, int cy, int r, int colour) {
        for (int x = cx - r; x <= cx + r; x++) {
            for (int y = cy - r; y <= cy + r; y++) {
                if (EditorFixture.near(b.getPixel(x, y) & 0xFFFFFF, colour)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void textWithStyleIsPlacedReEditedAndItsStyleKept() throws Exception {
        AppDataInitManager.getInstance().initFont(RuntimeEnvironment.getApplication()); // as a start with storage does
        CustomActivity a = open(pickerIntent(photo("p.png"))).get();
        tool(a, 5);
        Intent toText = shadowOf(a).getNextStartedActivityForResult().intent;
        TextEditActivity t = Robolectric.buildActivity(TextEditActivity.class, toText).setup().get();
        ((EditText) t.findViewById(R.id.et_text)).setText("Hi");
        t.findViewById(R.id.btn_edit_font).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView fonts = (ListView) ((ViewGroup) t.findViewById(R.id.content)).getChildAt(0);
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
        TextEditActivity.TextStickerInfo typed = (TextEditActivity.TextStickerInfo) shadowOf(t).getResultIntent()
                .getSerializableExtra(TextEditActivity.RESULT_KEY_TEXT_STICKER_INFO);
        assertNotEquals(a.getString(R.string.font_default_name), typed.fontName);
        shadowOf(a).receiveResult(toText, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup layer = (ViewGroup) a.findViewById(R.id.watermark_grand);
        assertEquals(2, layer.getChildCount());

        // a tap on the (selected) new text opens the text screen with its text and style
        View text = ((WatermarkWrapperInterface) layer.getChildAt(1)).getWatermarkView();
        float[] c = inWindow(text, 0.5, 0.5);
        swipe(a, c, c);
        Intent again = shadowOf(a).getNextStartedActivityForResult().intent;
        TextEditActivity.TextStickerInfo shown = (TextEditActivity.TextStickerInfo) again.getSerializableExtra("text_sticker_info");
        assertEquals("Hi", shown.text);
        assertEquals(typed.fontName, shown.fontName);
        assertEquals(Gravity.CENTER, (int) shown.gravity);
        assertEquals(textColour, shown.textColor & 0xFFFFFF);
        assertEquals(bgColour, shown.background & 0xFFFFFF);
        TextEditActivity t2 = Robolectric.buildActivity(TextEditActivity.class, again).setup().get();
        ((EditText) t2.findViewById(R.id.et_text)).setText("HIHI");
        t2.findViewById(R.id.ib_text_confirm).performClick();
        shadowOf(a).receiveResult(again, shadowOf(t2).getResultCode(), shadowOf(t2).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, layer.getChildCount());
        assertEquals("HIHI", ((TextWatermarkWrapperInterface) layer.getChildAt(1)).getTextViews()[0].getText().toString());
        Bitmap b = save(a);
        int mid = b.getWidth() / 2;
        assertTrue(around(b, mid, mid, 20, bgColour)); // the text on its background colour
        assertTrue(around(b, mid, mid, 20, textColour));

        // the next text starts with the last style
        a.onBackPressed();
        tool(a, 5);
        TextEditActivity t3 = Robolectric.buildActivity(TextEditActivity.class,
                shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
        EditText box = (EditText) t3.findViewById(R.id.et_text);
        assertEquals("", box.getText().toString());
        assertEquals(textColour, box.getCurrentTextColor() & 0xFFFFFF);
        assertEquals(bgColour, ((ColorDrawable) box.getBackground()).getColor() & 0xFFFFFF);
        assertEquals(Gravity.CENTER, box.getGravity() & Gravity.CENTER);
    }
}
