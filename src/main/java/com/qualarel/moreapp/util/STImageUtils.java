package com.qualarel.moreapp.util;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * Image file helpers: path lookup for a Uri, EXIF angle, sampled and rotated decoding, and
 * registering a saved file with the media store.
 */
public class STImageUtils {

	/**
	 * A file or scheme-less Uri gives its path. A content Uri (also a media document from the
	 * system picker) gives the media store's data column. Null when nothing is found.
	 */
	public static String getRealPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		if (scheme == null || "file".equals(scheme)) {
			return uri.getPath();
		}
		if (!"content".equals(scheme)) {
			return null;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && isMediaDocument(context, uri)) {
			// Document id "image:42": the image row 42 of the media store.
			String[] split = DocumentsContract.getDocumentId(uri).split(":");
			if (split.length == 2) {
				return queryDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						MediaStore.Images.Media._ID + "=?", new String[] { split[1] });
			}
			return null;
		}
		return queryDataColumn(context, uri, null, null);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private static boolean isMediaDocument(Context context, Uri uri) {
		return DocumentsContract.isDocumentUri(context, uri)
				&& "com.android.providers.media.documents".equals(uri.getAuthority());
	}

	private static String queryDataColumn(Context context, Uri uri, String selection, String[] args) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, selection, args, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * The clockwise rotation the EXIF orientation asks for: 0, 90, 180 or 270. Unreadable files
	 * give 0.
	 */
	public static int getImageAngle(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	/**
	 * Fills opt with the file's size only (no pixels) and returns it.
	 */
	public static BitmapFactory.Options getImageSourceOptions(BitmapFactory.Options opt, File file) {
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), opt);
		opt.inJustDecodeBounds = false;
		return opt;
	}

	/**
	 * Decodes the file with the largest power-of-two sample that keeps the image, once turned by
	 * angle degrees, at least reqWidth x reqHeight (a 4000x3000 photo asked for 1080x1080 is read
	 * at 2000x1500), then turns it. Returns null when the file is not a decodable image or memory
	 * runs out; callers report that as an unsupported image.
	 */
	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight, int angle) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		BitmapFactory.Options opt = getImageSourceOptions(new BitmapFactory.Options(), new File(path));
		if (opt.outWidth <= 0 || opt.outHeight <= 0) {
			return null;
		}
		boolean turned = angle % 180 != 0;
		int width = turned ? opt.outHeight : opt.outWidth;
		int height = turned ? opt.outWidth : opt.outHeight;
		int sample = 1;
		while (reqWidth > 0 && reqHeight > 0 && width / (sample * 2) >= reqWidth
				&& height / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		opt.inSampleSize = sample;
		try {
			Bitmap bitmap = BitmapFactory.decodeFile(path, opt);
			if (bitmap == null || angle % 360 == 0) {
				return bitmap;
			}
			Matrix matrix = new Matrix();
			matrix.postRotate(angle);
			Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			if (rotated != bitmap) {
				bitmap.recycle();
			}
			return rotated;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Adds the saved image file to the media store so galleries list it, and returns its content
	 * Uri (null when the insert fails).
	 */
	public static Uri notifyAlbumInsertToContentProvider(Context context, File file) {
		long now = System.currentTimeMillis();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
		values.put(MediaStore.Images.Media.TITLE, file.getName());
		values.put(MediaStore.Images.Media.MIME_TYPE, getMimeType(file.getName()));
		values.put(MediaStore.Images.Media.SIZE, file.length());
		values.put(MediaStore.Images.Media.DATE_TAKEN, now);
		values.put(MediaStore.Images.Media.DATE_ADDED, now / 1000);
		values.put(MediaStore.Images.Media.DATE_MODIFIED, file.lastModified() / 1000);
		try {
			return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String getMimeType(String name) {
		String lower = name.toLowerCase();
		if (lower.endsWith(".png")) {
			return "image/png";
		}
		return "image/jpeg";
	}
}
