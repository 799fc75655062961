/*
 * Keeps the more-apps list in one SQLite table through a single process-wide helper. getApps reads
 * every row back in insertion order. replaceApps deletes all rows and inserts the new list inside
 * one transaction. Both methods are synchronized on the helper, so a read and a replace never
 * interleave.
 */
package com.qualarel.apps.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qualarel.apps.bean.AndroidApp;

import java.util.ArrayList;
import java.util.List;

/**
 * The last loaded more-apps list, in the server's order.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "more_apps.db";
	private static final int DATABASE_VERSION = 1;

	private static final String TABLE = "android_app";
	/**
	 * Autoincrement row id. Ordering by it returns the rows in insertion order, which is the order
	 * replaceApps was given.
	 */
	private static final String COLUMN_ROW = "_id";
	/**
	 * The server's id of the app. It is not declared unique, so duplicates in a list are stored as
	 * separate rows.
	 */
	private static final String COLUMN_APP_ID = "app_id";
	private static final String COLUMN_NAME = "name";
	private static final String COLUMN_PACKAGE = "package_name";
	private static final String COLUMN_ICON = "icon_url";
	private static final String COLUMN_DESC = "description";
	private static final String COLUMN_DOWNLOAD_URL = "download_url";

	private static DatabaseHelper sInstance;

	public static synchronized DatabaseHelper getDatabase(Context context) {
		if (sInstance == null) {
			// Keeps the application context, so the singleton holds no activity.
			sInstance = new DatabaseHelper(context.getApplicationContext());
		}
		return sInstance;
	}

	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " ("
				+ COLUMN_ROW + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ COLUMN_APP_ID + " INTEGER NOT NULL, "
				+ COLUMN_NAME + " TEXT, "
				+ COLUMN_PACKAGE + " TEXT, "
				+ COLUMN_ICON + " TEXT, "
				+ COLUMN_DESC + " TEXT, "
				+ COLUMN_DOWNLOAD_URL + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** The stored list; empty before the first successful load. */
	public synchronized List<AndroidApp> getApps() {
		List<AndroidApp> apps = new ArrayList<AndroidApp>();
		// All columns, no filter, ordered by the row id.
		Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, COLUMN_ROW);
		try {
			while (c.moveToNext()) {
				// Columns are looked up by name, and getColumnIndexOrThrow throws if one is
				// missing from the table.
				apps.add(new AndroidApp(c.getInt(c.getColumnIndexOrThrow(COLUMN_APP_ID)),
						c.getString(c.getColumnIndexOrThrow(COLUMN_NAME)),
						c.getString(c.getColumnIndexOrThrow(COLUMN_PACKAGE)),
						c.getString(c.getColumnIndexOrThrow(COLUMN_ICON)),
						c.getString(c.getColumnIndexOrThrow(COLUMN_DESC)),
						c.getString(c.getColumnIndexOrThrow(COLUMN_DOWNLOAD_URL))));
			}
		} finally {
			c.close();
		}
		return apps;
	}

	/** Replaces the stored list with apps. */
	public synchronized void replaceApps(List<AndroidApp> apps) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// Clears the table first. If anything in the block throws, endTransaction runs without
			// setTransactionSuccessful, so the delete is rolled back and the old list stays.
			db.delete(TABLE, null, null);
			for (AndroidApp app : apps) {
				ContentValues values = new ContentValues();
				values.put(COLUMN_APP_ID, app.getAppId());
				values.put(COLUMN_NAME, app.getAppName());
				values.put(COLUMN_PACKAGE, app.getPackageName());
				values.put(COLUMN_ICON, app.getIconUrl());
				values.put(COLUMN_DESC, app.getDescription());
				values.put(COLUMN_DOWNLOAD_URL, app.getDownloadUrl());
				db.insert(TABLE, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
