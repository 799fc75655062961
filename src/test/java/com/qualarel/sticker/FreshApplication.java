package com.qualarel.sticker;

import android.os.Environment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualarel.nocroppics.MyPhotoApplication;

import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;

/**
 * The program's application as a new process on a device with mounted external storage: Robolectric
 * runs every test in one JVM, so the singletons an earlier test's start made (bound to that test's
 * application, files and database) are dropped before the start. Not one of the tests.
 */
public class FreshApplication extends MyPhotoApplication {
    private static final String[][] SINGLETONS = {
            {"com.qualarel.sticker.db.DatabaseHelper", "sInstance"},
            {"com.qualarel.zphoto.db.DatabaseHelper", "instance"},
            {"com.qualarel.sticker.task.StickerImageLoader", "mInstance"},
            {"com.qualarel.zphoto.manager.FontCacheManager", "mInstance"},
            {"com.qualarel.zphoto.manager.ImageLoaderHelper", "instance"},
            {"com.qualarel.zphoto.manager.ImageloaderManager", "mInstance"},
            {"com.qualarel.zphoto.manager.LocalFontManager", "mInstance"},
            {"com.qualarel.zphoto.manager.MDownloadKeeping", "mInstance"},
            {"com.qualarel.zphoto.manager.WebFontManager", "mFontManager"},
            {"com.qualarel.zphoto.net.FontUpdateManager", "mInstance"},
    };

    @Override
    public void onCreate() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            for (String[] s : SINGLETONS) {
                set(Class.forName(s[0]), s[1], null, null);
            }
            set(Class.forName("com.qualarel.sticker.task.LoadStickerStoreDataTask"), "mInstances", null,
                    new android.util.SparseArray<Object>());
            Class<?> init = Class.forName("com.qualarel.zphoto.manager.AppDataInitManager");
            set(init, "isIniting", init.getMethod("getInstance").invoke(null), false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        super.onCreate();
    }

    private static void set(Class<?> c, String name, Object target, Object value) throws ReflectiveOperationException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }
}
