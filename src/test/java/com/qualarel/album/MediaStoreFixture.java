package com.qualarel.album;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.Robolectric;

/** Test-only media store: an in-memory image table behind the "media" authority, and photo files on disk. */
public class MediaStoreFixture extends ContentProvider {
    private SQLiteDatabase db;

    /**
     * Call this before add, addPhoto or rows, because db is only set once Robolectric has run
     * onCreate on the new provider.
     */
    public static MediaStoreFixture install() {
        return Robolectric.setupContentProvider(MediaStoreFixture.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so each installed provider starts with an empty
        // table and nothing outlives it.
        db = SQLiteDatabase.create(null);
        // _id is AUTOINCREMENT, so ids grow in insertion order; add never fills datetaken, which
        // stays NULL.
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " _size INTEGER, date_added INTEGER, date_modified INTEGER, datetaken INTEGER, title TEXT, mime_type TEXT)");
        return true;
    }

    /** Writes a w x h photo of one colour as a JPEG at path and lists it in the store. */
    public File addPhoto(String path, int w, int h, int color, long modifiedSec) throws IOException {
        return add(writePhoto(path, w, h, color), modifiedSec);
    }

    /** Lists a picture file that is already on the device. */
    public File add(File f, long modifiedSec) {
        ContentValues v = new ContentValues();
        v.put("_data", f.getAbsolutePath());
        v.put("_display_name", f.getName());
        v.put("title", f.getName());
        // The size is read when the row is made, so a missing file gives 0.
        v.put("_size", f.length());
        // Both dates take the same second, so sorting by either column gives the same order.
        v.put("date_added", modifiedSec);
        v.put("date_modified", modifiedSec);
        // The type is always image/jpeg, whatever the file holds.
        v.put("mime_type", "image/jpeg");
        // This calls the provider's own insert directly rather than going through a
        // ContentResolver, and the returned Uri is dropped.
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        return f;
    }

    public static File writePhoto(String path, int w, int h, int color) throws IOException {
        File f = new File(path);
        // path must have a parent directory: for a bare name getParentFile returns null and this
        // line throws NullPointerException.
        f.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream os = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 100, os);
        }
        return f;
    }

    public Cursor rows() {
        // Rows come back in _id order, which is the order they were added; the caller closes the
        // cursor.
        return db.query("images", null, null, null, null, null, "_id");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // The Uri is ignored, so any Uri under the authority reads the images table.
        return db.query("images", projection, selection, args, null, null, sort);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // db.insert returns the new row id, or -1 if the insert fails, and that id is appended to
        // the caller's Uri.
        return ContentUris.withAppendedId(uri, db.insert("images", null, values));
    }

    /** A scan (the system makes one for a camera's file:// output) leaves the file Uri as it is. */
    @Override
    public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
        android.os.Bundle out = new android.os.Bundle();
        // Only "scan_file" fills the bundle; any other method gets an empty Bundle back.
        if ("scan_file".equals(method)) {
            out.putParcelable(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
        }
        return out;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public int delete(Uri uri, String s, String[] a) {
        // Nothing is ever removed, so this always reports 0 rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues v, String s, String[] a) {
        return 0;
    }
}
