/*
 * Keeps a local SQLite record of fonts, and also creates a sticker table, behind one shared helper
 * obtained through getInstance. Callers hand in FontBean objects. updateFont looks a font up by
 * its numeric id, then either inserts a new row or refreshes the stored bean from the incoming one
 * and rewrites that row. Lookups by id or name return one bean or null. The two getFontList
 * overloads filter on status and the text-font flag, and one of them also filters on the download
 * flag. Each data method is synchronized on the shared instance and opens, then closes, the
 * database within the same call.
 */
package com.qualarel.zphoto.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.qualarel.zphoto.bean.FontBean;

import java.util.ArrayList;

/**
 * Singleton helper: the constructor is private, so getInstance is the only way to get one, and the
 * data methods reach the database through the static instance.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * File name handed to SQLiteOpenHelper; the platform keeps the database under this name in the
     * app's database directory.
     */
    private static final String DATABASE_NAME = "photocollage.db";// 数据库名称
    private static final String STICKER_TABLE = "sticker";// 贴纸表
    private static final String FONT_TABLE = "font";// 字体表
    /**
     * Schema version; because onUpgrade does nothing, raising this number would run it on existing
     * installs without altering their tables.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Set once by getInstance and then read by every data method below.
     */
    private static DatabaseHelper instance = null;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Column names of the sticker table; id is its own column, separate from the auto-increment
     * _id primary key.
     */
    private interface Sticker {
        String ID = "id";
        String TYPEID = "typeId";
        String VERSION = "version";
        String URL = "url";
        String MD5 = "md5";
        String SIZE = "size";
        String STATUS = "status";
        String PATH = "path";
        String THUMBNAILSPATH = "thumbnailsPath";
        String ISUSE = "isUse";
        String DOWNLOADTIME = "downloadTime";
        String UPDATETIME = "updateTime";
    }

    /**
     * Column names of the font table; FONT_ID holds the id carried by FontBean and is the key for
     * lookups and updates, while _id is only the row's auto-increment key.
     */
    private interface Font {
        String FONT_ID = "font_id";
        String NAME = "name";
        String DISPLAYNAME = "displayName";
        String VERSION = "version";
        String DOWNLOADURL = "downloadUrl";
        String PREVIEWURL = "previewUrl";
        String ISWATERMARKFONT = "isWatermarkFont";//是否为水印字体
        String ISTEXTFONT = "isTextFont";
        String STATUS = "status";
        String ISDOWNLOAD = "isDownload";
        String FILEPATH = "filePath";
        String MD5 = "md5";
        String SIZE = "size";
        String DOWNLOADTIME = "downloadTime";
        String LANG = "lang";
    }

    /**
     * Lazily builds the helper on the first call; synchronized so two threads cannot both see null
     * and build two helpers. Later calls ignore their context argument and return the first
     * helper.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    /**
     * Called by SQLiteOpenHelper only when the database file does not yet exist; IF NOT EXISTS
     * keeps each statement harmless if its table is already present.
     */
    public void onCreate(SQLiteDatabase db) {
        //字体表
        String sqlFont = "CREATE TABLE IF NOT EXISTS " + FONT_TABLE
                + "(" + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + Font.FONT_ID + " INTEGER,"
                + Font.NAME + " VARCHAR,"
                + Font.DISPLAYNAME + " VARCHAR,"
                + Font.VERSION + " INTEGER,"
                + Font.DOWNLOADURL + " VARCHAR,"
                + Font.PREVIEWURL + " VARCHAR,"
                + Font.ISWATERMARKFONT + " INTEGER,"
                + Font.ISTEXTFONT + " INTEGER,"
                + Font.STATUS + " INTEGER,"
                + Font.ISDOWNLOAD + " INTEGER,"
                + Font.FILEPATH + " VARCHAR,"
                + Font.MD5 + " VARCHAR,"
                + Font.SIZE + " INTEGER,"
                + Font.DOWNLOADTIME + " LONG,"
                + Font.LANG + " VARCHAR"
                + ")";
        // Columns declared LONG get numeric affinity in SQLite, so millisecond times passed as
        // long are stored as integers.
        db.execSQL(sqlFont);
        //贴纸表
        String sqlSticker = "CREATE TABLE IF NOT EXISTS " + STICKER_TABLE
                + "(" + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + Sticker.TYPEID + " INTEGER,"
                + Sticker.ID + " INTEGER,"
                + Sticker.VERSION + " INTEGER,"
                + Sticker.URL + " VARCHAR,"
                + Sticker.MD5 + " VARCHAR,"
                + Sticker.SIZE + " INTEGER,"
                + Sticker.STATUS + " INTEGER,"
                + Sticker.PATH + " VARCHAR,"
                + Sticker.THUMBNAILSPATH + " VARCHAR,"
                + Sticker.ISUSE + " INTEGER,"
                + Sticker.DOWNLOADTIME + " LONG,"
                + Sticker.UPDATETIME + " LONG"
                + ")";
        // Both tables are created in the same onCreate call, so they appear together on first
        // open.
        db.execSQL(sqlSticker);
    }

    /**
     * Empty: a version bump keeps the existing tables exactly as they are.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Only defers to the base class; nothing extra is set up when the database opens.
     */
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    /**
     * 更新字体
     *
     * @param font
     */
    public synchronized void updateFont(FontBean font) {
        // The lookup by FONT_ID decides insert versus update: a bean with id 7 and no row whose
        // font_id is 7 goes to addFont, otherwise the stored row is rewritten. getFontById has
        // already closed the database, so each branch reopens it itself.
        FontBean isExistFontBean = getFontById(font.getId());
        if (isExistFontBean == null) {
            addFont(font);
        } else {
            // The stored bean is updated from the incoming one through setFontBean, and it is the
            // stored bean, not the argument, that is written back.
            isExistFontBean.setFontBean(font);
            updateDBFont(isExistFontBean);
        }
    }

    /**
     * 添加字体
     *
     * @param fontBean
     */
    public synchronized void addFont(FontBean fontBean) {
        // Always inserts a new row and does no duplicate check of its own; updateFont is the path
        // that looks for an existing row with the same font id first.
        SQLiteDatabase db = instance.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(Font.FONT_ID, fontBean.getId());
            values.put(Font.NAME, fontBean.getName());
            values.put(Font.DISPLAYNAME, fontBean.getDisplayName());
            values.put(Font.VERSION, fontBean.getVersion());
            values.put(Font.DOWNLOADURL, fontBean.getDownloadUrl());
            values.put(Font.PREVIEWURL, fontBean.getPreviewUrl());
            // Flags use an inverted encoding, true becomes 0 and false becomes 1, which matches
            // the == 0 checks in the readers and the query arguments built in getFontList.
            values.put(Font.ISWATERMARKFONT, fontBean.isWatermarkFont() ? 0 : 1);
            values.put(Font.ISTEXTFONT, fontBean.isTextFont() ? 0 : 1);
            values.put(Font.STATUS, fontBean.getStatus());
            values.put(Font.ISDOWNLOAD, fontBean.isDownload() ? 0 : 1);
            values.put(Font.FILEPATH, fontBean.getFilePath());
            values.put(Font.MD5, fontBean.getMd5());
            values.put(Font.SIZE, fontBean.getSize());
            values.put(Font.DOWNLOADTIME, fontBean.getDownloadTime());
            db.insert(FONT_TABLE, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the connection even when building the values throws; the
            // next call reopens it through getWritableDatabase.
            db.close();
        }
    }

    /**
     * 更新数据库某条字体信息
     *
     * @param fontBean
     */
    public synchronized void updateDBFont(FontBean fontBean) {
        // Writes the font columns over every row whose font_id equals the bean's id; if no row
        // matches, nothing is written and no row is added.
        SQLiteDatabase db = instance.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(Font.FONT_ID, fontBean.getId());
            values.put(Font.NAME, fontBean.getName());
            values.put(Font.DISPLAYNAME, fontBean.getDisplayName());
            values.put(Font.VERSION, fontBean.getVersion());
            values.put(Font.DOWNLOADURL, fontBean.getDownloadUrl());
            values.put(Font.PREVIEWURL, fontBean.getPreviewUrl());
            values.put(Font.ISWATERMARKFONT, fontBean.isWatermarkFont() ? 0 : 1);
            values.put(Font.ISTEXTFONT, fontBean.isTextFont() ? 0 : 1);
            values.put(Font.STATUS, fontBean.getStatus());
            values.put(Font.ISDOWNLOAD, fontBean.isDownload() ? 0 : 1);
            values.put(Font.FILEPATH, fontBean.getFilePath());
            values.put(Font.MD5, fontBean.getMd5());
            values.put(Font.SIZE, fontBean.getSize());
            values.put(Font.DOWNLOADTIME, fontBean.getDownloadTime());
            // The id is bound as text, e.g. 7 becomes "7", which SQLite converts under the
            // column's integer affinity before comparing.
            db.update(FONT_TABLE, values, Font.FONT_ID + "=?", new String[]{String.valueOf(fontBean.getId())});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * 通过ID 获取字体
     *
     * @param id
     * @return
     */
    public synchronized FontBean getFontById(int id) {
        // Returns null when no row has this font_id or when the query throws; if several rows
        // match, only the first one read is returned.
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor c = null;
        FontBean fontBean = null;
        try {
            c = db.query(FONT_TABLE, null,
                    Font.FONT_ID + "=?",
                    new String[]{String.valueOf(id)},
                    null, null, null);
            // moveToFirst is false on an empty result, which leaves fontBean null.
            if (c != null && c.moveToFirst()) {
                fontBean = new FontBean();
                fontBean.setId(c.getInt(c.getColumnIndex(Font.FONT_ID)));
                fontBean.setName(c.getString(c.getColumnIndex(Font.NAME)));
                fontBean.setDisplayName(c.getString(c.getColumnIndex(Font.DISPLAYNAME)));
                fontBean.setVersion(c.getInt(c.getColumnIndex(Font.VERSION)));
                fontBean.setDownloadUrl(c.getString(c.getColumnIndex(Font.DOWNLOADURL)));
                fontBean.setPreviewUrl(c.getString(c.getColumnIndex(Font.PREVIEWURL)));
                // Reverses the inverted flag encoding: a stored 0 means true and anything else
                // means false.
                fontBean.setWatermarkFont((c.getInt(c.getColumnIndex(Font.ISWATERMARKFONT)) == 0));
                fontBean.setTextFont((c.getInt(c.getColumnIndex(Font.ISTEXTFONT)) == 0));
                fontBean.setStatus(c.getInt(c.getColumnIndex(Font.STATUS)));
                fontBean.setDownload(c.getInt(c.getColumnIndex(Font.ISDOWNLOAD)) == 0);
                fontBean.setFilePath(c.getString(c.getColumnIndex(Font.FILEPATH)));
                fontBean.setMd5(c.getString(c.getColumnIndex(Font.MD5)));
                fontBean.setSize(c.getInt(c.getColumnIndex(Font.SIZE)));
                fontBean.setDownloadTime(c.getLong(c.getColumnIndex(Font.DOWNLOADTIME)));
            }
            // The cursor is closed inside try, before finally closes the database it was read
            // from.
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing here means the next call on the helper must open the database again.
            db.close();
        }
        return fontBean;
    }

    /**
     * 通过Name 获取字体
     *
     * @param name
     * @return
     */
    public synchronized FontBean getFontByName(String name) {
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor c = null;
        FontBean fontBean = null;
        try {
            // Same row mapping as getFontById, but matched exactly on name. String.valueOf turns a
            // null name into the text "null", so a null argument searches for that text instead of
            // throwing.
            c = db.query(FONT_TABLE, null,
                    Font.NAME + "=?",
                    new String[]{String.valueOf(name)},
                    null, null, null);
            // Only the first matching row becomes the result; null is returned when no name
            // matches.
            if (c != null && c.moveToFirst()) {
                fontBean = new FontBean();
                fontBean.setId(c.getInt(c.getColumnIndex(Font.FONT_ID)));
                fontBean.setName(c.getString(c.getColumnIndex(Font.NAME)));
                fontBean.setDisplayName(c.getString(c.getColumnIndex(Font.DISPLAYNAME)));
                fontBean.setVersion(c.getInt(c.getColumnIndex(Font.VERSION)));
                fontBean.setDownloadUrl(c.getString(c.getColumnIndex(Font.DOWNLOADURL)));
                fontBean.setPreviewUrl(c.getString(c.getColumnIndex(Font.PREVIEWURL)));
                fontBean.setWatermarkFont((c.getInt(c.getColumnIndex(Font.ISWATERMARKFONT)) == 0));
                fontBean.setTextFont((c.getInt(c.getColumnIndex(Font.ISTEXTFONT)) == 0));
                fontBean.setStatus(c.getInt(c.getColumnIndex(Font.STATUS)));
                fontBean.setDownload(c.getInt(c.getColumnIndex(Font.ISDOWNLOAD)) == 0);
                fontBean.setFilePath(c.getString(c.getColumnIndex(Font.FILEPATH)));
                fontBean.setMd5(c.getString(c.getColumnIndex(Font.MD5)));
                fontBean.setSize(c.getInt(c.getColumnIndex(Font.SIZE)));
                fontBean.setDownloadTime(c.getLong(c.getColumnIndex(Font.DOWNLOADTIME)));
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return fontBean;
    }

    /**
     * 通过状态获取字体列表
     *
     * @param status
     * @return
     */
    public synchronized ArrayList<FontBean> getFontList(int status, boolean isTextFont, boolean isDownload) {
        // Returns every font that matches all three filters, or an empty list when nothing matches
        // or the query throws.
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor c = null;
        ArrayList<FontBean> list = new ArrayList<>();
        try {
            // Booleans are bound with the same inverted encoding: status 1, isTextFont true and
            // isDownload false give the arguments "1", "0", "1".
            c = db.query(FONT_TABLE,
                    null,
                    Font.STATUS + "=? and " + Font.ISTEXTFONT + "=? and " + Font.ISDOWNLOAD + "=?",
                    new String[]{String.valueOf(status), String.valueOf((isTextFont ? 0 : 1)), String.valueOf((isDownload ? 0 : 1))},
                    null, null, null);
            // On a fresh cursor, moveToNext steps to the first row, so the loop reads each row
            // once and does not run at all on an empty result.
            while (c.moveToNext()) {
                FontBean fontBean = new FontBean();
                fontBean.setId(c.getInt(c.getColumnIndex(Font.FONT_ID)));
                fontBean.setName(c.getString(c.getColumnIndex(Font.NAME)));
                fontBean.setDisplayName(c.getString(c.getColumnIndex(Font.DISPLAYNAME)));
                fontBean.setVersion(c.getInt(c.getColumnIndex(Font.VERSION)));
                fontBean.setDownloadUrl(c.getString(c.getColumnIndex(Font.DOWNLOADURL)));
                fontBean.setPreviewUrl(c.getString(c.getColumnIndex(Font.PREVIEWURL)));
                fontBean.setWatermarkFont((c.getInt(c.getColumnIndex(Font.ISWATERMARKFONT)) == 0));
                fontBean.setTextFont((c.getInt(c.getColumnIndex(Font.ISTEXTFONT)) == 0));
                fontBean.setStatus(c.getInt(c.getColumnIndex(Font.STATUS)));
                fontBean.setDownload(c.getInt(c.getColumnIndex(Font.ISDOWNLOAD)) == 0);
                fontBean.setFilePath(c.getString(c.getColumnIndex(Font.FILEPATH)));
                fontBean.setMd5(c.getString(c.getColumnIndex(Font.MD5)));
                fontBean.setSize(c.getInt(c.getColumnIndex(Font.SIZE)));
                fontBean.setDownloadTime(c.getLong(c.getColumnIndex(Font.DOWNLOADTIME)));
                list.add(fontBean);
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        // The list is created before the query, so callers get a list, never null, even on
        // failure.
        return list;
    }

    /**
     * 通过状态获取字体列表
     *
     * @param status
     * @return
     */
    public synchronized ArrayList<FontBean> getFontList(int status, boolean isTextFont) {
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor c = null;
        ArrayList<FontBean> list = new ArrayList<FontBean>();
        try {
            // Same as the three-filter overload without the download filter, ordered by download
            // time, newest first; rows with a NULL download time sort last under desc.
            c = db.query(FONT_TABLE,
                    null,
                    Font.STATUS + "=? and " + Font.ISTEXTFONT + "=?",
                    new String[]{String.valueOf(status), String.valueOf((isTextFont ? 0 : 1))},
                    null, null, Font.DOWNLOADTIME + " desc");
            while (c.moveToNext()) {
                FontBean fontBean = new FontBean();
                fontBean.setId(c.getInt(c.getColumnIndex(Font.FONT_ID)));
                fontBean.setName(c.getString(c.getColumnIndex(Font.NAME)));
                fontBean.setDisplayName(c.getString(c.getColumnIndex(Font.DISPLAYNAME)));
                fontBean.setVersion(c.getInt(c.getColumnIndex(Font.VERSION)));
                fontBean.setDownloadUrl(c.getString(c.getColumnIndex(Font.DOWNLOADURL)));
                fontBean.setPreviewUrl(c.getString(c.getColumnIndex(Font.PREVIEWURL)));
                fontBean.setWatermarkFont((c.getInt(c.getColumnIndex(Font.ISWATERMARKFONT)) == 0));
                fontBean.setTextFont((c.getInt(c.getColumnIndex(Font.ISTEXTFONT)) == 0));
                fontBean.setStatus(c.getInt(c.getColumnIndex(Font.STATUS)));
                fontBean.setDownload(c.getInt(c.getColumnIndex(Font.ISDOWNLOAD)) == 0);
                fontBean.setFilePath(c.getString(c.getColumnIndex(Font.FILEPATH)));
                fontBean.setMd5(c.getString(c.getColumnIndex(Font.MD5)));
                fontBean.setSize(c.getInt(c.getColumnIndex(Font.SIZE)));
                fontBean.setDownloadTime(c.getLong(c.getColumnIndex(Font.DOWNLOADTIME)));
                list.add(fontBean);
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return list;
    }
}
