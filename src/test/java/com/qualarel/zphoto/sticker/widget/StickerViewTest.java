/*
 * A Robolectric test of the collage's sticker layer. An image sticker is added through a
 * StickerManager, double-tapped and dragged by dispatched touch events, saved through
 * JigsawLayout.drawOnCanvas, and then removed from its delete button. The view is sized to the
 * result resolution, so touch coordinates and saved pixels share one grid. The listener records
 * each callback in events so their order can be compared at the end.
 */
package com.qualarel.zphoto.sticker.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.qualarel.zphoto.bean.Size;
import com.qualarel.zphoto.jigsaw.widget.JigsawLayout;
import com.qualarel.zphoto.prefs.ApplicationPreference;
import com.qualarel.zphoto.sticker.ctrl.StickerManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The collage's sticker layer as the collage screens set it up (a StickerView of the result size
 * in the JigsawLayout, joined to a StickerManager) and save it (JigsawLayout.drawOnCanvas).
 */
@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {

    /**
     * Callback names in the order heard: "selected", "none" for a null selection, "double" and
     * "delete".
     */
    private final List<String> events = new ArrayList<>();
    /**
     * The event clock advances 60 ms per touch, so consecutive taps fall close enough together to
     * count as a double tap.
     */
    private long time = 1000;

    private void touch(View v, int action, float x, float y) {
        // Down time and event time both take the current clock; the event has one pointer and no
        // meta state.
        MotionEvent e = MotionEvent.obtain(time, time, action, x, y, 0);
        time += 60;
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static Bitmap save(JigsawLayout layout, Size size) {
        Bitmap out = Bitmap.createBitmap(size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888);
        layout.drawOnCanvas(new Canvas(out));
        return out;
    }

    @Test
    public void anImageStickerIsSavedWhereItWasDraggedAndGoesWhenDeleted() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Size size = ApplicationPreference.getResultResolution(activity);
        JigsawLayout layout = new JigsawLayout(activity);
        StickerView stickers = new StickerView(activity);
        // The view is result-sized, so the saved bitmap maps one to one onto its touch
        // coordinates.
        stickers.setLayoutParams(new ViewGroup.LayoutParams(size.getWidth(), size.getHeight()));
        layout.addView(stickers);
        activity.setContentView(layout);
        final StickerManager manager = new StickerManager(stickers);
        stickers.setOnStickerClickListener(new StickerView.OnStickerClickListener() {
            public void onStickerSelected(StickerView.ViewImage s) {
                events.add(s == null ? "none" : "selected");
            }

            public void onStickerDoubleClick(StickerView.ViewImage s) {
                events.add("double");
            }

            public void onStickerDeletePressed(StickerView.ViewImage s) {
                events.add("delete");
                manager.deleteSticker(s); // OperationActivity, once the user confirms
            }
        });
        stickers.measure(View.MeasureSpec.makeMeasureSpec(size.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size.getHeight(), View.MeasureSpec.EXACTLY));
        stickers.layout(0, 0, size.getWidth(), size.getHeight());

        File png = new File(activity.getCacheDir(), "sticker.png");
        Bitmap blue = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        try (FileOutputStream os = new FileOutputStream(png)) {
            blue.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        // The sticker is read from the intent's file URI and lands at the view's centre, where the
        // taps below find it.
        manager.addImageSticker(activity, new Intent().setData(Uri.fromFile(png)));
        assertEquals(1, stickers.getImageStickerCount());
        // The drag target lies a quarter width right and an eighth height down from the centre.
        float cx = size.getWidth() / 2f, cy = size.getHeight() / 2f, dx = cx / 2, dy = cy / 4;

        touch(stickers, MotionEvent.ACTION_DOWN, cx, cy); // a double tap on it
        touch(stickers, MotionEvent.ACTION_UP, cx, cy);
        touch(stickers, MotionEvent.ACTION_DOWN, cx, cy);
        touch(stickers, MotionEvent.ACTION_UP, cx, cy);
        // The drag moves in two steps and produces no callback.
        touch(stickers, MotionEvent.ACTION_DOWN, cx, cy);
        touch(stickers, MotionEvent.ACTION_MOVE, cx + dx / 2, cy + dy / 2);
        touch(stickers, MotionEvent.ACTION_MOVE, cx + dx, cy + dy);
        touch(stickers, MotionEvent.ACTION_UP, cx + dx, cy + dy);
        assertEquals(List.of("selected", "double"), events);

        // Between the double tap and the next selection, the listener hears one "none".
        stickers.clearSelected();
        Bitmap saved = save(layout, size);
        assertEquals(Color.BLUE, saved.getPixel((int) (cx + dx), (int) (cy + dy)));
        // The centre is now clear, so the sticker moved rather than being copied.
        assertEquals(0, saved.getPixel((int) cx, (int) cy));
        int w = 0; // the sticker's saved width along its middle row
        for (int x = 0; x < saved.getWidth(); x++) {
            w += saved.getPixel(x, (int) (cy + dy)) == Color.BLUE ? 1 : 0;
        }
        // The saved width stays below dx, a quarter of the result width.
        assertTrue("width " + w, w > 0 && w < dx);

        // select it again, then press its delete button (on its top-left corner) right away:
        // that second tap is the button's, not a double tap
        touch(stickers, MotionEvent.ACTION_DOWN, cx + dx, cy + dy);
        touch(stickers, MotionEvent.ACTION_UP, cx + dx, cy + dy);
        // The 100 x 100 source keeps the sticker square, so half its saved width less one pixel,
        // measured from its centre, reaches just inside its top-left corner on both axes.
        float corner = w / 2f - 1;
        touch(stickers, MotionEvent.ACTION_DOWN, cx + dx - corner, cy + dy - corner);
        touch(stickers, MotionEvent.ACTION_UP, cx + dx - corner, cy + dy - corner);
        // Deleting reports "delete", the manager removes the sticker, and the selection then goes
        // to "none".
        assertEquals(List.of("selected", "double", "none", "selected", "delete", "none"), events);
        assertEquals(0, stickers.getImageStickerCount());
        // The saved result no longer shows blue where the sticker was.
        assertEquals(0, save(layout, size).getPixel((int) (cx + dx), (int) (cy + dy)));
    }
}
