/*
 * Checks TouchParentLayout's touch rules by dispatching single-pointer MotionEvents on a 1080 x
 * 1080 layer. setUp binds the CustomeWatermarkController singleton to the layer, and tearDown
 * releases it. Each listener report and each count change from the controller is appended to
 * events, so a test checks both the views and the exact order of reports. After a watermark is
 * added, the layer is laid out again so that child positions are real before touch points are
 * worked out from a watermark's centre.
 */
package com.qualarel.zphoto.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.qualarel.zphoto.manager.CustomeWatermarkController;
import com.qualarel.zphoto.manager.WatermarkWrapperGenerator;
import com.qualarel.zphoto.manager.WatermarkWrapperInterface;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The watermark layer's touch rules, with the editor's controller joining the wrappers to the
 * layer (addWatermark) and acting on what the layer reports, as CustomActivity does: onRemove
 * (after its confirm dialog) removes, onSwap swaps.
 */
@RunWith(RobolectricTestRunner.class)
public class TouchParentLayoutTest {

    private Activity activity;
    private TouchParentLayout grand;
    private CustomeWatermarkController mgr;
    /**
     * Compared whole with List.equals, so a missing, extra or reordered report fails the test.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        grand = new TouchParentLayout(activity, null);
        FrameLayout root = new FrameLayout(activity);
        root.addView(grand, new FrameLayout.LayoutParams(1080, 1080));
        activity.setContentView(root);
        // Measured and laid out by hand so that the layer has its 1080 size before anything is
        // added.
        layout();
        mgr = CustomeWatermarkController.getInstance();
        mgr.init(grand);
        // Called on count changes: "count 1" is logged after an add and "count 0" after the last
        // removal.
        mgr.setCallback(() -> events.add("count " + mgr.getTotalSize()));
        grand.setTargetTapListener(new TouchParentLayout.WatermakEventListener() {
            public void onTap(WatermarkWrapperInterface w) {
                events.add("tap " + w.getWatermarkId());
            }

            public void onDown(WatermarkWrapperInterface w, boolean alreadySelected) {
                events.add("down " + w.getWatermarkId() + " " + alreadySelected);
            }

            public void onRemove(WatermarkWrapperInterface w) {
                events.add("remove " + w.getWatermarkId());
                mgr.removeWatermark(w);
            }

            public void onSwap(int bi, WatermarkWrapperInterface b, int ai, WatermarkWrapperInterface a) {
                events.add("swap " + b.getWatermarkId() + "->" + bi + " " + a.getWatermarkId() + "->" + ai);
                mgr.swapWatermark(bi, b, ai, a);
            }
        });
    }

    @After
    public void tearDown() {
        // The controller is a singleton, so it is released after each test before the next setUp
        // binds it to a new layer.
        mgr.uninstall();
    }

    private void layout() {
        grand.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        grand.layout(0, 0, 1080, 1080);
    }

    /** A 300 x 200 image watermark, made and added as CustomActivity.loadImageWatermark does. */
    private WatermarkWrapperInterface addImage(int id) {
        Bitmap bmp = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        View v = WatermarkWrapperGenerator.createView(activity, bmp, 300, 200);
        WatermarkWrapperInterface w = WatermarkWrapperGenerator.wrapView(activity, v,
                WatermarkWrapperGenerator.Category.STICKER, id, false);
        mgr.addWatermark(w);
        layout();
        return w;
    }

    /**
     * Layout position plus translation plus half the size. Scaling and rotation about the centre
     * leave this point where it is, so a 300 x 200 watermark at left L and top T gives (L + 150, T
     * + 100).
     */
    private static float[] centre(WatermarkWrapperInterface w) {
        View v = w.getWrapperView();
        return new float[]{v.getLeft() + v.getTranslationX() + v.getWidth() / 2f,
                v.getTop() + v.getTranslationY() + v.getHeight() / 2f};
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        grand.dispatchTouchEvent(e);
        e.recycle();
        // Runs anything the layer posted while handling the event before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void dragMovesTheWatermarkAndASecondTapOnItReportsTap() {
        WatermarkWrapperInterface w = addImage(1);
        float[] c = centre(w);
        mgr.clearAllSelectedWatermark(); // as a touch on the photo does
        assertFalse(w.isDecorViewVisible());
        touch(MotionEvent.ACTION_DOWN, c[0], c[1]);
        touch(MotionEvent.ACTION_MOVE, c[0] + 60, c[1] + 30);
        touch(MotionEvent.ACTION_MOVE, c[0] + 100, c[1] + 50);
        touch(MotionEvent.ACTION_UP, c[0] + 100, c[1] + 50);
        // The translation equals the offset from the down point to the last point, (100, 50). It
        // is not the sum of the two moves' steps.
        assertEquals(100f, w.getWrapperView().getTranslationX(), 0.5f);
        assertEquals(50f, w.getWrapperView().getTranslationY(), 0.5f);
        assertTrue(w.isDecorViewVisible());
        assertEquals(View.VISIBLE, w.getDeleteView().getVisibility());

        tap(c[0] + 100, c[1] + 50);
        // The first press reports down false and no tap, because it dragged. The second press
        // reports down true and then tap.
        assertEquals(List.of("count 1", "down 1 false", "down 1 true", "tap 1"), events);
    }

    @Test
    public void rotateHandleTurnsAndScalesAboutTheCentreWithinTheBounds() {
        WatermarkWrapperInterface w = addImage(1);
        View v = w.getWrapperView();
        float[] c = centre(w); // a new watermark comes selected
        // the handle sits on the watermark's bottom-right corner, 150 right and 100 down of centre
        touch(MotionEvent.ACTION_DOWN, c[0] + 150, c[1] + 100);
        // the same corner turned a quarter clockwise and twice as far
        touch(MotionEvent.ACTION_MOVE, c[0] - 200, c[1] + 300);
        // The handle starts 180.3 from the centre, at (150, 100), and ends 360.6 away, at (-200,
        // 300), so the scale is 2. Its angle goes from about 33.7° to about 123.7°, a 90° turn.
        assertEquals(2f, v.getScaleX(), 0.01f);
        assertEquals(2f, v.getScaleY(), 0.01f);
        assertEquals(90f, v.getRotation(), 0.5f);
        // Turning and scaling happen about the centre, so the centre does not move.
        assertEquals(c[0], centre(w)[0], 0.5f);
        // A point 3.6 from the centre is about 0.02 of the handle's starting distance, and the
        // assertion shows the scale is held at MIN_SCALE.
        touch(MotionEvent.ACTION_MOVE, c[0] - 2, c[1] + 3);
        assertEquals(WatermarkWrapperGenerator.MIN_SCALE, v.getScaleX(), 0.001f);
        // A point about 7211 from the centre, some 40 times the starting distance, is held at
        // MAX_SCALE.
        touch(MotionEvent.ACTION_MOVE, c[0] - 4000, c[1] + 6000);
        assertEquals(WatermarkWrapperGenerator.MAX_SCALE, v.getScaleX(), 0.001f);
        touch(MotionEvent.ACTION_UP, c[0] - 4000, c[1] + 6000);
        // A gesture that starts on the rotate handle never reports tap.
        assertFalse(events.contains("tap 1"));
    }

    @Test
    public void deleteHandleRemovesTheSelectedWatermark() {
        WatermarkWrapperInterface w = addImage(1);
        float[] c = centre(w);
        mgr.clearAllSelectedWatermark();
        // unselected, the handles are hidden: a touch there lands on the watermark and selects it
        tap(c[0] - 150, c[1] - 100);
        assertEquals(1, mgr.getTotalSize());
        // Now that the watermark is selected, the top-left corner is the delete handle. onRemove
        // then removes the watermark through the controller.
        tap(c[0] - 150, c[1] - 100);
        assertEquals(0, mgr.getTotalSize());
        assertNull(grand.getCurrentSelect());
        // Only one down is reported, because the second press lands on the delete handle rather
        // than the body. The removal then brings the count to 0.
        assertEquals(List.of("count 1", "down 1 false", "remove 1", "count 0"), events);
    }

    @Test
    public void liftingALowerWatermarkSwapsItToTheTopButNeverThePhoto() {
        Bitmap photo = Bitmap.createBitmap(1080, 1080, Bitmap.Config.ARGB_8888);
        BgImageWatermarkWrapper bg = new BgImageWatermarkWrapper(activity);
        bg.addWatermarkView(WatermarkWrapperGenerator.createBgView(activity, photo, 1080, 1080));
        bg.setWatermarkId(9);
        // The photo is added first, so it stays the bottom child, index 0.
        mgr.addWatermark(bg);
        layout();
        WatermarkWrapperInterface a = addImage(1);
        float[] ca = centre(a);
        touch(MotionEvent.ACTION_DOWN, ca[0], ca[1]);
        // The drag moves watermark 1 clear to the left. Watermark 2, added next at the default
        // place, then covers only its old spot.
        touch(MotionEvent.ACTION_MOVE, ca[0] - 300, ca[1]);
        touch(MotionEvent.ACTION_UP, ca[0] - 300, ca[1]);
        WatermarkWrapperInterface b = addImage(2);
        events.clear();

        tap(100, 1000); // the photo, under both watermarks
        tap(ca[0] - 300, ca[1]);
        // Pressing the photo reports only down. Pressing watermark 1, which sits under 2, swaps it
        // to index 2 and moves 2 to index 1.
        assertEquals(List.of("down 9 false", "down 1 false", "swap 1->2 2->1"), events);
        assertSame(bg, grand.getChildAt(0));
        assertSame(b.getWrapperView(), grand.getChildAt(1));
        assertSame(a.getWrapperView(), grand.getChildAt(2));
        assertSame(a, grand.getCurrentSelect());
        // The swap changes only the stacking order and keeps the dragged offset.
        assertEquals(-300f, a.getWrapperView().getTranslationX(), 0.5f);
    }
}
