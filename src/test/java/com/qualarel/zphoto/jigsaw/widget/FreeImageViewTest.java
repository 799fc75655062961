package com.qualarel.zphoto.jigsaw.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.qualarel.zphoto.jigsaw.bean.FreeImageDst;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The free collage's two-finger gestures on a photo (rotate and scale detectors feeding the
 * photo's matrix helper): the drawn angle snaps to a right angle near one, and zooming in stops
 * at the photo's largest scale (its long side 2000 px).
 */
@RunWith(RobolectricTestRunner.class)
public class FreeImageViewTest {

    private FreeImageView view;
    private File photo;
    private long time = 1000;

    @Before
    public void setUp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new FreeImageView(activity);
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1080);
        photo = new File(activity.getCacheDir(), "photo.png");
        Bitmap bmp = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        try (FileOutputStream os = new FileOutputStream(photo)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }

    /** The photo fitted into the 400 x 200 box centred on (540, 540), turned by angle. */
    private FreeImageView.FreeImage add(int angle) throws Exception {
        view.addFreeImage(new FreeImageView.FreeImageData(photo.getPath(),
                new FreeImageDst(new Rect(340, 440, 740, 640), angle)), 1080, 1080);
        return view.getFreeImageAt(0);
    }

    private void send(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        MotionEvent e = MotionEvent.obtain(1000, time += 20, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Two fingers on the centre, radius r apart each side, turned from 0 to each angle given. */
    private void twoFingers(float r0, float[] radii, float[] degrees) {
        send(MotionEvent.ACTION_DOWN, 540 - r0, 540);
        send(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 540 - r0, 540, 540 + r0, 540);
        float x = 0, y = 0;
        for (int i = 0; i < radii.length; i++) {
            double a = Math.toRadians(degrees[i]);
            x = (float) (radii[i] * Math.cos(a));
            y = (float) (radii[i] * Math.sin(a));
            send(MotionEvent.ACTION_MOVE, 540 - x, 540 - y, 540 + x, 540 + y);
        }
        send(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 540 - x, 540 - y, 540 + x, 540 + y);
        send(MotionEvent.ACTION_UP, 540 - x, 540 - y);
    }

    @Test
    public void turningNearARightAngleSnapsToItAndTurningOnLeavesIt() throws Exception {
        FreeImageView.FreeImage image = add(-20);
        // -20 + 107 = 87 degrees: drawn at 90, so the photo stands 200 wide and 400 tall
        twoFingers(100, new float[]{100, 100, 100, 100}, new float[]{30, 60, 90, 107});
        assertTrue(image.contain(540 + 97, 540 + 198));
        assertTrue(image.contain(540 - 97, 540 - 198));
        assertFalse(image.contain(540 + 110, 540));

        // on to 87 + 13 = 100 degrees, out of the snap: the corner region is left
        twoFingers(100, new float[]{100}, new float[]{13});
        assertFalse(image.contain(540 + 97, 540 + 198));
        assertTrue(image.contain(540, 540 + 195));
    }

    @Test
    public void zoomingInStopsAtTheLargestScale() throws Exception {
        FreeImageView.FreeImage image = add(0);
        // a tenfold spread from scale 2 would give 20; the photo stops at 10: 2000 x 1000
        twoFingers(100, new float[]{200, 400, 700, 1000}, new float[]{0, 0, 0, 0});
        assertTrue(image.contain(540, 540 + 495));
        assertTrue(image.contain(540 + 990, 540));
        assertFalse(image.contain(540, 540 + 510));
    }

    /** A see-through border colour does not fade the photo drawn with rounded corners and a border. */
    @Test
    public void transparentBorderColourLeavesThePhotoOpaque() throws Exception {
        view.setBoarderColor(0x00FFFFFF);
        view.setImageRoundPercent(0.2f);
        view.setBoarderWidth(10);
        add(0);
        Bitmap out = Bitmap.createBitmap(1080, 1080, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(out));
        assertEquals(Color.RED, out.getPixel(540, 540));
        assertEquals(Color.RED, out.getPixel(360, 460));
    }
}
