/*
 * Shows a prompt asking the user to rate the app, either tied to a call counter kept in
 * SharedPreferences or right away. Each showCommentAttentionDialog overload reads the counter and
 * shows its dialog only when the counter equals 5. It then stores the counter plus one, so on a
 * fresh counter the prompt appears on the sixth call. The "later" button clears the stored
 * preferences, which puts the counter back to 0 and restarts the count. There are three dialog
 * forms: a standard alert with the caller's message, one with a default message resource, and one
 * with a custom view from the caller.
 */
package com.qualarel.comment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.qualarel.apps.R;
import com.qualarel.moreapp.util.STAppUtils;

public class CommentAttentionDisplayer {
    /**
     * The counter value that triggers the prompt. Because a missing counter reads as 0, one call
     * per start means the prompt appears on the sixth call.
     */
    private static final int COMMENT_ATTENTION_APPLICATION_START_TIME = 5;

    public static void showCommentAttentionDialog(final Context context,
            final String desc) {
        // The increment is stored whether or not the dialog was shown, so the counter moves past 5
        // and the equality test stays false until the preferences are cleared. Example: a stored 5
        // shows the dialog and stores 6; the next call reads 6, shows nothing, and stores 7.
        int applicationStartTime = ApplicationStartTimesKeeper
                .getApplicationStartTime(context);
        if (applicationStartTime == COMMENT_ATTENTION_APPLICATION_START_TIME) {
            showDialog(context, desc);
        }
        // show() does not block, so this write of the new count is committed before any button
        // press. A later click on "later" therefore still resets the counter to 0.
        applicationStartTime += 1;
        ApplicationStartTimesKeeper.setApplicationStartTime(context,
                applicationStartTime);
    }

    public static void showCommentAttentionDialog(final Context context,
            final View dialogView) {
        // Counts the same way as the String overload, but the dialog content is the caller's view.
        // That view must contain the three button ids wired up in showDialog(Context, View).
        int applicationStartTime = ApplicationStartTimesKeeper
                .getApplicationStartTime(context);
        if (applicationStartTime == COMMENT_ATTENTION_APPLICATION_START_TIME) {
            showDialog(context, dialogView);
        }
        applicationStartTime += 1;
        ApplicationStartTimesKeeper.setApplicationStartTime(context,
                applicationStartTime);
    }

    public static void showCommentAttentionDialog(final Context context) {
        // Counts the same way, using the default message resource instead of a caller text.
        int applicationStartTime = ApplicationStartTimesKeeper
                .getApplicationStartTime(context);
        if (applicationStartTime == COMMENT_ATTENTION_APPLICATION_START_TIME) {
            showDialog(context);
        }
        applicationStartTime += 1;
        ApplicationStartTimesKeeper.setApplicationStartTime(context,
                applicationStartTime);
    }

    /**
     * 直接显示dialog，和程序使用次数无关
     * 
     * @param context
     * @param desc
     */
    public static void showCommentDialogImmediately(final Context context,
            final String desc) {
        // Neither reads nor advances the counter, but its "later" button still clears it like the
        // counted dialog does.
        showDialog(context, desc);
    }

    /**
     * 直接显示dialog，和程序使用次数无关
     * 
     * @param context
     */
    public static void showCommentDialogImmediately(final Context context) {
        showDialog(context);
    }

    private static void showDialog(final Context context, final String desc) {
        // One listener serves all three buttons and tells them apart by the which code. Positive
        // passes the app's own package name to STAppUtils.searchAppInGooglePlay. Neutral clears
        // the counter, after which counted calls read 0 to 4 without showing anything and the
        // sixth shows the prompt again.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case AlertDialog.BUTTON_POSITIVE:// 马上评论
                    STAppUtils.searchAppInGooglePlay(context, context.getPackageName());
                    break;
                case AlertDialog.BUTTON_NEUTRAL:// 稍后
                    ApplicationStartTimesKeeper
                            .clearApplicationStartTime(context);
                    break;
                case AlertDialog.BUTTON_NEGATIVE:// 取消
                    // 不需要作任何工作
                    break;
                }
            }
        };
        // The title and button labels are fixed string resources; only the message comes from the
        // caller.
        AlertDialog dialog = STAppUtils.getAlertDialogBuilder(context)
                	.setPositiveButton(R.string.rate_now, listener)
		            .setTitle(R.string.comment_title)
		            .setNeutralButton(R.string.comment_later, listener)
		            .setNegativeButton(R.string.cancel, listener)
		            .setMessage(desc).create();
        dialog.show();
    }

    private static void showDialog(final Context context, final View dialogView) {
        // A plain Dialog with custom content has no built-in button handling. The click listener
        // below therefore closes it itself.
        final Dialog dialog = STAppUtils.getCustomDialog(context);
        dialog.setContentView(dialogView);
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.button_rc_comment_rightnow:// 评论
                    STAppUtils.searchAppInGooglePlay(context, context.getPackageName());
                    break;
                case R.id.button_rc_comment_later:// 以后
                    ApplicationStartTimesKeeper
                            .clearApplicationStartTime(context);
                    break;
                case R.id.button_rc_comment_cancel:// 取消
                    break;
                }
                // Runs after every click on the three wired buttons, whichever case matched, so
                // every choice closes the dialog.
                dialog.dismiss();
            }
        };
        // findViewById returns null when the view lacks an id, and the chained call would then
        // throw. All three button ids must therefore exist in dialogView.
        dialogView.findViewById(R.id.button_rc_comment_cancel)
        .setOnClickListener(listener);
        dialogView.findViewById(R.id.button_rc_comment_later)
        .setOnClickListener(listener);
        dialogView.findViewById(R.id.button_rc_comment_rightnow)
        .setOnClickListener(listener);
        dialog.show();
    }

    private static void showDialog(final Context context) {
        // Identical to the message overload, except the message is the default string resource.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case AlertDialog.BUTTON_POSITIVE:// 马上评论
                	STAppUtils.searchAppInGooglePlay(context, context.getPackageName());
                    break;
                case AlertDialog.BUTTON_NEUTRAL:// 稍后
                    ApplicationStartTimesKeeper
                            .clearApplicationStartTime(context);
                    break;
                case AlertDialog.BUTTON_NEGATIVE:// 取消
                    // 不需要作任何工作
                    break;
                }
            }
        };
        AlertDialog dialog = STAppUtils.getAlertDialogBuilder(context)
		            .setPositiveButton(R.string.rate_now, listener)
		            .setTitle(R.string.comment_title)
		            .setNeutralButton(R.string.comment_later, listener)
		            .setNegativeButton(R.string.cancel, listener)
		            .setMessage(R.string.comment_message_default).create();
        dialog.show();
    }

    /**
     * Stores the count as one int in a private preferences file of its own. commit() writes
     * synchronously before returning.
     */
    private static class ApplicationStartTimesKeeper {

        private static final String PREF_KEY_APP_START_TIME = "appstarttime";
        private static final String PREF_NAME = "commentattention";

        public static void setApplicationStartTime(Context context,
                int applicationStartTime) {
            context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                    .edit().putInt(PREF_KEY_APP_START_TIME, applicationStartTime)
                    .commit();
        }

        public static int getApplicationStartTime(Context context) {
            // A missing key yields 0, so the first call ever and the first call after a clear both
            // start from 0.
            return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                    .getInt(PREF_KEY_APP_START_TIME, 0);
        }

        public static void clearApplicationStartTime(Context context) {
            // Clears the whole file. Since the count is the only key this class writes there, the
            // effect is a reset of the count to 0.
            context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                    .edit().clear().commit();
        }
    }
}
