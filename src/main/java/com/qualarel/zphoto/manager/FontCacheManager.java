package com.qualarel.zphoto.manager;

import android.content.Context;
import android.graphics.Typeface;

import com.qualarel.nocroppics.MyPhotoApplication;
import com.qualarel.zphoto.bean.FontBean;
import com.qualarel.zphoto.bean.FontList;
import com.qualarel.zphoto.db.DatabaseHelper;
import com.qualarel.zphoto.net.FontUpdateManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the usable text fonts (newest download first) with a flag for new fonts on the server,
 * and the typefaces already loaded, keyed by font path.
 */
public class FontCacheManager {

    private static FontCacheManager mInstance;

    private final Map<String, Typeface> mTypefaces = new ConcurrentHashMap<String, Typeface>();
    private volatile FontList mFontList;

    private FontCacheManager() {
    }

    public static synchronized FontCacheManager getInstance() {
        if (mInstance == null) {
            mInstance = new FontCacheManager();
        }
        return mInstance;
    }

    /**
     * The list cached by the last cacheFont, or null before one finished or after clearFontList.
     */
    public FontList getFontList() {
        return mFontList;
    }

    public void clearFontList() {
        mFontList = null;
    }

    public Typeface getTypefaceFromCache(String path) {
        return path == null ? null : mTypefaces.get(path);
    }

    /**
     * The typeface of the font file at path (or, when there is no such file, of the asset at
     * path), cached; null when it cannot be loaded.
     */
    public static Typeface getTypeface(Context context, String path) {
        FontCacheManager manager = getInstance();
        Typeface typeface = manager.getTypefaceFromCache(path);
        if (typeface != null || path == null) {
            return typeface;
        }
        try {
            File file = new File(path);
            if (file.isFile()) {
                typeface = Typeface.createFromFile(file);
            } else {
                typeface = Typeface.createFromAsset(context.getAssets(), path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
        manager.mTypefaces.put(path, typeface);
        return typeface;
    }

    /**
     * Reloads, off the calling thread, the usable text fonts from the database with their
     * typefaces, so that the font picker finds them ready.
     */
    public void cacheFont() {
        new Thread() {
            @Override
            public void run() {
                Context context = MyPhotoApplication.getApplication();
                ArrayList<FontBean> fonts = DatabaseHelper.getInstance(context).getFontList(0, true);
                for (FontBean font : fonts) {
                    getTypeface(context, font.getFilePath());
                }
                mFontList = new FontList(fonts, FontUpdateManager.getInstance().hasNewFont());
            }
        }.start();
    }
}
