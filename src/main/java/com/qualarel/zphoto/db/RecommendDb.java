/*
 * Caches recommendation entries in their own SQLite database, each row tagged with the page it
 * belongs to. insertRecommendDB replaces one page's rows inside a single transaction.
 * getLocalCacheData reads one page back into RecommendInfo objects. Both methods are synchronized
 * on the helper object, and the public constructor means each separately built instance locks only
 * itself.
 */
package com.qualarel.zphoto.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.qualarel.zphoto.bean.RecommendInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain SQLiteOpenHelper subclass; unlike DatabaseHelper it has no shared instance, so callers
 * create it with a context.
 */
public class RecommendDb extends SQLiteOpenHelper {
    private static final String DB_NAME = "recommend_app.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_NAME = "recommend_info";
    private static final String COLUMN_APPNAME = "rc_appname";
    private static final String COLUMN_PACKAGENAME = "rc_packagename";
    private static final String COLUMN_TYPE = "rc_type";
    private static final String COLUMN_GIF_URL = "rc_gif_url";
    private static final String COLUMN_PREVIEW_URL = "rc_preview_url";
    private static final String COLUMN_TITLE = "rc_title";
    private static final String COLUMN_CONTENT = "rc_content";
    private static final String COLUMN_DOWNLOAD_DESC = "rc_download_desc";
    /**
     * Every row carries the page it was cached for; both the replace and the read select rows by
     * this value.
     */
    private static final String COLUMN_DATA_PAGE = "rc_data_page";//数据所属页码
    private static final String COLUMN_ICON_URL = "rc_icon_url";

    public RecommendDb(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // The columns mirror RecommendInfo fields, plus the page number and an auto-increment _id.
        String createTableSql = "CREATE  TABLE IF NOT EXISTS " + " "
                + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + COLUMN_APPNAME + " text,"
                + COLUMN_PACKAGENAME + " text,"
                + COLUMN_TYPE + " integer,"
                + COLUMN_GIF_URL + " text,"
                + COLUMN_PREVIEW_URL + " text,"
                + COLUMN_DATA_PAGE + " INTEGER,"
                + COLUMN_TITLE + " text,"
                + COLUMN_CONTENT + " text,"
                + COLUMN_DOWNLOAD_DESC + " text,"
                + COLUMN_ICON_URL + " text)";
        db.execSQL(createTableSql);
    }


    /**
     * Empty, so a new DB_VERSION would leave the existing table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * 替换指定页的推荐数据
     */
    public synchronized void insertRecommendDB(List<RecommendInfo> rcList, int dataPage) {
        // Replaces one cached page: calling with page 2 and three entries deletes all rows tagged
        // 2, then inserts three rows tagged 2, and leaves other pages untouched.
        SQLiteDatabase db = this.getWritableDatabase();
        // The delete and the inserts share one transaction, so their changes are committed
        // together at endTransaction.
        db.beginTransaction();
        String deleteSql = "DELETE FROM " + TABLE_NAME + " where " + COLUMN_DATA_PAGE + "=" + dataPage;
        db.execSQL(deleteSql);
        try {
            // An empty rcList still clears the page, since the delete has already run.
            for (RecommendInfo rc : rcList) {
                ContentValues v = new ContentValues();
                v.put(COLUMN_APPNAME, rc.getAppName());
                v.put(COLUMN_PREVIEW_URL, rc.getPreviewUrl());
                v.put(COLUMN_PACKAGENAME, rc.getPackageName());
                v.put(COLUMN_GIF_URL, rc.getGifUrl());
                v.put(COLUMN_TYPE, rc.getType());
                v.put(COLUMN_TITLE, rc.getTitle());
                v.put(COLUMN_CONTENT, rc.getContent());
                v.put(COLUMN_DOWNLOAD_DESC, rc.getDownloadDesc());
                v.put(COLUMN_ICON_URL, rc.getIconUrl());
                v.put(COLUMN_DATA_PAGE, dataPage);
                // insert returns the new row id, or -1 for a row that could not be written; the
                // value is only logged.
                long insertResult = db.insert(TABLE_NAME, null, v);
                Log.e("RECOMMAND", "insert_result:" + insertResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Marked successful in finally, so the transaction commits even when the loop stops at
            // an exception, keeping the delete and every row inserted before it.
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }


    public synchronized List<RecommendInfo> getLocalCacheData(int dataPage) {
        // Returns one page's entries in whatever order SQLite yields them, since there is no ORDER
        // BY, or an empty list when the page has no rows.
        SQLiteDatabase db = this.getWritableDatabase();
        List<RecommendInfo> recommendInfoList = new ArrayList<>();
        // dataPage is an int, so concatenating it puts a plain number literal in the WHERE clause.
        String sql = "SELECT * FROM " + TABLE_NAME + " where " + COLUMN_DATA_PAGE + "=" + dataPage;
        Cursor cursor = db.rawQuery(sql, null);
        // The null check guards the loop and the close; a cursor that is not null is always closed
        // before returning.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                RecommendInfo rcInfo = new RecommendInfo();
                rcInfo.setAppName(cursor.getString(cursor.getColumnIndex(COLUMN_APPNAME)));
                rcInfo.setPreviewUrl(cursor.getString(cursor.getColumnIndex(COLUMN_PREVIEW_URL)));
                rcInfo.setGifUrl(cursor.getString(cursor.getColumnIndex(COLUMN_GIF_URL)));
                rcInfo.setPackageName(cursor.getString(cursor.getColumnIndex(COLUMN_PACKAGENAME)));
                rcInfo.setType(cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE)));
                rcInfo.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
                rcInfo.setContent(cursor.getString(cursor.getColumnIndex(COLUMN_CONTENT)));
                rcInfo.setDownloadDesc(cursor.getString(cursor.getColumnIndex(COLUMN_DOWNLOAD_DESC)));
                rcInfo.setIconUrl(cursor.getString(cursor.getColumnIndex(COLUMN_ICON_URL)));
                recommendInfoList.add(rcInfo);
            }
            cursor.close();
        }
        return recommendInfoList;
    }

}
