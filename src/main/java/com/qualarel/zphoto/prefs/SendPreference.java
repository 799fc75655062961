/*
 * Keeps counters and flags in the "send_perf" preferences file that decide when to show comment
 * prompts, a follow prompt and new-app markers, plus a 12-hour request expiry. The start,
 * share/save and exit counts are each read through getters that wrap them back into a short cycle,
 * and the "add" methods store the wrapped value plus one, so each prompt check fires at a fixed
 * position in its cycle. The never-show and later-show methods write sentinel counts and the
 * shared show_dialog flag, which both the startup and the share/save prompt checks read.
 */
package com.qualarel.zphoto.prefs;

import android.content.Context;

import com.qualarel.zphoto.utils.SharedPreferencesUtil;

public class SendPreference {
    
    private static final String PREF_NAME = "send_perf";
    
    // 最近请求时间
    private static final String PREF_KEY_ANDROID_APP_LAST_REQUEST_TIME = "pref_last_req_time";
    
    // 全部应用过期时间
    private static final int ANDROID_APP_EXPIRE_TIME = 43200000;

    /**
     * With no stored time the default 0 makes the difference huge, so this reports expired until
     * refreshAndroidAppLastRequestTime has been called.
     */
    public static boolean isAndroidAppExpired(Context context) {
        long current = System.currentTimeMillis();
        long last = getAndroidAppLastRequestTime(context);
        return (current - last > ANDROID_APP_EXPIRE_TIME);
    }
    
    public static void refreshAndroidAppLastRequestTime(Context context) {
        SharedPreferencesUtil.setLong(context, PREF_NAME, PREF_KEY_ANDROID_APP_LAST_REQUEST_TIME, System.currentTimeMillis());
    }
    
    private static long getAndroidAppLastRequestTime(Context context) {
        return SharedPreferencesUtil.getLong(context, PREF_NAME, PREF_KEY_ANDROID_APP_LAST_REQUEST_TIME, 0);
    }
    
    private static final String CLICK_RED_POINT = "click_red_point";
    
    /**
     * 广告条新应用是否显示
     */
    public static void refreshNewApp(Context context, String packageInfo, boolean click) {
        // Each package gets its own key, "click_red_point_" plus packageInfo.
        SharedPreferencesUtil.setBoolean(context, PREF_NAME, CLICK_RED_POINT + "_" + packageInfo, click);
    }
    
    /**
     * 获取广告条新应用是否显示
     */
    public static boolean getNewAppStatus(Context context, String packageInfo) {
        // A package never written reads as true.
        return SharedPreferencesUtil.getBoolean(context, PREF_NAME, CLICK_RED_POINT + "_" + packageInfo, true);
    }
    
    private static final String NEXT_SHOW_RECOMMEND_INFO = "next_show_recommend_info";
    
    /**
     * 记录滚动通数
     */
    public static void refreshNextRecommend(Context context, int appFlag) {
        SharedPreferencesUtil.setInt(context, PREF_NAME, NEXT_SHOW_RECOMMEND_INFO, appFlag);
    }
    
    /**
     * 获取滚动通数
     */
    public static int getNextRecommend(Context context) {
        return SharedPreferencesUtil.getInt(context, PREF_NAME, NEXT_SHOW_RECOMMEND_INFO, 0);
    }
    
    private static final String SHOW_SAVE_DIALOG_TIME = "share_save_start_time";
    
    private static final String PREF_KEY_SHARE_SAVE_DIALOG = "share_save_dialog";
    
    private static final String PERF_KEY_SHOW_TEXT_DIALOG = "show_text_dialog";
    
    private static final String PREF_KEY_UNSHOW_COMMENT_DIALOG_TIME = "pref_key_unshow_comment_dialog_time";
    
    private static final int EXIT_APP_TOTAL_TIME = 3;
    
    // 关于 启动次数的记录
    private static final String PREF_KEY_START_TIME = "start_time";
    
    private static final String PREF_KEY_SHOW_DIALOG = "show_dialog";
    
    private static final boolean DEFAULT_VALUE_SHOW_TEXT_DIALOG = true;
    
    private static final int SHOW_FOLLOW_DIALOG_TIME = 3;
    
    private static final String PREF_KEY_SHOWN_FOLLOW_DIALOG = "pref_key_shown_follow_dialog";
    
    private static final int ATTENTION_START_TIME = 4;
    
    /**
     * 不再提示关注
     */
    public static void setStopShowTextAttentionDialog(Context context) {
        SharedPreferencesUtil.setBoolean(context, PREF_NAME, PERF_KEY_SHOW_TEXT_DIALOG, false);
    }
    
    public static boolean isShowTextAttentionDialog(Context context) {
        return SharedPreferencesUtil.getBoolean(context, PREF_NAME, PERF_KEY_SHOW_TEXT_DIALOG,
                DEFAULT_VALUE_SHOW_TEXT_DIALOG);
    }
    
    /**
     * 不再提示评论
     */
    public static void setCommentDialogNeverShow(Context context) {
        // Stores -1 as the start count and clears show_dialog, so isCoundShowDialog stays false
        // even when later increments bring the count to 3.
        SharedPreferencesUtil.setLong(context, PREF_NAME, PREF_KEY_START_TIME, -1l);
        SharedPreferencesUtil.setBoolean(context, PREF_NAME, PREF_KEY_SHOW_DIALOG, false);
        // 分享保存评论的开关
        SharedPreferencesUtil.setBoolean(context, PREF_NAME, PREF_KEY_SHARE_SAVE_DIALOG, false);
    }
    
    /**
     * 下次在提示评论
     */
    public static void setCommentDialogLaterShow(Context context) {
        // Restarts the count at 0 and re-enables show_dialog; three addStartTime calls then bring
        // the count to 3 and the prompt qualifies again.
        SharedPreferencesUtil.setLong(context, PREF_NAME, PREF_KEY_START_TIME, 0);
        SharedPreferencesUtil.setBoolean(context, PREF_NAME, PREF_KEY_SHOW_DIALOG, true);
    }
    
    /**
     * 分享保存不再提示评论
     */
    public static void setShareSaveDialogCommentDialogNeverShow(Context context) {
        // Clearing show_dialog here also silences the startup prompt, since isCoundShowDialog
        // reads the same flag.
        SharedPreferencesUtil.setLong(context, PREF_NAME, SHOW_SAVE_DIALOG_TIME, -1l);
        SharedPreferencesUtil.setBoolean(context, PREF_NAME, PREF_KEY_SHARE_SAVE_DIALOG, false);
        SharedPreferencesUtil.setBoolean(context, PREF_NAME, PREF_KEY_SHOW_DIALOG, false);
    }
    
    /**
     * 分享保存下次在提示评论
     */
    public static void setShareSaveDialogCommentDialogLaterShow(Context context) {
        // Resets only the share/save count; show_dialog is not touched, so an earlier never-show
        // still blocks isShowSaveCommentDialog.
        SharedPreferencesUtil.setLong(context, PREF_NAME, SHOW_SAVE_DIALOG_TIME, 0);
        SharedPreferencesUtil.setBoolean(context, PREF_NAME, PREF_KEY_SHARE_SAVE_DIALOG, true);
    }
    
    public static void shareSaveAddStartTime(Context context){
        // Increments the wrapped value, so a stored 4 reads as 1 and is saved back as 2.
        SharedPreferencesUtil.setLong(context, PREF_NAME, SHOW_SAVE_DIALOG_TIME, getShareSaveStartTime(context) + 1);
    }
    
    public static long getShareSaveStartTime(Context context) {
        // Unset reads as 2, so one increment reaches 3; values of 4 or more read as 1, giving a
        // repeating 1, 2, 3 cycle in which 3 triggers isShowSaveCommentDialog.
        long time = SharedPreferencesUtil.getLong(context, PREF_NAME, SHOW_SAVE_DIALOG_TIME, 2);
        if (time >= 4) {
            time = 1;
        }
        return time;
    }
    
    private static boolean isShowDialog(Context context) {
        return SharedPreferencesUtil.getBoolean(context, PREF_NAME, PREF_KEY_SHOW_DIALOG, DEFAULT_VALUE_SHOW_TEXT_DIALOG);
    }
    
    /**
     * 记录启动次数
     */
    public static void addStartTime(Context context) {
        SharedPreferencesUtil.setLong(context, PREF_NAME, PREF_KEY_START_TIME, getStartTime(context) + 1);
    }
    
    public static long getStartTime(Context context) {
        // Values of 4 or more read as 1: stored counts run 0, 1, 2, 3, then addStartTime stores 4,
        // which reads as 1, so 3 recurs every third start.
        long time = SharedPreferencesUtil.getLong(context, PREF_NAME, PREF_KEY_START_TIME, 0);
        if (time >= ATTENTION_START_TIME) {
            time = 1;
        }
        return time;
    }
    
    /**
     * 判断是否显示弹出评论框
     */
    public static boolean isCoundShowDialog(Context context) {
        long count = getStartTime(context);
        // True only at count 3 and while show_dialog is still true (default true).
        return isShowDialog(context) && count == 3;
    }
    
    public static boolean isShownFollowDialog(Context context) {
        return SharedPreferencesUtil.getBoolean(context, PREF_NAME, PREF_KEY_SHOWN_FOLLOW_DIALOG, false);
    }
    
    public static void setShownFollowDialog(Context context) {
        SharedPreferencesUtil.setBoolean(context, PREF_NAME, PREF_KEY_SHOWN_FOLLOW_DIALOG, true);
    }
    
    public static int getUnShowCommentDialogTime(Context context) {
        return SharedPreferencesUtil.getInt(context, PREF_NAME, PREF_KEY_UNSHOW_COMMENT_DIALOG_TIME, 0);
    }
    
    public static void addUnShowCommentDialogTime(Context context) {
        SharedPreferencesUtil.setInt(context, PREF_NAME, PREF_KEY_UNSHOW_COMMENT_DIALOG_TIME,
                getUnShowCommentDialogTime(context) + 1);
    }
    
    /**
     * 判断是否显示关注
     */
    public static boolean isCoundShowFollowDialog(Context context) {
        final boolean isShown = isShownFollowDialog(context);
        // Once the follow dialog has been shown it is never offered again.
        if (isShown) {
            return false;
        }
        int unShoweCommentDialogTime = getUnShowCommentDialogTime(context);
        // The counter keeps growing past 3, so this is true only while it equals exactly 3.
        return unShoweCommentDialogTime == SHOW_FOLLOW_DIALOG_TIME;
    }
    
    public static boolean isShowSaveCommentDialog(Context context) {
        long count = getShareSaveStartTime(context);
        boolean isShowDialong = SharedPreferencesUtil.getBoolean(context, PREF_NAME, PREF_KEY_SHOW_DIALOG,
                DEFAULT_VALUE_SHOW_TEXT_DIALOG);
        return isShowDialong && count == 3L;
    }
    
    /**
     * 判断退出键是否弹出评论框
     */
    public static boolean isShowCameraDialog(Context context) {
        // The stored exit count defaults to -1, so the first check gives 0 and is false; after one
        // addExitTime stores 0 the check gives 1 and is true unless remind-later is set.
        int exitCont = getExitAppTime(context) + 1;
        return exitCont == 1
                && !SharedPreferencesUtil.getBoolean(context, PREF_NAME, PREF_KEY_LATER_DIALOG, false);
    }
    
    /**
     * 获取关闭app次数
     */
    private static int getExitAppTime(Context context) {
        // Has a side effect: a stored count above 3 is rewritten as 0 and the remind-later flag
        // cleared, starting a new cycle; e.g. stored 4 reads as 0, so isShowCameraDialog turns
        // true again.
        int time = SharedPreferencesUtil.getInt(context, PREF_NAME, PREF_KEY_EXIT_APP_TIME, -1);
        if (time > EXIT_APP_TOTAL_TIME) {
            time = 0;
            SharedPreferencesUtil.setInt(context, PREF_NAME, PREF_KEY_EXIT_APP_TIME, time);
            setRemindLater(context, false);
        }
        return time;
    }
    
    public static void addExitTime(Context context) {
        // Goes through getExitAppTime, so an over-limit count is reset before the increment;
        // stored 4 becomes 1.
        SharedPreferencesUtil.setInt(context, PREF_NAME, PREF_KEY_EXIT_APP_TIME, getExitAppTime(context) + 1);
    }
    
    private static void setRemindLater(Context context, boolean remindme) {
        SharedPreferencesUtil.setBoolean(context, PREF_NAME, PREF_KEY_LATER_DIALOG, remindme);
    }
    
    public static void laterRemindDialog(Context context) {
        // Sets the flag that makes isShowCameraDialog false until getExitAppTime's reset clears
        // it.
        setRemindLater(context, true);
    }
    
    private static final String PREF_KEY_EXIT_APP_TIME = "pref_key_exit_app_time";
    
    private static final String PREF_KEY_LATER_DIALOG = "show_remind_dialog";
}
