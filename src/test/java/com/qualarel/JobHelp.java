package com.qualarel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import com.qualarel.zphoto.prefs.ApplicationPreference;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Small helpers shared by the job tests. */
public final class JobHelp {

    private JobHelp() {
    }

    /** Runs the main looper until done holds (background work included), at most 10 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    public static byte[] png(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** A photo on the mounted external storage. */
    public static File photo(int color) throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/photo.png");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(png(400, 300, color));
        }
        return photo;
    }

    /** The save folder the app uses (fixed when its constants first load). */
    public static File saveDir() {
        return new File(ApplicationPreference.getSavePath(RuntimeEnvironment.getApplication()));
    }

    /**
     * Saves by click and waits until the save is done: a new JPEG in dir and the "saved" toast the
     * editors show once it is in the album.
     */
    public static void save(File dir, Runnable click) throws InterruptedException {
        int files = jpegs(dir);
        int toasts = ShadowToast.shownToastCount();
        click.run();
        waitFor(() -> jpegs(dir) > files && ShadowToast.shownToastCount() > toasts);
    }

    public static int jpegs(File dir) {
        String[] names = dir.list((d, n) -> n.endsWith(".jpg"));
        return names == null ? 0 : names.length;
    }

    /** Takes every started activity; returns how many went to target. */
    public static int started(ShadowActivity shadow, Class<?> target) {
        int count = 0;
        for (Intent i = shadow.getNextStartedActivity(); i != null; i = shadow.getNextStartedActivity()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(target.getName())) {
                count++;
            }
        }
        return count;
    }
}
