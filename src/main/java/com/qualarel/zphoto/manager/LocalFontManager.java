package com.qualarel.zphoto.manager;

import com.qualarel.nocroppics.MyPhotoApplication;
import com.qualarel.zphoto.bean.FontBean;
import com.qualarel.zphoto.db.DatabaseHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * The fonts on this device, as recorded in the font table. Status 0 marks a usable font; a font
 * the user removed keeps its row with status STATUS_REMOVED and no file.
 */
public class LocalFontManager {

    private static final int STATUS_USABLE = 0;
    private static final int STATUS_REMOVED = 1;

    private static LocalFontManager mInstance;

    private LocalFontManager() {
    }

    public static synchronized LocalFontManager instance() {
        if (mInstance == null) {
            mInstance = new LocalFontManager();
        }
        return mInstance;
    }

    private DatabaseHelper getDatabase() {
        return DatabaseHelper.getInstance(MyPhotoApplication.getApplication());
    }

    /**
     * The usable fonts the user downloaded (not the packaged ones), text fonts or not as asked.
     */
    public ArrayList<FontBean> getCustomFontBean(boolean isTextFont) {
        return getDatabase().getFontList(STATUS_USABLE, isTextFont, true);
    }

    /**
     * Deletes the font's file and marks its row removed, so it is neither listed nor used.
     */
    public void removeFont(FontBean fontBean) {
        if (fontBean.getFilePath() != null) {
            new File(fontBean.getFilePath()).delete();
        }
        fontBean.setStatus(STATUS_REMOVED);
        fontBean.setDownload(false);
        getDatabase().updateDBFont(fontBean);
    }

    /**
     * The recorded font with this file name, or null.
     */
    public FontBean getFontBeanByName(String name) {
        return name == null ? null : getDatabase().getFontByName(name);
    }
}
