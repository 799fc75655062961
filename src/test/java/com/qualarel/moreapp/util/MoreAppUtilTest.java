/*
 * Robolectric tests of two shared helpers. The DoPost test starts a JDK HttpServer on loopback
 * that records the request body and Content-Type and answers according to the path, then checks
 * one good reply and two replies that must throw IOException. The image test draws a two-colour
 * photo, writes an EXIF turn into it, and checks the angle read back and the sampled, turned
 * decode; a text file named .jpg checks the failure results.
 */
package com.qualarel.moreapp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules of the shared network and image helpers: DoPost's failures, STImageUtils' decoding. */
@RunWith(RobolectricTestRunner.class)
public class MoreAppUtilTest {

    /** Posts to a loopback server: the reply comes back; a bad status or empty reply throws. */
    @Test
    public void doPostReturnsReplyOrThrows() throws Exception {
        // The array lets the handler lambda hand the body and the Content-Type back to the test
        // thread.
        final String[] received = new String[2];
        // Port 0 lets the system pick a free port, and a backlog of 0 means the default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            received[0] = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            received[1] = exchange.getRequestHeaders().getFirst("Content-Type");
            String path = exchange.getRequestURI().getPath();
            // /ok gets a JSON body, /error gets status 500 with no body, and any other path, such
            // as /empty, gets 200 with no body.
            byte[] body = path.equals("/ok") ? "{\"state\":10000}".getBytes("UTF-8") : new byte[0];
            int status = path.equals("/error") ? 500 : 200;
            // A length of -1 tells HttpServer that no body follows.
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            assertEquals("{\"state\":10000}", DoPost.doPost(base + "/ok", "{\"lang\":\"en\"}"));
            assertEquals("{\"lang\":\"en\"}", received[0]);
            assertEquals("application/json;charset=UTF-8", received[1]);
            // Both paths must end in IOException; any other exception, or the AssertionError from
            // fail, escapes the catch and fails the test.
            for (String path : new String[] {"/error", "/empty"}) {
                try {
                    String reply = DoPost.doPost(base + path, "{}");
                    fail(path + " gave " + reply);
                } catch (IOException expected) {
                }
            }
        } finally {
            // stop(0) closes the server at once, without waiting for open exchanges.
            server.stop(0);
        }
    }

    /**
     * A 400x300 photo whose EXIF says "turn 90" and that is asked for 100x100 is read at half
     * size and turned upright: 150x200, its left (red) half on top.
     */
    @Test
    public void decodesSampledAndTurnedByExif() throws Exception {
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.BLUE);
        // Clipping to the left 200 columns before drawing red leaves the left half red and the
        // right half blue.
        canvas.clipRect(0, 0, 200, 300);
        canvas.drawColor(Color.RED);
        File file = File.createTempFile("photo", ".jpg");
        try (FileOutputStream os = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, os);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        // The orientation tag is added after compression, and saveAttributes rewrites the file
        // with it.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        int angle = STImageUtils.getImageAngle(file.getPath());
        assertEquals(90, angle);
        // Traced: 400x300 asked for 100x100 is read at 200x150, and turning it 90 degrees gives
        // 150x200 with the old left edge along the top.
        Bitmap decoded = STImageUtils.decodeSampledBitmapFromFile(file.getPath(), 100, 100, angle);
        assertEquals(150, decoded.getWidth());
        assertEquals(200, decoded.getHeight());
        // The two sample points sit well away from the colour boundary at y=100, so JPEG blending
        // at the edge cannot decide the result.
        assertReddish(decoded.getPixel(75, 20), true);
        assertReddish(decoded.getPixel(75, 180), false);

        File notImage = File.createTempFile("text", ".jpg");
        // Text under a .jpg name has no EXIF and cannot be decoded, which gives angle 0 and a null
        // bitmap.
        Files.write(notImage.toPath(), Arrays.asList("not an image"));
        assertEquals(0, STImageUtils.getImageAngle(notImage.getPath()));
        assertNull(STImageUtils.decodeSampledBitmapFromFile(notImage.getPath(), 100, 100, 0));
    }

    private static void assertReddish(int pixel, boolean red) {
        // The 200 and 60 thresholds allow for JPEG colour drift, and the pixel's hex value is
        // shown when the check fails.
        boolean isRed = Color.red(pixel) > 200 && Color.blue(pixel) < 60;
        boolean isBlue = Color.blue(pixel) > 200 && Color.red(pixel) < 60;
        assertEquals(Integer.toHexString(pixel), true, red ? isRed : isBlue);
    }
}
