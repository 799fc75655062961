package com.qualarel.sticker;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import com.qualarel.sticker.task.LoadStickerStoreDataTask;
import com.qualarel.stubs.server.StandIns;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import storeserver.StoreServer;

/**
 * Test data for the store server's replacement (stubs/server): a data folder the tests fill, and the
 * server (https 443, http 80) from startServer() until the test ends. Not one of the tests.
 */
public class StoreData extends ExternalResource {
    public final TemporaryFolder folder = new TemporaryFolder();
    private StoreServer server;

    @Override
    protected void before() throws Throwable {
        // The program's start loads the sticker store (server down then): let it end first.
        await(() -> !LoadStickerStoreDataTask.getInstance(RuntimeEnvironment.getApplication(), 1).isLoading());
        folder.create();
    }

    @Override
    protected void after() {
        try {
            stopServer();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        folder.delete();
    }

    public void startServer() throws Exception {
        startServer(true);
    }

    /** The store lists over https (port 443), and with http the store's files (port 80). */
    public void startServer(boolean http) throws Exception {
        server = new StoreServer(folder.getRoot()).startHttps(StandIns.trust(folder.getRoot()), 443);
        if (http) {
            server.start(80);
        }
    }

    public void stopServer() throws Exception {
        if (server != null) {
            server.stop();
            server = null;
            StandIns.untrust();
        }
    }

    public File dir(String path) {
        File dir = new File(folder.getRoot(), path);
        dir.mkdirs();
        return dir;
    }

    /** A w x h PNG (or JPEG for .jpg) of one colour. */
    public static File image(File dir, String name, int w, int h, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(name.endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** store/<type>/<id>/: images 01.png.. of the colours, preview.jpg and info.properties. */
    public File storeSet(int type, int id, String name, String price, int... colors) throws IOException {
        File set = dir("store/" + type + "/" + id);
        for (int i = 0; i < colors.length; i++) {
            image(set, String.format("%02d.png", i + 1), 20, 20, colors[i]);
        }
        image(set, "preview.jpg", 30, 10, colors[0]);
        Files.write(new File(set, "info.properties").toPath(),
                ("name=" + name + "\nprice=" + price + "\n").getBytes(StandardCharsets.UTF_8));
        return set;
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
