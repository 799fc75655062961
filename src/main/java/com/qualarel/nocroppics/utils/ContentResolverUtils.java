/*
 * Queries the device MediaStore for audio, images, video and pdf/txt documents. Each query returns
 * either a row count from a COUNT projection or a list of MediaData built by one of the
 * analyzeCursorToBaseFile variants. Those variants read path, name, size and date added by column
 * position, so every list query must keep that order. Each variant keeps only rows whose path
 * extension contains jpg, jpeg or png in the exact cases tested, and this holds for the audio,
 * video and document queries too. getImageGroupByDir fills two static collections, which
 * getAllMediaDatas and getMapFiles return as the same live objects. Query errors are caught and
 * printed, leaving 0 or the list gathered so far.
 */
package com.qualarel.nocroppics.utils;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.qualarel.apps.bean.MediaData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContentResolverUtils {

    /**
     * Filled only by getImageGroupByDir and returned as is by getAllMediaDatas; holds all images
     * from the last grouping run.
     */
    private static ArrayList<MediaData> mediaDataList;
    /**
     * Directory-to-images map from the last getImageGroupByDir call; LinkedHashMap keeps
     * directories in the order their first image was met.
     */
    private static Map<File, List<MediaData>> mfiles;
    static {
        mediaDataList = new ArrayList<>();
        mfiles = new LinkedHashMap<>();
    }

    /**
     * Counts audio rows flagged as music. The COUNT projection yields one row whose first column
     * is the count; a null cursor, an empty result or an exception leaves 0.
     */
    public static int getAudioCount(Context context) {
        Cursor cursor = null;
        int count = 0;

        try {
            ContentResolver contentResolver = context.getContentResolver();

            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
            String[] projection = { buildCountProjection(MediaStore.Audio.Media._ID) };

            cursor = contentResolver.query(uri, projection, selection, null, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    count = cursor.getInt(0);
                }
                cursor.close();
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }

        return count;
    }

    public static List<MediaData> getAudioFiles(Context context) {
        List<MediaData> audioList = new ArrayList<>();
        Cursor cursor = null;

        try {
            ContentResolver contentResolver = context.getContentResolver();

            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
            // The order of this projection matters: the analyzers read columns by position as
            // path, name, size, date added; the id is read by name.
            String[] projection = new String[] { MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.SIZE , MediaStore.Audio.Media.DATE_ADDED, MediaStore.Audio. Media._ID};

            // Sorted by file path ascending; the two-argument analyzeCursorToBaseFile then keeps
            // at most 11 matching rows.
            cursor = contentResolver.query(uri, projection, selection, null, MediaStore.Audio.Media.DATA);
            if (cursor != null) {
                analyzeCursorToBaseFile(cursor, audioList);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return audioList;
    }

    /**
     * Counts all external images with no path filter, so it can exceed what getImageFiles returns,
     * which is limited to camera paths and capped.
     */
    public static int getImageCount(Context context) {
        Cursor cursor = null;
        int count = 0;

        try {
            ContentResolver contentResolver = context.getContentResolver();

            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = { buildCountProjection(MediaStore.Images.Media._ID) };

            cursor = contentResolver.query(uri, projection, null, null, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    count = cursor.getInt(0);
                }
                cursor.close();
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }

        return count;
    }

    public static List<MediaData> getImageFiles(Context context) {

        List<MediaData> audioList = new ArrayList<>();
        Cursor cursor = null;

        try {
            ContentResolver contentResolver = context.getContentResolver();

            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            String[] projection = new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE , MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.TITLE, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media._ID};
            // Only paths containing /DCIM/Camera/ match, newest modified first, so with the cap in
            // analyzeCursorToBaseFile this returns up to 11 of the most recently modified camera
            // images.
            cursor = contentResolver.query(uri, projection, MediaStore.Images.Media.DATA+" LIKE '%/DCIM/Camera/%' ", null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            if (cursor != null) {
                analyzeCursorToBaseFile(cursor, audioList);
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return audioList;
    }
    /**
     * Same query as getImageFiles, with no cap. It keeps only rows whose date added, in ms, is
     * after lastimgtime.
     */
    public static List<MediaData> getImageFiles2(Context context, long lastimgtime) {

        List<MediaData> audioList = new ArrayList<>();
        Cursor cursor = null;

        try {
            ContentResolver contentResolver = context.getContentResolver();

            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            String[] projection = new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE , MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.TITLE, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media._ID};
            cursor = contentResolver.query(uri, projection, MediaStore.Images.Media.DATA+" LIKE '%/DCIM/Camera/%' ", null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            if (cursor != null) {
                analyzeCursorToBaseFile(cursor, audioList,lastimgtime);
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return audioList;
    }



    /**
     * Lists every external image, with no folder filter and no cap, newest modified first;
     * analyzeCursorToBaseFile3 needs MIME_TYPE in the projection, which this query includes.
     */
    public static List<MediaData> getImageFiles3(Context context) {

        List<MediaData> audioList = new ArrayList<>();
        Cursor cursor = null;

        try {
            ContentResolver contentResolver = context.getContentResolver();

            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            String[] projection = new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE , MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.TITLE, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media._ID};
            cursor = contentResolver.query(uri, projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            if (cursor != null) {
                analyzeCursorToBaseFile3(cursor, audioList);
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return audioList;
    }
    /**
     * Same COUNT pattern as getAudioCount, over all external video rows with no selection.
     */
    public static int getVideoCount(Context context) {
        Cursor cursor = null;
        int count = 0;

        try {
            ContentResolver contentResolver = context.getContentResolver();

            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String[] projection = { buildCountProjection(MediaStore.Video.Media._ID) };

            cursor = contentResolver.query(uri, projection, null, null, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    count = cursor.getInt(0);
                }
                cursor.close();
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }

        return count;
    }

    /**
     * Video rows sorted by path pass through the same capped extension filter, so only paths with
     * a matching extension are kept, at most 11.
     */
    public static List<MediaData> getVideoFiles(Context context) {
        List<MediaData> audioList = new ArrayList<>();
        Cursor cursor = null;

        try {
            ContentResolver contentResolver = context.getContentResolver();

            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String[] projection = new String[] { MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE , MediaStore.Audio.Media.DATE_ADDED, MediaStore.Video. Media._ID};

            cursor = contentResolver.query(uri, projection, null, null, MediaStore.Video.Media.DATA);
            if (cursor != null) {
                analyzeCursorToBaseFile(cursor, audioList);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return audioList;
    }

    /**
     * Counts rows in the external Files table whose mime_type equals the type MimeTypeMap gives
     * for pdf or for txt; the two ? placeholders take those values in order.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static int getFilesCount(Context context) {
        Cursor cursor = null;
        int count = 0;

        try {
            ContentResolver contentResolver = context.getContentResolver();

            Uri uri = MediaStore.Files.getContentUri("external");
            String[] projection = { buildCountProjection(MediaStore.Files.FileColumns._ID) };
            cursor = contentResolver.query(uri, projection, "mime_type in (?,?)",new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf"),MimeTypeMap.getSingleton().getMimeTypeFromExtension("txt")},null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    count = cursor.getInt(0);
                }
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return count;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static List<MediaData> getFiles(Context context) {
        List<MediaData> audioList = new ArrayList<>();
        Cursor cursor = null;

        try {
            ContentResolver contentResolver = context.getContentResolver();

            Uri uri = MediaStore.Files.getContentUri("external");
            String selection = "mime_type in (?,?)";

            String[] selectionArgs=new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf"),MimeTypeMap.getSingleton().getMimeTypeFromExtension("txt")};
            String[] projection = new String[] { MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.SIZE , MediaStore.Files.FileColumns.DATE_ADDED, MediaStore.Files. FileColumns._ID};
            cursor = contentResolver.query(uri, projection, selection, selectionArgs, MediaStore.Files.FileColumns.DATA);
            if (cursor != null) {
                analyzeCursorToBaseFile(cursor, audioList);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return audioList;
    }

    /**
     * For "_id" this returns "COUNT(_id)", which the count queries use as their only projection
     * column.
     */
    private static String buildCountProjection(String columnName) {
        StringBuilder sbCountProjection = new StringBuilder();
        sbCountProjection.append("COUNT(").append(columnName).append(")");
        return sbCountProjection.toString();
    }

    /**
     * Row handling like analyzeCursorToBaseFile, but with the id read by position and no limit on
     * how many rows are kept.
     */
    private static void analyzeCursorToBaseFile2(Cursor cursor, List<MediaData> list) {
        if (list == null) throw new NullPointerException();
        int i = 0;
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            String name = cursor.getString(1);
            long size = cursor.getLong(2);
            // DATE_ADDED is stored in seconds; times 1000 gives ms, so 5 becomes 5000.
            long date_added = cursor.getLong(3)*1000;
            int id = cursor.getInt(4);
            String mime_type = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));
            Log.e("DATE ADDED",""+path);
            String endname = path.substring(path.lastIndexOf(".") + 1);
            if (endname.contains("jpeg") || endname.contains("JPEG") || endname.contains("jpg") || endname.contains("png") || endname.contains("JPG")|| endname.contains("PNG")) {
                list.add(new MediaData(id,path, name, date_added,size));
                i++;
            }
        }
    }

    /**
     * Appends a MediaData (id, path, name, date in ms, size) for each row whose extension passes
     * the filter. Columns 0 to 3 must be path, name, size and date added; a null list throws
     * NullPointerException before the cursor is read.
     */
    private static void analyzeCursorToBaseFile(Cursor cursor, List<MediaData> list) {
        if (list == null) throw new NullPointerException();
        int i = 0;
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            String name = cursor.getString(1);
            long size = cursor.getLong(2);
            // Seconds to milliseconds: a stored 1,500 becomes 1,500,000.
            long date_added = cursor.getLong(3)*1000;
            // The id is looked up by name because its position differs between projections: index
            // 4 in audio, video and file queries, 6 in image queries.
            int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
            // Audio, video and file projections lack MIME_TYPE, so getColumnIndex returns -1 there
            // and the value is null instead of a failed read.
            String mime_type = cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE) >= 0 ? cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE)) : null;
            Log.e("DATE ADDED",""+path);
            // For "/a/b.JPG" the text after the last dot is "JPG". With no dot, lastIndexOf gives
            // -1 and the whole path is tested.
            String endname = path.substring(path.lastIndexOf(".") + 1);
            // The test uses contains with exact cases: "jpg", "JPG" and "jpeg" match, "Jpg" does
            // not, and "jpgx" does.
            if (endname.contains("jpeg") || endname.contains("JPEG") || endname.contains("jpg") || endname.contains("png") || endname.contains("JPG")|| endname.contains("PNG")) {
                list.add(new MediaData(id,path, name, date_added,size));
                i++;
            }

            // i counts kept rows only; after the 11th kept row i is 11 > 10 and the scan stops,
            // however many rows remain.
            if (i>10) {
                break;
            }
        }
    }

    /**
     * Same row handling as analyzeCursorToBaseFile, with no cap. The MIME_TYPE lookup is not
     * guarded, so the projection must include that column, as getImageFiles3's does.
     */
    private static void analyzeCursorToBaseFile3(Cursor cursor, List<MediaData> list) {
        if (list == null) throw new NullPointerException();
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            String name = cursor.getString(1);
            long size = cursor.getLong(2);
            long date_added = cursor.getLong(3)*1000;
            int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
            String mime_type = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));
            Log.e("DATE ADDED",""+path);
            String endname = path.substring(path.lastIndexOf(".") + 1);
            if (endname.contains("jpeg") || endname.contains("JPEG") || endname.contains("jpg") || endname.contains("png") || endname.contains("JPG")|| endname.contains("PNG")) {
                list.add(new MediaData(id,path, name, date_added,size));
            }


        }
    }


    /**
     * Rows whose date added is not after lastimgtime are skipped; the scan covers every row.
     * lastimgtime is in ms, the same unit as date_added.
     */
    private static void analyzeCursorToBaseFile(Cursor cursor, List<MediaData> list,long lastimgtime) {
        if (list == null) throw new NullPointerException();
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            String name = cursor.getString(1);
            long size = cursor.getLong(2);
            // A stored 20 becomes 20,000 ms; with lastimgtime 20,000 the row is skipped, and with
            // 19,999 it is kept if its extension matches.
            long date_added = cursor.getLong(3)*1000;
            int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
            String mime_type = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));
            Log.e("DATE ADDED",""+path);
            String endname = path.substring(path.lastIndexOf(".") + 1);
            // This check runs before the extension filter, so a non-image row at or before the
            // cutoff is also skipped.
            if (date_added<=lastimgtime){
                continue;
            }
            if (endname.contains("jpeg") || endname.contains("JPEG") || endname.contains("jpg") || endname.contains("png") || endname.contains("JPG")|| endname.contains("PNG")) {
                list.add(new MediaData(id,path, name, date_added,size));
            }

        }
    }


    /**
     * Updates the image row whose _id equals id with contentValues, then shows a short toast with
     * the number of rows the update reported.
     */
    public static void updateImageInfo( Context context, int id, ContentValues contentValues) {
        ContentResolver contentResolver = context.getContentResolver();
        int row = contentResolver.update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues, "_id=" + id, null);
        Toast.makeText(context, row + " column is updated", Toast.LENGTH_SHORT).show();

    }

    /**
     * Same as updateImageInfo, for the video table.
     */
    public static void updateVideoInfo( Context context, int id, ContentValues contentValues) {
        ContentResolver contentResolver = context.getContentResolver();
        int row = contentResolver.update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues, "_id=" + id, null);
        Toast.makeText(context, row + " column is updated", Toast.LENGTH_SHORT).show();

    }

    /**
     * Returns the live static list, not a copy; a later getImageGroupByDir call clears and refills
     * it.
     */
    public static ArrayList<MediaData> getAllMediaDatas(){
        return mediaDataList;
    }

    /**
     * Returns the live static map; it is empty until getImageGroupByDir runs and is rebuilt by
     * each call.
     */
    public static Map<File, List<MediaData>> getMapFiles(){
        return mfiles;
    }
    /**
     * Groups every image from getImageFiles3 by parent directory, keeping newest-modified-first
     * order within each group. It returns a new map and also stores the flat list and the groups
     * in the static fields.
     */
    public static Map<File, List<MediaData>> getImageGroupByDir(Context context){
        // Both static collections are cleared first, so an empty result leaves them empty rather
        // than holding the previous run.
        mediaDataList.clear();
        mfiles.clear();
        // 结果集
        Map<File, List<MediaData>> temp = new LinkedHashMap<File, List<MediaData>>();

        List<MediaData> imgs = ContentResolverUtils.getImageFiles3(context);
        mediaDataList.addAll(imgs);
        // getImageFiles3 returns a non-null list, so an empty list is the case that returns here,
        // leaving mfiles empty.
        if (null == imgs || imgs.size() <= 0)
            return temp;

        for (MediaData img : imgs) {
            if(img == null || TextUtils.isEmpty(img.getPath())){
                continue;
            }
            // getParentFile is null for a bare name such as "a.jpg"; such an image stays in
            // mediaDataList but joins no group.
            File f = new File(img.getPath());
            File parentDir = f.getParentFile();
            if (null == parentDir) {
                continue;
            }

            // The first image met creates its directory's list; since images arrive newest first,
            // directories are ordered by their newest image.
            if (temp.containsKey(parentDir)) {
                temp.get(parentDir).add(img);
            } else {
                List<MediaData> onePicFolder = new ArrayList<>();
                temp.put(parentDir, onePicFolder);
                onePicFolder.add(img);
            }
        }
        // mfiles receives the same list objects as the returned map, so a change to one group's
        // list shows in both.
        mfiles.putAll(temp);
        return temp;
    }

}
