/*
 * Stores the store sets of both types (StickerCate) in one SQLite table, through one helper shared
 * by the whole process. Reads go through query, which builds one StickerCate per row with
 * fromCursor, and inserts turn each set into a row with toValues. Every public method is
 * synchronized on the single instance, so calls from different threads run one at a time. The
 * UNIQUE (sticker_id, type) rule together with CONFLICT_REPLACE makes insertStickerCate an
 * insert-or-replace. The download state of a set is kept in dir_path and download_time.
 */
package com.qualarel.sticker.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qualarel.sticker.bean.StickerCate;

import java.util.ArrayList;
import java.util.List;

/**
 * The store sets (stickers and backgrounds) in one SQLite table, one row per id and type.
 */
public class DatabaseHelper extends SQLiteOpenHelper implements StickerDatabaseInf {

    private static final String DATABASE_NAME = "sticker_store.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE = "sticker_cate";
    /**
     * _id is only an autoincrement row key used for ordering; a set is identified by sticker_id
     * with type.
     */
    private static final String COLUMN_ROW = "_id";
    private static final String COLUMN_ID = "sticker_id";
    private static final String COLUMN_TYPE = "type";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_PREVIEW_URL = "preview_url";
    private static final String COLUMN_DOWNLOAD_URL = "download_url";
    private static final String COLUMN_MD5 = "md5";
    private static final String COLUMN_PRICE = "price";
    private static final String COLUMN_SIZE = "size";
    private static final String COLUMN_DIR_PATH = "dir_path";
    private static final String COLUMN_DOWNLOAD_TIME = "download_time";
    private static final String COLUMN_SHOWN = "shown";
    private static final String COLUMN_LOOKED = "looked";

    /**
     * One instance per process, created on first call to getStickerDatabase and never released.
     */
    private static DatabaseHelper sInstance;

    public static synchronized DatabaseHelper getStickerDatabase(Context context) {
        if (sInstance == null) {
            // The application context is kept so the lifelong helper holds no activity.
            sInstance = new DatabaseHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Booleans are stored as INTEGER 0 or 1. The UNIQUE pair is what makes a second insert of
        // the same id and type replace the old row instead of adding a duplicate.
        db.execSQL("CREATE TABLE " + TABLE + " ("
                + COLUMN_ROW + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_ID + " INTEGER NOT NULL, "
                + COLUMN_TYPE + " INTEGER NOT NULL, "
                + COLUMN_NAME + " TEXT, "
                + COLUMN_PREVIEW_URL + " TEXT, "
                + COLUMN_DOWNLOAD_URL + " TEXT, "
                + COLUMN_MD5 + " TEXT, "
                + COLUMN_PRICE + " TEXT, "
                + COLUMN_SIZE + " INTEGER NOT NULL DEFAULT 0, "
                + COLUMN_DIR_PATH + " TEXT, "
                + COLUMN_DOWNLOAD_TIME + " INTEGER NOT NULL DEFAULT 0, "
                + COLUMN_SHOWN + " INTEGER NOT NULL DEFAULT 0, "
                + COLUMN_LOOKED + " INTEGER NOT NULL DEFAULT 0, "
                + "UNIQUE (" + COLUMN_ID + ", " + COLUMN_TYPE + "))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public synchronized List<StickerCate> getStickersByType(int type) {
        // Ordered by _id. A replace deletes the old row and inserts a new one with a fresh _id, so
        // a re-inserted set moves to the end of this list.
        return query(COLUMN_TYPE + "=?", new String[] { String.valueOf(type) }, COLUMN_ROW);
    }

    @Override
    public synchronized List<StickerCate> getDownloadedStickerCatesByType(int type) {
        // A set counts as downloaded when dir_path is neither NULL nor ''. Sort is by
        // download_time, then _id; for example, times 500, 200, 200 on rows with _id 1, 2, 3 come
        // back as rows 2, 3, 1.
        return query(COLUMN_TYPE + "=? AND " + COLUMN_DIR_PATH + " IS NOT NULL AND " + COLUMN_DIR_PATH + "<>''",
                new String[] { String.valueOf(type) }, COLUMN_DOWNLOAD_TIME + ", " + COLUMN_ROW);
    }

    @Override
    public synchronized void deleteAllByType(int type) {
        getWritableDatabase().delete(TABLE, COLUMN_TYPE + "=?", new String[] { String.valueOf(type) });
    }

    @Override
    public synchronized void insertStickerCate(List<StickerCate> cates) {
        SQLiteDatabase db = getWritableDatabase();
        // All inserts commit together. If one throws, endTransaction runs without
        // setTransactionSuccessful and every insert of the call is rolled back.
        db.beginTransaction();
        try {
            for (StickerCate cate : cates) {
                // toValues writes every column, dir_path and download_time included, so replacing
                // a set with a copy whose folder is null also clears its downloaded state.
                db.insertWithOnConflict(TABLE, null, toValues(cate), SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public synchronized void setStickerDownloaded(int id, String dirPath, long downloadTime) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_DIR_PATH, dirPath);
        values.put(COLUMN_DOWNLOAD_TIME, downloadTime);
        // Rows are matched by sticker_id only, whatever their type.
        getWritableDatabase().update(TABLE, values, COLUMN_ID + "=?", new String[] { String.valueOf(id) });
    }

    @Override
    public synchronized void setStickerUnDownloaded(int id) {
        ContentValues values = new ContentValues();
        // NULL takes the row out of getDownloadedStickerCatesByType, and download_time goes back
        // to its default of 0.
        values.putNull(COLUMN_DIR_PATH);
        values.put(COLUMN_DOWNLOAD_TIME, 0);
        getWritableDatabase().update(TABLE, values, COLUMN_ID + "=?", new String[] { String.valueOf(id) });
    }

    private List<StickerCate> query(String selection, String[] args, String orderBy) {
        List<StickerCate> result = new ArrayList<StickerCate>();
        // Null columns selects every column. The cursor is closed in finally even when fromCursor
        // throws.
        Cursor cursor = getReadableDatabase().query(TABLE, null, selection, args, null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                result.add(fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    private static ContentValues toValues(StickerCate cate) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, cate.getId());
        values.put(COLUMN_TYPE, cate.getType());
        values.put(COLUMN_NAME, cate.getName());
        values.put(COLUMN_PREVIEW_URL, cate.getPreviewUrl());
        values.put(COLUMN_DOWNLOAD_URL, cate.getDownloadUrl());
        values.put(COLUMN_MD5, cate.getMd5());
        values.put(COLUMN_PRICE, cate.getPrice());
        values.put(COLUMN_SIZE, cate.getSize());
        values.put(COLUMN_DIR_PATH, cate.getStickerDirPath());
        values.put(COLUMN_DOWNLOAD_TIME, cate.getDownloadTime());
        values.put(COLUMN_SHOWN, cate.isShown() ? 1 : 0);
        values.put(COLUMN_LOOKED, cate.isLooked() ? 1 : 0);
        return values;
    }

    private static StickerCate fromCursor(Cursor c) {
        StickerCate cate = new StickerCate();
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing from the
        // cursor.
        cate.setId(c.getInt(c.getColumnIndexOrThrow(COLUMN_ID)));
        cate.setType(c.getInt(c.getColumnIndexOrThrow(COLUMN_TYPE)));
        cate.setName(c.getString(c.getColumnIndexOrThrow(COLUMN_NAME)));
        cate.setPreviewUrl(c.getString(c.getColumnIndexOrThrow(COLUMN_PREVIEW_URL)));
        cate.setDownloadUrl(c.getString(c.getColumnIndexOrThrow(COLUMN_DOWNLOAD_URL)));
        cate.setMd5(c.getString(c.getColumnIndexOrThrow(COLUMN_MD5)));
        cate.setPrice(c.getString(c.getColumnIndexOrThrow(COLUMN_PRICE)));
        cate.setSize(c.getLong(c.getColumnIndexOrThrow(COLUMN_SIZE)));
        cate.setStickerDirPath(c.getString(c.getColumnIndexOrThrow(COLUMN_DIR_PATH)));
        cate.setDownloadTime(c.getLong(c.getColumnIndexOrThrow(COLUMN_DOWNLOAD_TIME)));
        // Any nonzero value reads as true, matching the 1 that toValues writes.
        cate.setShown(c.getInt(c.getColumnIndexOrThrow(COLUMN_SHOWN)) != 0);
        cate.setLooked(c.getInt(c.getColumnIndexOrThrow(COLUMN_LOOKED)) != 0);
        return cate;
    }
}
