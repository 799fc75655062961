/*
 * Robolectric tests lay out a view at a fixed size, draw it into a fresh bitmap and read pixels
 * back. They cover MagicTextView's stroke and BoarderImageView's colour, side-image and tiled
 * borders around a photo fitted into the view. They also give FullImageBackgroundView an image
 * path before it is attached, once with a PNG and once with a BMP file that must stay byte for
 * byte unchanged. The border checks compare against centre colours read from the app's own assets.
 */
package com.qualarel.zphoto.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualarel.nocroppics.R;
import com.qualarel.zphoto.boarder.AbsBoarder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** What the text and border views put on a canvas. */
@RunWith(RobolectricTestRunner.class)
public class DrawnWidgetsTest {

    /**
     * JUnit makes a new instance per test, so each test gets its own set-up activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Exact measure specs force the w x h size, and the bitmap starts fully transparent, so
     * undrawn pixels read 0.
     */
    private static Bitmap draw(View v, int w, int h) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(out));
        return out;
    }

    /**
     * Counts exact colour matches only; blended edge pixels are not counted.
     */
    private static int count(Bitmap b, int color) {
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                if (b.getPixel(x, y) == color) {
                    n++;
                }
            }
        }
        return n;
    }

    /** The stroke is drawn in its colour around white letters only while it is enabled. */
    @Test
    public void magicTextStrokeShowsAroundTheLettersWhileEnabled() {
        MagicTextView tv = (MagicTextView) LayoutInflater.from(activity).inflate(R.layout.magic_layout, null);
        tv.setText("HI");
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 120);
        tv.setStrokeColor(Color.GREEN);
        // Setting a stroke colour alone draws nothing until the stroke is enabled.
        assertEquals(0, count(draw(tv, 300, 200), Color.GREEN));

        tv.enableStrokeColor();
        Bitmap stroked = draw(tv, 300, 200);
        int green = count(stroked, Color.GREEN);
        // Loose floors of 200 green and 500 white pixels on a 300 x 200 view.
        assertTrue("stroke pixels: " + green, green > 200);
        assertTrue(count(stroked, Color.WHITE) > 500);
        // the stroke lies beside the letters: along a row through them, green comes
        // just before the first white
        int y = 100, x = 0;
        // Scans right along row 100 to the first pure white pixel; a row with no white would run
        // past the bitmap and throw.
        while (stroked.getPixel(x, y) != Color.WHITE) {
            x++;
        }
        assertEquals(Color.GREEN, stroked.getPixel(x - 2, y));

        tv.clearStrokeColor();
        assertEquals(0, count(draw(tv, 300, 200), Color.GREEN));
    }

    /**
     * Takes the centre pixel of an asset image as that asset's colour.
     */
    private int assetColour(String path) throws Exception {
        try (InputStream in = activity.getAssets().open(path)) {
            Bitmap b = BitmapFactory.decodeStream(in);
            return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        }
    }

    /**
     * A 200 x 100 photo in a 300 x 300 view fills (0, 75)-(300, 225); the border frames that
     * area from inside: colour, side images (wood), tiled stroke (black_white_rect).
     */
    @Test
    public void bordersFrameThePhotoArea() throws Exception {
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GRAY);
        BoarderImageView view = new BoarderImageView(activity);
        view.setImageBitmap(photo);
        view.setColorBoarderWidth(10);
        view.setBoarderColor(Color.GREEN);
        Bitmap colour = draw(view, 300, 300);
        // At scale 1.5, the photo area is 300 x 150, from y 75 to 225. A 10 px border inside it
        // covers y 75..85 at the top and x 0..10 on the left, and reaches the bottom-right point
        // (296, 221).
        assertEquals(Color.GREEN, colour.getPixel(150, 78));
        assertEquals(Color.GREEN, colour.getPixel(3, 150));
        assertEquals(Color.GREEN, colour.getPixel(296, 221));
        assertEquals(Color.GRAY, colour.getPixel(150, 150));
        // Inside the band the photo shows; above the photo area, at y 60, nothing is drawn.
        assertEquals(Color.GRAY, colour.getPixel(20, 100));
        assertEquals(0, colour.getPixel(150, 60));

        AbsBoarder[] boarders = AbsBoarder.getDefaultBoarders(activity);
        view.setBoarder(boarders[2]); // wood: {preview, top, left, right, bottom}
        Bitmap wood = draw(view, 300, 300);
        // Each side image sits in its own band: top near y 80, bottom near 220, left near x 5 and
        // right near 295.
        assertEquals(assetColour("boarder/wood/top.png"), wood.getPixel(150, 80));
        assertEquals(assetColour("boarder/wood/bottom.png"), wood.getPixel(150, 220));
        assertEquals(assetColour("boarder/wood/left.png"), wood.getPixel(5, 150));
        assertEquals(assetColour("boarder/wood/right.png"), wood.getPixel(295, 150));
        assertEquals(Color.GRAY, wood.getPixel(150, 150));

        view.setBoarder(boarders[10]); // black_white_rect: {preview, tile}
        Bitmap tiled = draw(view, 300, 300);
        int tile = assetColour("boarder/black_white_rect/tile.png");
        // The tile colour appears on every sampled side, 8 px in from that edge of the photo area.
        assertEquals(tile, tiled.getPixel(150, 83));
        assertEquals(tile, tiled.getPixel(8, 150));
        assertEquals(tile, tiled.getPixel(292, 217));
        assertEquals(Color.GRAY, tiled.getPixel(150, 150));
    }

    /** Gives the view the photo before it is attached and waits for what its listener hears. */
    private String showBackground(FullImageBackgroundView view, File file) throws Exception {
        // A one-slot array lets the anonymous listener append what it hears.
        final String[] heard = {""};
        view.setOnImageBackgroundChangeListener(new FullImageBackgroundView.OnImageBackgroundChangeListener() {
            public void onImageDrawStart() {}
            public void onImageBackgroundChangedSuccess() { heard[0] += "ok"; }
            public void onImageBackgroundChangeFailed() { heard[0] += "failed"; }
        });
        // The view is drawn once while detached and given the path before it is attached.
        draw(view, 60, 60);
        view.setImagePath(file.getPath());
        activity.addContentView(view, new ViewGroup.LayoutParams(60, 60));
        // Polls for up to 200 x 10 ms = 2 s, idling the main looper each time so posted results
        // reach the listener.
        for (int i = 0; i < 200 && heard[0].isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return heard[0];
    }

    /**
     * An image path given before the view is attached starts the blur without a crash; once
     * attached, the listener hears success and the blurred photo fills the view.
     */
    @Test
    public void fullImageBackgroundTakesAnImageBeforeItIsAttached() throws Exception {
        File file = new File(activity.getCacheDir(), "bg.png");
        Bitmap photo = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (FileOutputStream os = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        FullImageBackgroundView view = new FullImageBackgroundView(activity);
        assertEquals("ok", showBackground(view, file));
        // A uniform red photo blurs to the same red at the centre.
        assertEquals(Color.RED, draw(view, 60, 60).getPixel(30, 30));
    }

    /** A photo the region decoder cannot open (a BMP) is shown from a copy; the file stays as it was. */
    @Test
    public void fullImageBackgroundLeavesAPhotoTheRegionDecoderCannotOpenUnchanged() throws Exception {
        int w = 8;
        // The header puts write exactly 54 bytes, leaving 8 x 8 x 3 = 192, so the three-byte fill
        // loop runs 64 times and stops at capacity.
        ByteBuffer bmp = ByteBuffer.allocate(54 + w * w * 3).order(ByteOrder.LITTLE_ENDIAN);
        bmp.put((byte) 'B').put((byte) 'M').putInt(bmp.capacity()).putInt(0).putInt(54).putInt(40)
                .putInt(w).putInt(w).putShort((short) 1).putShort((short) 24).putInt(0).putInt(w * w * 3)
                .putInt(0).putInt(0).putInt(0).putInt(0);
        while (bmp.hasRemaining()) {
            bmp.put((byte) 0).put((byte) 0).put((byte) 255);
        }
        File file = new File(activity.getCacheDir(), "bg.bmp");
        Files.write(file.toPath(), bmp.array());
        assertEquals("ok", showBackground(new FullImageBackgroundView(activity), file));
        // Showing the BMP must not rewrite the file: its bytes still match what was written.
        assertArrayEquals(bmp.array(), Files.readAllBytes(file.toPath()));
    }
}
