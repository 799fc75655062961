/*
 * Gathers app-wide settings: storage paths under one folder on external storage, service
 * endpoints, preference keys, sizing ratios and output image settings. Two methods fill mutable
 * statics from the display. init records the screen size used by getScreenLong and getScreenShort.
 * initResultResolution rewrites the two shared output Size objects according to screen width.
 * Until these run, the screen fields are 0 and the sizes keep their 1080 and 2048 defaults.
 */
package com.qualarel.zphoto;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.qualarel.zphoto.bean.Size;

public class Constants {
    public static final String EXTENTION_RESULT_IMAGE = ".jpg";
    /**
     * Evaluated once when the class loads; the paths below are built by appending to this folder.
     */
    public static final String INKPIC_PATH = Environment
            .getExternalStorageDirectory() + "/NCPI/";
    public static final String PHOTO_PATH = INKPIC_PATH;
    public static final String DB_PATH = INKPIC_PATH + "databaseFile.db4o";
    /**
     * The leading dot makes these hidden entries by Unix convention.
     */
    public static final String PIC_TEMP_PATH = INKPIC_PATH + ".picTmp";
    public static final String TEMP_SOURCE_IMAGE_PATH = INKPIC_PATH + ".tempSource";

    public static final String SHARED_SHOW_LOGO = "showLogo";

    public static final float STICKER_BOARDER_SIZE_RATIO = 0.0046296297f;
    public static final float STICKER_OPERATION_BUTTON_SIZE_RATIO = 0.06944445f;
    public static final String INSTAGRAM_USER_NAME = "";
    public static final String RC_URL = "http://nocrop.vendor.example";
    public static final String THEME_URL = "http://moreapp.vendor.example";

    public static final int COMMENT_ATTENTION_TIME_FIRST = 3;

    public static final String BASE_PATH = "/NCPI/";
    public static final String FONT_PATH = INKPIC_PATH + ".fonts/";
    public static final String BG_PATH = INKPIC_PATH + ".backgrounds/";
    public static final String STICKER_PATH = INKPIC_PATH + ".sticker/";
    public static final String TEMP_PATH = INKPIC_PATH + ".temp/";
    /**
     * TEMP_PATH already ends in a slash, so this joins to ".../.temp//filter_tmp_pic/", which
     * java.io.File reduces to a single separator.
     */
    public static final String TEMP_FILTER_PATH = TEMP_PATH + "/filter_tmp_pic/";

    public static final String AUTO_JUMP_KEY = "auto_jump";
    public static final String AUTO_JUMP_STORE = "store";
    public static final String AUTO_JUMP_MAIN = "main";

    /**
     * Both stay 0 until init runs.
     */
    public static int screenWidth;
    public static int screenHeight;

    private static final String RECOMMEND_BASE_URL = "http://livewp.vendor.example/StickerWeb";
    public static final String GA_PARAMS_MORE = "referrer=utm_source%3Dnocrop%26utm_medium%3Dmore";
    public static final String GA_PARAMS_SHARE = "referrer=utm_source%3Dnocrop%26utm_medium%3Dshare";

    public static final String PACKAGE_PHOTO_APP_LOCK = "com.rcplatform.myphoto.applock";
    public static final String PACKAGE_INSTAGRAM = "com.instagram.android";

    /**
     * Builds a Play Store listing link with a URL-encoded referrer; tag "share" ends in
     * "utm_medium%3Dshare", the same referrer as GA_PARAMS_SHARE.
     */
    public static String getGoogleAnalyticsUrl(String packageName, String tag) {
        return "https://play.google.com/store/apps/details?id=" + packageName
                + "&referrer=utm_source%3Dnocrop%26utm_medium%3D" + tag;
    }

    public static final String HOME_RECOMMEND_URL = RECOMMEND_BASE_URL + "/nocropad/ad.do";
    public static final String EDIT_RECOMMEND_URL = RECOMMEND_BASE_URL + "/nocropad/adP2.do";
    public static final String SHARE_RECOMMEND_URL = RECOMMEND_BASE_URL + "/nocropad/adP3.do";

    public static final String SHARED_SHOW_CUSTOM = "showCustom";
    public static final String SHARED_SHOW_TEMPLATE = "showTemplate";

    public static final String ACTION_NOCROP_GCM = "zphoto.intent.action.GCM";

    /**
     * 结果图像质量
     */
    public static final int RESULT_PICTURE_QUALITY = 70;
    /**
     * Mutable objects; DEFAULT_RESOLUTION and getResultResolutions share them, so the in-place
     * changes made by initResultResolution reach every holder.
     */
    public static Size RESULT_RESOLUTION_LEVEL1 = new Size(1080, 1080);
    public static Size RESULT_RESOLUTION_LEVEL2 = new Size(2048, 2048);
    /**
     * 默认背景色
     */
    public static final int DEFAULT_BG_COLOR = Color.WHITE;

    public static final int IMAGE_PICK_PREVIEW_WIDTH = 200;
    public static final int IMAGE_PICK_PREVIEW_HEIGHT = 200;

    /**
     * Refers to the level-2 object itself, not a copy, so it follows whatever initResultResolution
     * writes into it.
     */
    public static Size DEFAULT_RESOLUTION = RESULT_RESOLUTION_LEVEL2;

    public static final String WUNDER_GROUND_KEY = "YOUR_WUNDERGROUND_KEY";
    public static final String NOADS_KEY = "nocrop_noad";
    public static final String FLURRY_KEY = "YOUR_FLURRY_KEY";
    public static final float JIGSAW_EMPTY_ADD_ICON_RATIO = 0.075925924f;

    public static void init(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // Fills the metrics from the default display of the window manager.
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public static int getScreenLong() {
        // Example: a 1080x1920 screen gives long 1920 and short 1080 in either orientation.
        return screenWidth > screenHeight ? screenWidth : screenHeight;
    }

    public static int getScreenShort() {
        return screenWidth < screenHeight ? screenWidth : screenHeight;
    }

    public static final String ACTIONBAR_TITLE_FONT_PATH = "raleway_thin.ttf";

    /**
     * A width under 480 px gives 480 and 640, a width from 480 to 719 gives 800 and 1080, and 720
     * or more keeps 1080 and 2048; width 600 makes level1 800x800 and level2 1080x1080.
     */
    public static void initResultResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;

        int level1 = 1080;
        int level2 = 2048;
        if (width < 480) {
            level1 = 480;
            level2 = 640;
        } else if (width < 720) {
            level1 = 800;
            level2 = 1080;
        }

        RESULT_RESOLUTION_LEVEL1.setWidth(level1);
        RESULT_RESOLUTION_LEVEL1.setHeight(level1);

        RESULT_RESOLUTION_LEVEL2.setWidth(level2);
        RESULT_RESOLUTION_LEVEL2.setHeight(level2);
    }

    /**
     * Returns a new array on each call, but its elements are the shared Size objects, so any
     * change made through it reaches the constants.
     */
    public static Size[] getResultResolutions() {
        Size[] sizes = {RESULT_RESOLUTION_LEVEL1,
                RESULT_RESOLUTION_LEVEL2};
        return sizes;
    }

    public static final String ASSET_FONT = "fonts";


}
