/*
 * Holds process-wide static flags that gate prompts and toasts, a location-type selector, a
 * Celsius to Fahrenheit conversion and a screen-size check for tablets. The prompt flag and the
 * location dialog flag are linked: clearing the prompt flag re-arms the dialog and resets the
 * location type.
 */
package com.qualarel.zphoto.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class CommonUtil {

    // 摄氏度转华氏温度
    public static double C2F(double c) {

        // For example, 100 gives 900 / 5 + 32 = 212.
        return 9 * c / 5 + 32;
    }


    private static boolean customSaveHintFlag = false;

    public static boolean getCustomSaveHintFlag() {
        return customSaveHintFlag;
    }

    public static void setCustomSaveHintFlag(boolean customSaveHintFlag) {
        CommonUtil.customSaveHintFlag = customSaveHintFlag;
    }

    private static boolean isShowGetDataPromptToast = false;

    public static void showToast(String info){
    }


    /**
     * true显示，false不显示
     */
    public static void setShowGetDataPromptToastFlag(boolean flag){
        isShowGetDataPromptToast = flag;
        // Turning prompts off sets the dialog flag back to true and the type to none, so the next
        // enable starts from a known state.
        if(!flag){
            canShowLocationDialog = true;
            locationType = LocationType.none;
        }
    }

    public static boolean getShowGetDataPromptToastFlag(){
        return isShowGetDataPromptToast;
    }

    private static LocationType locationType = LocationType.none;

    public static void setLocationType(LocationType type){
        locationType = type;
    }


    public static LocationType getLocationType(){
        return locationType;
    }

    /**
     *是否可以显示气象或地点赋值选择框
     */
    private static boolean canShowLocationDialog = false;
    public static void setCanShowLocationDialog(boolean flag){
        canShowLocationDialog = flag;
    }

    public static boolean canShowLocationDialog(){
        // The dialog is allowed only while both this flag and the prompt flag are true.
        return canShowLocationDialog && isShowGetDataPromptToast;
    }

    private static boolean canShowNetworkHintToast = true;
    public static void setCanShowNetworkToast(boolean flag){
        canShowNetworkHintToast = flag;
    }

    public static boolean getCanShowNetworkToast(){
        return canShowNetworkHintToast;
    }

    public enum LocationType {
        none,
        location,
        weather
    }

    /**
     * 判断是否是平板
     */
    public static boolean isPad(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Pixels divided by dots per inch give inches per side. For example, 1080 by 1920 at 480
        // dpi gives 2.25 and 4, a diagonal of about 4.59, below the 6-inch threshold.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        // 屏幕尺寸
        double screenInches = Math.sqrt(x + y);
        // 大于6尺寸则为Pad
        if (screenInches >= 6.0) {
            return true;
        }
        return false;
    }
}
