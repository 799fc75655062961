/*
 * Keeps font-update bookkeeping in the "font_update" preferences: the time of the last successful
 * check, the highest font id the server reported and the highest id already shown to the user.
 * startRequest runs a background FontUpdateCheckTask at most once per 24-hour window and never
 * while an earlier task is still pending or running. Only the task's onPostExecute writes the
 * server id and the request time, so a null result leaves both unchanged and the next startRequest
 * tries again. hasNewFont compares the two stored ids, and the UI lowers the gap through
 * setMaxShownFontId.
 */
package com.qualarel.zphoto.net;

import android.content.Context;
import android.os.AsyncTask;

import com.qualarel.moreapp.util.STAppUtils;
import com.qualarel.nocroppics.MyPhotoApplication;
import com.qualarel.nocroppics.R;
import com.qualarel.zphoto.protocol.buffer.NoCropInfo;
import com.qualarel.zphoto.utils.SharedPreferencesUtil;

public class FontUpdateManager {

    private static final String PREF_NAME = "font_update";
    private static final String PREF_KEY_LAST_REQUEST_TIME = "last_request_time";
    private static final String PREF_KEY_SERVER_FONT_MAX_ID = "font_max_id_server";
    private static final String PREF_KEY_SHOWN_FONT_MAX_ID = "font_max_id_shown";
    /**
     * 24 * 1000 * 60 * 60 = 86,400,000 ms, one day.
     */
    private static final long EXPIRE_TIME = 24 * 1000 * 60 * 60;
    private static FontUpdateManager mInstance;
    /**
     * Reused across startRequest calls so that a task still in flight is not started twice.
     */
    private FontUpdateCheckTask mTask;


    private FontUpdateManager() {
    }

    /**
     * Lazily creates the single instance; it holds the only reference to the current task.
     */
    public final static FontUpdateManager getInstance() {
        if (mInstance == null) {
            mInstance = new FontUpdateManager();
        }
        return mInstance;
    }


    /**
     * Does nothing inside the expiry window. Outside it, a new task is created only if none exists
     * or the old one finished, and it is executed only while PENDING, so a RUNNING task is left
     * alone.
     */
    public void startRequest(){
        if(isLastResponseExpired(MyPhotoApplication.getApplication())){
            if(isNeedInitTask()){
                mTask = new FontUpdateCheckTask();
            }
            if(mTask.getStatus() == AsyncTask.Status.PENDING){
                try {
                    // AsyncTask.execute throws IllegalStateException if the task was already
                    // started; the catch keeps that from reaching the caller.
                    mTask.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * An AsyncTask instance can be executed only once, so a FINISHED task must be replaced before
     * another request.
     */
    private boolean isNeedInitTask(){
        return mTask == null || (mTask != null && mTask.getStatus() == AsyncTask.Status.FINISHED);
    }

    /**
     * Defaults to 0, so before any successful check the elapsed time is huge and the window counts
     * as expired.
     */
    private static long getLastRequestTime(Context context) {
        return SharedPreferencesUtil.getLong(context, PREF_NAME, PREF_KEY_LAST_REQUEST_TIME, 0);
    }

    private static void setLastRequestTime(Context context, long time) {
        SharedPreferencesUtil.setLong(context, PREF_NAME, PREF_KEY_LAST_REQUEST_TIME, time);
    }

    private static int getMaxServerFontId(Context context) {
        return SharedPreferencesUtil.getInt(context, PREF_NAME, PREF_KEY_SERVER_FONT_MAX_ID, 0);
    }

    private static int getMaxShownFontId(Context context) {
        return SharedPreferencesUtil.getInt(context, PREF_NAME, PREF_KEY_SHOWN_FONT_MAX_ID, 0);
    }

    private static void setMaxServerFontId(Context context, int maxId) {
        SharedPreferencesUtil.setInt(context, PREF_NAME, PREF_KEY_SERVER_FONT_MAX_ID, maxId);
    }

    /**
     * Called by the UI after it displays fonts up to maxId, which makes hasNewFont false until the
     * server reports a higher id.
     */
    public void setMaxShownFontId(int maxId){
        SharedPreferencesUtil.setInt(MyPhotoApplication.getApplication(), PREF_NAME, PREF_KEY_SHOWN_FONT_MAX_ID, maxId);
    }

    /**
     * True only when the server id is strictly greater, e.g. server 12 and shown 10 gives 2 > 0;
     * with both unset (0 and 0) it is false.
     */
    public boolean hasNewFont(){
        return getMaxServerFontId(MyPhotoApplication.getApplication()) - getMaxShownFontId(MyPhotoApplication.getApplication()) > 0;
    }

    /**
     * Strictly greater than, so a check exactly 86,400,000 ms old still counts as fresh.
     */
    private static boolean isLastResponseExpired(Context context) {
        return System.currentTimeMillis() - getLastRequestTime(context) > EXPIRE_TIME;
    }


    class FontUpdateCheckTask extends AsyncTask<Void,Void,Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            Integer maxId = null;
            try {
                Context context = MyPhotoApplication.getApplication();
                NoCropInfo.BaseReq.newBuilder().setAid(context.getResources().getInteger(R.integer.app_id)).
                        setPlat(context.getResources().getInteger(R.integer.plat))
                        .setLang(STAppUtils.getLanguage()).setState(1)
                        .setVer(STAppUtils.getVersionCode(context,context.getPackageName())).build();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return maxId;
        }


        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (result != null) {
                setLastRequestTime(MyPhotoApplication.getApplication(), System.currentTimeMillis());
                setMaxServerFontId(MyPhotoApplication.getApplication(), result);
            }
        }
    }

}
