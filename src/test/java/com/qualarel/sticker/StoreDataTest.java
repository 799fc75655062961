/*
 * Checks, under Robolectric, what the sticker store keeps on the device: the sticker database
 * helper, the more-apps database helper and the zip unpacker. Each sticker test first goes through
 * emptyStickerDatabase, which clears types 1 and 2, and then stores rows built by cate, whose
 * field values all follow from the id so that every read-back value can be checked exactly. The
 * zip test builds small archives with zip, whose entries carry their own names as content. It then
 * checks both a flat extraction and a refused entry.
 */
package com.qualarel.sticker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.qualarel.apps.bean.AndroidApp;
import com.qualarel.sticker.bean.StickerCate;
import com.qualarel.sticker.db.DatabaseHelper;
import com.qualarel.sticker.utils.ZipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The store's data: sticker and more-apps databases, and the unpacking of a downloaded set. */
@RunWith(RobolectricTestRunner.class)
public class StoreDataTest {

    /**
     * Robolectric's application context; both database helpers are fetched from it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Derives the fields from the id: id 7 gives preview p7.jpg, archive z7.zip, md5 "md5-7" and
     * size 1007. Looked is set true and shown is left unset, so the read-back can show that the
     * two flags are stored apart.
     */
    private static StickerCate cate(int id, int type, String name) {
        StickerCate c = new StickerCate();
        c.setId(id);
        c.setType(type);
        c.setName(name);
        c.setPreviewUrl("http://store/p" + id + ".jpg");
        c.setDownloadUrl("http://store/z" + id + ".zip");
        c.setMd5("md5-" + id);
        c.setPrice("0.99");
        c.setSize(1000L + id);
        c.setLooked(true);
        return c;
    }

    /** The helper is one per process, so a test starts by emptying it. */
    private DatabaseHelper emptyStickerDatabase() {
        DatabaseHelper db = DatabaseHelper.getStickerDatabase(context);
        // Only the two types the tests use are cleared; rows of any other type stay.
        db.deleteAllByType(1);
        db.deleteAllByType(2);
        return db;
    }

    /** Rows come back whole, per type, in insert order; a set stored again replaces its row. */
    @Test
    public void stickerRowsRoundTrip() {
        DatabaseHelper db = emptyStickerDatabase();
        // Id 7 is stored under both type 1 and type 2, and the checks below find it under each, so
        // a shared id does not merge rows across types.
        db.insertStickerCate(Arrays.asList(cate(7, 1, "cats"), cate(3, 1, "dogs"), cate(7, 2, "sky")));
        // Storing id 3 again keeps type 1 at two rows, and the row keeps its place after id 7 with
        // the new name.
        db.insertStickerCate(Arrays.asList(cate(3, 1, "dogs 2")));

        List<StickerCate> stickers = db.getStickersByType(1);
        assertEquals(2, stickers.size());
        StickerCate first = stickers.get(0);
        assertEquals(7, first.getId());
        assertEquals("cats", first.getName());
        assertEquals("http://store/p7.jpg", first.getPreviewUrl());
        assertEquals("http://store/z7.zip", first.getDownloadUrl());
        assertEquals("md5-7", first.getMd5());
        assertEquals("0.99", first.getPrice());
        assertEquals(1007L, first.getSize());
        assertTrue(first.isLooked());
        // Nothing has marked this set shown or downloaded, so the flag is false and the folder
        // path is null.
        assertFalse(first.isShown());
        assertNull(first.getStickerDirPath());
        assertEquals("dogs 2", stickers.get(1).getName());
        assertEquals(1, db.getStickersByType(2).size());

        // Deleting by type must leave the type 2 row in place.
        db.deleteAllByType(1);
        assertTrue(db.getStickersByType(1).isEmpty());
        assertEquals(1, db.getStickersByType(2).size());
    }

    /** Downloaded sets are listed oldest download first; an undownloaded set leaves the list. */
    @Test
    public void downloadedMarks() {
        DatabaseHelper db = emptyStickerDatabase();
        db.insertStickerCate(Arrays.asList(cate(1, 1, "a"), cate(2, 1, "b"), cate(3, 1, "c")));
        // Freshly inserted rows start undownloaded.
        assertTrue(db.getDownloadedStickerCatesByType(1).isEmpty());

        // Set 2 gets time 200 and set 1 time 300, so the list runs 2 then 1 even though set 1 was
        // inserted first.
        db.setStickerDownloaded(2, "/sd/stickers/2", 200L);
        db.setStickerDownloaded(1, "/sd/stickers/1", 300L);
        List<StickerCate> downloaded = db.getDownloadedStickerCatesByType(1);
        assertEquals(2, downloaded.size());
        assertEquals(2, downloaded.get(0).getId());
        assertEquals("/sd/stickers/2", downloaded.get(0).getStickerDirPath());
        assertEquals(200L, downloaded.get(0).getDownloadTime());
        assertEquals(1, downloaded.get(1).getId());

        db.setStickerUnDownloaded(2);
        downloaded = db.getDownloadedStickerCatesByType(1);
        assertEquals(1, downloaded.size());
        assertEquals(1, downloaded.get(0).getId());
        // Index 1 of type 1 is set 2, since that list keeps insert order 1, 2, 3; undownloading
        // reset its path to null and its time to 0.
        StickerCate undone = db.getStickersByType(1).get(1);
        assertNull(undone.getStickerDirPath());
        assertEquals(0L, undone.getDownloadTime());
    }

    /** The more-apps list is replaced whole and read back in the server's order. */
    @Test
    public void appsListReplacedInOrder() {
        // Fully qualified because the sticker helper is imported under the same simple name.
        com.qualarel.apps.db.DatabaseHelper db = com.qualarel.apps.db.DatabaseHelper.getDatabase(context);
        // A first list that the second call must remove entirely.
        db.replaceApps(Arrays.asList(new AndroidApp(1, "Old", "p.old", "i0", "d0", "u0")));
        // Ids 9 then 4: reading 9 back first shows the order is the list's, not ascending id.
        db.replaceApps(Arrays.asList(new AndroidApp(9, "Nine", "p.nine", "i9", "d9", "u9"),
                new AndroidApp(4, "Four", "p.four", "i4", "d4", "u4")));
        List<AndroidApp> apps = db.getApps();
        assertEquals(2, apps.size());
        AndroidApp nine = apps.get(0);
        assertEquals(9, nine.getAppId());
        assertEquals("Nine", nine.getAppName());
        assertEquals("p.nine", nine.getPackageName());
        assertEquals("i9", nine.getIconUrl());
        assertEquals("d9", nine.getDescription());
        assertEquals("u9", nine.getDownloadUrl());
        assertEquals(4, apps.get(1).getAppId());
    }

    /**
     * A name ending in "/" becomes an empty folder entry; any other name is written as its own
     * UTF-8 bytes, so an extracted file shows which entry it came from.
     */
    private static File zip(File file, String... names) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                if (!name.endsWith("/")) {
                    out.write(name.getBytes("UTF-8"));
                }
                out.closeEntry();
            }
        }
        return file;
    }

    /** A set unpacks flat into its folder; an entry that leads outside fails before writing. */
    @Test
    public void zipExtractsFlatAndRefusesEscape() throws IOException {
        File root = Files.createTempDirectory("zip").toFile();
        File dest = new File(root, "set");
        // The entry "pack/a.png" lands as set/a.png, and the "pack/" entry makes no folder.
        ZipUtils.unZipFiles(zip(new File(root, "ok.zip"), "pack/", "pack/a.png", "preview.jpg"), dest.getPath());
        String[] names = dest.list();
        Arrays.sort(names);
        assertArrayEquals(new String[] {"a.png", "preview.jpg"}, names);
        // The content names the entry, proving the flattened file came from pack/a.png.
        assertEquals("pack/a.png", new String(Files.readAllBytes(new File(dest, "a.png").toPath()), "UTF-8"));

        File bad = new File(root, "bad");
        try {
            // "b.png" comes before the escaping entry, so finding no bad folder afterwards shows
            // that even the valid entry was not written.
            ZipUtils.unZipFiles(zip(new File(root, "bad.zip"), "b.png", "../evil.png"), bad.getPath());
            fail("an entry outside the folder must be refused");
        } catch (IOException expected) {
        }
        // "../evil.png" under root/bad would resolve to root/evil.png.
        assertFalse(new File(root, "evil.png").exists());
        assertFalse(bad.exists());
    }
}
