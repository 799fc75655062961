/*
 * Prepares the app's storage: initDir creates a fixed set of directories, each with a .nomedia
 * marker file, and initFont copies the bundled fonts from the assets into the font directory on a
 * background thread and records each font in the database. initFont acts only when external
 * storage is mounted, no copy is running and a done flag in shared preferences is unset. startInit
 * raises the running flag before the worker starts, and the worker sets the done flag only if no
 * IOException occurred, so a failed run is retried on a later call. One eagerly built instance
 * holds the asset manager and a counter that every run shares.
 */
package com.qualarel.zphoto.manager;

import android.content.Context;
import android.content.res.AssetManager;

import com.qualarel.nocroppics.MyPhotoApplication;
import com.qualarel.zphoto.AssetDataConstants;
import com.qualarel.zphoto.Constants;
import com.qualarel.zphoto.bean.FontBean;
import com.qualarel.zphoto.db.DatabaseHelper;
import com.qualarel.zphoto.utils.FileSystemUtil;
import com.qualarel.zphoto.utils.SharedPreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AppDataInitManager {

    private static final AppDataInitManager mInstance = new AppDataInitManager();

    private boolean isIniting = false;
    private boolean mFontCopyFailed = false;

    private AssetManager mManager;
    /**
     * Never reset, so a retry after a failed run continues numbering from where the earlier run
     * stopped.
     */
    private int count;

    private static final String PREF_KEY_FONT_INITED = "font_inited_sqlite";
    private static final String PREF_NAME_APP_INIT = "app_init";

    private AppDataInitManager() {
    }

    public static final AppDataInitManager getInstance() {
        return mInstance;
    }

    /**
     * Synchronized so that the isNeedInit check and the raising of isIniting inside startInit
     * happen under one lock, and two concurrent calls cannot both start a worker.
     */
    public synchronized void initFont(Context context) {

        if (FileSystemUtil.isExternalStorageMounted() && isNeedInit(context)) {
            // Kept in a field because the worker thread's copyFile reads it after this method
            // returns.
            mManager = context.getAssets();
            startInit(context.getApplicationContext());
        }
    }

    public void initDir() {

        String[] dirArray = new String[]{
                Constants.INKPIC_PATH,
                Constants.PHOTO_PATH,
                Constants.FONT_PATH,
                Constants.BG_PATH,
                Constants.TEMP_PATH,
                Constants.STICKER_PATH,
                Constants.TEMP_SOURCE_IMAGE_PATH,
                Constants.TEMP_FILTER_PATH
        };

        // A directory that already exists is left alone, but it still gets a .nomedia file if it
        // lacks one.
        for (String dirPath : dirArray) {
            File dir = new File(dirPath);
            createDir(dir);
            createNoMediaFile(dir);
        }
    }

    private void createDir(File file) {
        if (file.exists())
            return;
        file.mkdirs();
    }

    private void createNoMediaFile(File dir) {
        File fileNomedia = new File(dir, ".nomedia");
        if (!fileNomedia.exists()) {
            try {
                fileNomedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private synchronized void setInitState(boolean state) {
        isIniting = state;
    }

    /**
     * isIniting turns true before the thread starts, so a repeat call returns at once. The done
     * flag is written only if the copy loop finished without an IOException.
     */
    private void startInit(final Context context) {
        setInitState(true);
        Thread thread = new Thread() {
            @Override
            public void run() {
                // Cleared first so that a failure from an earlier run cannot block the done flag
                // this time.
                mFontCopyFailed = false;
                initEnFont();
                if (!mFontCopyFailed) {
                    setFontInited(context);
                }
                // Cleared on success and on failure alike, so a later initFont can start another
                // run.
                setInitState(false);
            }
        };
        thread.start();
    }

    private boolean isNeedInit(Context context) {
        return !isDataInited(context) && !isIniting;
    }

    private void initEnFont() {
        String fontSdPath = Constants.FONT_PATH;
        new File(fontSdPath).mkdirs();

        try {
            // The loop stops at the first IOException, and fonts already copied keep their
            // database rows.
            for (String str : AssetDataConstants.enFonts) {
                handlerTextFont(str, "en_font", count++);
            }
        } catch (IOException e) {
            e.printStackTrace();
            mFontCopyFailed = true;
        }
    }

    private void handlerTextFont(String str, String assetDir, int index) throws IOException {
        // Each entry holds three underscore-separated parts: file name, display name and numeric
        // id, e.g. "a.ttf_Alpha_3" gives file a.ttf, display name Alpha and id 3, so a name
        // containing an underscore shifts the fields.
        String[] arr = str.split("_");
        String filename = arr[0];
        String displayname = arr[1];
        int id = Integer.parseInt(arr[2]);

        StringBuilder sb = new StringBuilder();
        // Builds the asset path fonts/<assetDir>/<filename>, e.g. fonts/en_font/a.ttf. The
        // destination is FONT_PATH joined to the file name directly, with no separator added.
        sb.append("fonts").append(File.separatorChar).append(assetDir)
                .append(File.separatorChar).append(filename);
        String sourcePath = sb.toString();

        sb.delete(0, sb.length());
        sb.append(Constants.FONT_PATH).append(filename);
        copyFile(sourcePath, sb.toString());
        // Runs only after the copy returns, so a font whose copy throws gets no database row.
        writeFontToDb(id, filename, displayname, false, true, index);
    }

    private void copyFile(String assetPath, String sdPath) throws IOException {
        // AssetManager.open reports a missing asset by throwing IOException.
        InputStream in = mManager.open(assetPath);
        if (in == null) {
            return;
        }

        try {
            File file = new File(sdPath);
            // An existing file is overwritten, because FileOutputStream truncates it on opening.
            if (!file.exists()) {
                file.createNewFile();
            }

            OutputStream out = new FileOutputStream(file);
            try {
                copyFile(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    private void copyFile(InputStream in, OutputStream out)
            throws IOException {

        // Copies in 1 KB chunks, writing only the count actually read, so the last partial chunk
        // is not padded.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    private void writeFontToDb(int id, String name, String displayName,
                               boolean isWatermarkFont, boolean isTextFont, int index) {
        FontBean fontBean = new FontBean();

        fontBean.setId(id);
        fontBean.setName(name);
        fontBean.setDisplayName(displayName);
        fontBean.setWatermarkFont(isWatermarkFont);
        fontBean.setTextFont(isTextFont);
        fontBean.setFilePath(Constants.FONT_PATH + name);
        // The download-time field carries the copy-order index from initEnFont.
        fontBean.setDownloadTime(index);

        DatabaseHelper.getInstance(MyPhotoApplication.getApplication())
                .updateFont(fontBean);
    }

    private boolean isDataInited(Context context) {
        return SharedPreferencesUtil.getBoolean(context, PREF_NAME_APP_INIT,
                PREF_KEY_FONT_INITED, false);
    }

    private void setFontInited(Context context) {
        SharedPreferencesUtil.setBoolean(context, PREF_NAME_APP_INIT,
                PREF_KEY_FONT_INITED, true);
    }

}
