/*
 * Saves and reads the user's text and drawing settings in a single SharedPreferences file through
 * SharedPreferencesUtil. It covers text color, stroke and background colors with their on/off
 * flags, the typeface name and path, brush and eraser widths, brush style and four brush colors.
 * Most getters take a caller default for values never saved, while the width getters treat -1 as
 * meaning nothing saved. loadTextPref gathers the text settings into one TextPref, filling in
 * white when the text color is 0. The lazily built singleton takes the application context again
 * on each getInstance call.
 */
package com.qualarel.zphoto.manager;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;

import com.qualarel.nocroppics.MyPhotoApplication;
import com.qualarel.zphoto.utils.SharedPreferencesUtil;

public class CustomPrefManager {
    private static final String TAG = "CustomPrefManager";
    private static final String KEY_HAS_VISITED = "has_visited";
    private static final String KEY_TYPEFACE_NAME = "typeface_name";
    private static final String KEY_TYPEFACE_PATH = "typeface_path";
    private static final String KEY_STROKE_COLOR = "stroke_color";
    private static final String KEY_HAS_STROKE = "has_stroke";
    private static final String KEY_HAS_BACKGROUND = "has_background";
    private static final String KEY_TEXT_COLOR = "text_color";
    private static final String KEY_TEXT_GRAVITY = "text_gravity";
    private static final String KEY_BACKGROUND_COLOR = "background_color";

    private static final String KEY_TEXT_BG_COLOR_INDEX = "text_bg_color_index";
    private static final String KEY_TEXT_COLOR_INDEX = "text_color_index";
    private static final String KEY_TEXT_STROKE_COLOR_INDEX = "text_stroke_color_index";

    private static final String KEY_TEXT__BG_COLOR_ALPHA = "text_bg_color_alpha";
    private static final String KEY_TEXT_COLOR_ALPHA = "text_color_alpha";
    private static final String KEY_TEXT_STROKE_COLOR_ALPHA = "text_stroke_color_alpha";
    /**KEYS FOR BRUSH MANAGE*/
    //width of the brush
    private static final String KEY_BURSH_WIDTH = "brush_size";
    //width of the eraser
    private static final String KEY_ERASER_WIDTH = "eraser_size";
    //brush style id and its image resource
    private static final String KEY_BURSH_STYLE = "brush_style";
    private static final String KEY_BURSH_STYLE_IMAGE = "brush_style_image";
    /**SEVERAL COLORS*/
    private static final String KEY_BURSH_COLOR = "brush_color";
    private static final String KEY_BURSH_COLOR_INNER = "brush_color_inner";
    private static final String KEY_BURSH_COLOR_MID = "brush_color_mid";
    private static final String KEY_BURSH_COLOR_OUTTER = "brush_color_outter";

    /**
     * Package-private; created on the first getInstance call.
     */
    static CustomPrefManager instance;
    private Context context;
    /**
     * Every key in this class is stored in this one preference file.
     */
    private String prefFile = "custome_pref";

    public static synchronized CustomPrefManager getInstance() {
        if (instance == null)
            instance = new CustomPrefManager();
        // Reassigned on every call, not only on creation, so later calls always use the
        // application context.
        instance.context = MyPhotoApplication.getApplication()
                .getApplicationContext();
        return instance;
    }

    /**
     * Stays false until trackVisitHistory has been called once.
     */
    public boolean hasVisited() {
        return SharedPreferencesUtil.getBoolean(context, prefFile,
                KEY_HAS_VISITED, false);
    }

    public void trackVisitHistory() {
        SharedPreferencesUtil.setBoolean(context, prefFile, KEY_HAS_VISITED, true);
    }

    public void saveTextColor(int color) {
        SharedPreferencesUtil.setInt(context, prefFile, KEY_TEXT_COLOR, color);
    }

    public void saveTextBackgroundColor(int color) {
        SharedPreferencesUtil.setInt(context, prefFile, KEY_BACKGROUND_COLOR,
                color);
    }

    /**
     * The argument is returned when no background color has been saved.
     */
    public int getTextBackgroundColor(int color) {
        return SharedPreferencesUtil.getInt(context, prefFile,
                KEY_BACKGROUND_COLOR, color);
    }

    public void saveHasTextBackground(boolean flag) {
        SharedPreferencesUtil.setBoolean(context, prefFile, KEY_HAS_BACKGROUND,
                flag);
    }

    /**
     * Name and path go in under two keys in one call, and loadTextPref reads index 0 of
     * getTypeFace as the name and index 1 as the path.
     */
    public void saveTypeFace(String name, String path) {
        SharedPreferencesUtil.setStringArray(context, prefFile,
                KEY_TYPEFACE_NAME, name, KEY_TYPEFACE_PATH, path);
    }

    public String[] getTypeFace() {
        String[] ret = SharedPreferencesUtil.getStringArray(context, prefFile,
                KEY_TYPEFACE_NAME, KEY_TYPEFACE_PATH);
        return ret;
    }

    public void saveTextStrokeColor(int color) {
        SharedPreferencesUtil.setInt(context, prefFile, KEY_STROKE_COLOR, color);
    }

    public void saveApplyStrokeColor(boolean flag) {
        SharedPreferencesUtil.setBoolean(context, prefFile, KEY_HAS_STROKE,
                flag);
    }

    public void saveBrushWidth(float width) {
        SharedPreferencesUtil.setFloat(context, prefFile, KEY_BURSH_WIDTH,
                width);
    }

    public void saveEraserWidth(float width) {
        SharedPreferencesUtil.setFloat(context, prefFile, KEY_ERASER_WIDTH,
                width);
    }

    /**
     * The style id and its image resource are saved together as a pair, and getBrushStyle reads
     * them back under the same two keys.
     */
    public void saveBrushStyle(int id, int image) {
        SharedPreferencesUtil.setIntArray(context, prefFile, KEY_BURSH_STYLE,
                id, KEY_BURSH_STYLE_IMAGE, image);
    }

    public int[] getBrushStyle() {

        // -1 is passed in the same position where loadTextPref passes its fallback of 0.
        return SharedPreferencesUtil.getIntArray(context, prefFile, -1,
                KEY_BURSH_STYLE, KEY_BURSH_STYLE_IMAGE);
    }

    public float getBrushWidth(float defVal) {
        float ret = SharedPreferencesUtil.getFloat(context, prefFile,
                KEY_BURSH_WIDTH, -1);
        // -1 means nothing saved: with nothing saved and defVal 12, the result is 12. A width
        // saved as exactly -1 would also be replaced by defVal.
        ret = (ret == -1) ? defVal : ret;
        return ret;

    }

    public float getEraserWidth(float defVal) {
        float ret = SharedPreferencesUtil.getFloat(context, prefFile,
                KEY_ERASER_WIDTH, -1);
        ret = (ret == -1) ? defVal : ret;
        return ret;

    }

    /**
     * Stored in the order color, outer, mid, inner, while the parameters are named out, mid,
     * inner, and getBrushColor reads the keys back in that same order.
     */
    public void saveBrushColor(int color, int out,
                               int mid, int inner) {
        SharedPreferencesUtil.setIntArray(context, prefFile, KEY_BURSH_COLOR,
                color, KEY_BURSH_COLOR_OUTTER, out,
                KEY_BURSH_COLOR_MID, mid, KEY_BURSH_COLOR_INNER,
                inner);
    }

    public int[] getBrushColor(int defVal) {
        int[] ret = SharedPreferencesUtil.getIntArray(context, prefFile,
                KEY_BURSH_COLOR, KEY_BURSH_COLOR_OUTTER, KEY_BURSH_COLOR_MID,
                KEY_BURSH_COLOR_INNER, defVal);
        return ret;
    }

    public int getTextColor(int def) {
        return SharedPreferencesUtil.getInt(context, prefFile, KEY_TEXT_COLOR,
                def);
    }

    public int getTextStrokeColor(int def) {
        return SharedPreferencesUtil.getInt(context, prefFile, KEY_STROKE_COLOR,
                def);
    }

    /**
     * def is returned when the stroke flag was never saved.
     */
    public boolean isTextHasStrokeColor(boolean def) {
        return SharedPreferencesUtil.getBoolean(context, prefFile, KEY_HAS_STROKE,
                def);
    }

    /**
     * Loads the saved text preferences into one object.
     */
    public TextPref loadTextPref() {
        // Unsaved colors come back as 0 and unsaved flags as true, so a fresh install shows stroke
        // and background as enabled.
        int[] colors = SharedPreferencesUtil.getIntArray(context, prefFile, 0,
                KEY_TEXT_COLOR, KEY_STROKE_COLOR, KEY_BACKGROUND_COLOR);
        boolean[] booleanArray = SharedPreferencesUtil.getBooleanArray(
                context, prefFile, true, KEY_HAS_STROKE, KEY_HAS_BACKGROUND);
        String[] typeFace = getTypeFace();
        TextPref textPref = new TextPref();
        // The array order follows the order of the keys passed above.
        textPref.hasStroke = booleanArray[0];
        textPref.hasBackGround = booleanArray[1];
        // field textColor must not be 0, otherwise will not show text
        textPref.textColor = (colors[0] == 0) ? Color.WHITE : colors[0];
        // Unlike textColor, stroke and background keep 0, which is fully transparent, when never
        // saved.
        textPref.strokeColor = colors[1];
        textPref.backgroundColor = colors[2];
        // These hold whatever getTypeFace returns, which loadTextPref passes through without a
        // check.
        textPref.fontName = typeFace[0];
        textPref.fontPath = typeFace[1];
        return textPref;
    }

    // nested cache class of text preferences
    public static class TextPref {
        public int textColor;
        public int strokeColor;
        public int backgroundColor;
        public boolean hasBackGround;
        public boolean hasStroke;
        /**
         * loadTextPref never sets this field, so it stays null in the returned object.
         */
        public Gravity textGrivity;
        public String fontName;
        public String fontPath;
    }
}
