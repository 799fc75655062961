/*
 * Loads the sticker category list for one store type and keeps one cached instance per type.
 * startLoading reads the local database on a background thread. When the device language has
 * changed or a day has passed, it fetches the list from the web store, merges in locally kept
 * state, replaces the type's database rows, and stamps the language and time in the type's
 * preferences. The result is posted to a Handler, which clears the loading flag and passes the
 * list to the registered listeners. Only listeners registered when the result is delivered receive
 * it, because nothing is kept for later ones.
 */
package com.qualarel.sticker.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.qualarel.moreapp.util.DoPost;
import com.qualarel.moreapp.util.STAppUtils;
import com.qualarel.sticker.bean.StickerCate;
import com.qualarel.sticker.bean.StoreType;
import com.qualarel.sticker.db.DatabaseHelper;
import com.qualarel.sticker.db.StickerDatabaseInf;
import com.qualarel.sticker.preference.StorePreference;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadStickerStoreDataTask {

    private static SparseArray<LoadStickerStoreDataTask> mInstances = new SparseArray<LoadStickerStoreDataTask>();
    /**
     * Keyed by store type; synchronized so concurrent callers for the same type share one
     * instance.
     */
    public static final synchronized  LoadStickerStoreDataTask getInstance(Context context, int type){
        LoadStickerStoreDataTask task = mInstances.get(type);
        if(task == null){
            task = new LoadStickerStoreDataTask(context, type);
            mInstances.put(type, task);
        }
        return task;
    }

    private boolean isLoading = false;
    private static final int MSG_WHAT_LOADED = 60000;
    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms, one day between web refreshes.
     */
    private static final long REQUEST_DELAY_TIME = 1000 * 60 * 60 * 24;
    private Context mContext;
    private int mType;
    private StorePreference mStorepPreference;
    private List<OnStickerDataLoadedListener> mListeners = new ArrayList<OnStickerDataLoadedListener>();

    public interface OnStickerDataLoadedListener {
        public void onStickerLoaded(List<StickerCate> stickers);
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the instance, and loading results arrive there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == MSG_WHAT_LOADED) {
                isLoading = false;
                synchronized (mListeners) {
                    if (mListeners.size() > 0) {
                        @SuppressWarnings("unchecked")
                        List<StickerCate> stickers = (List<StickerCate>) msg.obj;
                        // Iterates over a copy so a listener may remove itself inside its callback
                        // without breaking the loop.
                        for (OnStickerDataLoadedListener l : new ArrayList<OnStickerDataLoadedListener>(mListeners)) {
                            l.onStickerLoaded(stickers);
                        }
                    }
                }
            }
        }
    };

    private LoadStickerStoreDataTask(Context context, int type) {
        // Holds the application context because the cached instance outlives whatever component
        // requested it.
        mContext = context.getApplicationContext();
        mType = type;
        mStorepPreference = StoreType.getPreference(type);
    }

    public void startLoading() {
        if (!isLoading()) {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    List<StickerCate> result;
                    StickerDatabaseInf sdi = DatabaseHelper.getStickerDatabase(mContext);
                    List<StickerCate> localCates = sdi.getStickersByType(mType);
                    // Local rows are the fallback. If the web fetch throws, listeners get this
                    // list, and the preferences stay unchanged so the next call retries.
                    result = localCates;
                    if(isNeedToReload()){
                        Log.e("STORE", "start load web store info");
                        // Indexes local categories by id so web entries can reuse their local
                        // state; when ids repeat, the later row wins.
                        SparseArray<StickerCate> localCatesMap = new SparseArray<>();
                        for(StickerCate stickerCate : localCates){
                            localCatesMap.put(stickerCate.getId(), stickerCate);
                        }
                        try {
                            result = loadStickerFromInternet(localCatesMap);
                            // Rows are deleted only after a successful fetch, so a failed request
                            // never empties the local table.
                            sdi.deleteAllByType(mType);
                            sdi.insertStickerCate(result);
                            //update preference
                            mStorepPreference.setLastRequestLanguage(mContext, Locale.getDefault().getLanguage());
                            mStorepPreference.setLastRequestTime(mContext, System.currentTimeMillis());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Message msg = mHandler.obtainMessage(MSG_WHAT_LOADED, result);
                    mHandler.sendMessage(msg);
                }
            };
            thread.start();
            // Set on the calling thread after start and cleared only by the Handler, so a second
            // startLoading before delivery does nothing.
            isLoading = true;
        }
    }

    /**
     * Posts the language, the STAppUtils.getRCAdId value and the type as JSON, then builds one
     * StickerCate per list entry. An empty response or a state other than 10000 throws, and
     * startLoading treats that as a failed refresh.
     */
    private List<StickerCate> loadStickerFromInternet(SparseArray<StickerCate> localCates) throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("lang", Locale.getDefault().getLanguage());
        jsonObject.put("appId", STAppUtils.getRCAdId(mContext));
        jsonObject.put("type", mType);
        Log.e("loadSticker", "===" + jsonObject.toString());
        String WEB_URL = "https://sticker-store.example/web/shop/sticker.do";
        String postResult = DoPost.doPost(WEB_URL, jsonObject.toString());
        Log.e("loadSticker", "===" + postResult.toString());
        List<StickerCate> result = new ArrayList<>();
        if (!TextUtils.isEmpty(postResult)){
            JSONObject jsonRes = new JSONObject(postResult);
            if (jsonRes.getInt("state") == 10000) {
                JSONArray arraySticker = jsonRes.getJSONArray("list");
                for (int i = 0; i < arraySticker.length(); i++) {
                    JSONObject jsonStickerCate = arraySticker.getJSONObject(i);
                    // optInt gives 0 when the id is missing, so such an entry matches a local
                    // category with id 0 if one exists.
                    int id = jsonStickerCate.optInt("id");

                    StickerCate localCate = localCates.get(id);

                    String name = jsonStickerCate.optString("name");
                    String previewUrl = jsonStickerCate.optString("url");
                    String downloadUrl = jsonStickerCate.optString("zipUrl");
                    String md5 = jsonStickerCate.optString("zipMd5");
                    String price = jsonStickerCate.optString("price");
                    long size = jsonStickerCate.optLong("size");
                    StickerCate stickerCate = new StickerCate();
                    stickerCate.setDownloadUrl(downloadUrl);
                    stickerCate.setId(id);
                    stickerCate.setMd5(md5);
                    stickerCate.setName(name);
                    stickerCate.setPreviewUrl(previewUrl);
                    stickerCate.setPrice(price);
                    // Fresh entries start as not shown. The looked flag, sticker directory and
                    // download time are then copied from the matching local row, or set to false,
                    // null and 0 when the id is new.
                    stickerCate.setShown(false);
                    stickerCate.setSize(size);
                    stickerCate.setType(mType);
                    result.add(stickerCate);
                    boolean isLooked = false;
                    String localStickerDirPath = null;
                    long downloadTime = 0;
                    if(localCate != null){
                        isLooked = localCate.isLooked();
                        localStickerDirPath = localCate.getStickerDirPath();
                        downloadTime = localCate.getDownloadTime();
                    }

                    stickerCate.setLooked(isLooked);
                    stickerCate.setStickerDirPath(localStickerDirPath);
                    stickerCate.setDownloadTime(downloadTime);
                }
            } else {
                throw new Exception("unexpected store state");
            }
        } else {
            throw new Exception("empty store response");
        }
        return result;
    }

    /**
     * True when the current language differs from the stored one (always on first run, when the
     * stored value is null) or when at least a day has passed. For example, a stamp of 1,000 and a
     * current time of 86,401,000 give exactly 86,400,000, so the list reloads.
     */
    private boolean isNeedToReload(){
        return !Locale.getDefault().getLanguage().equals(mStorepPreference.getLastRequestLanguage(mContext)) || (System.currentTimeMillis() - mStorepPreference.getLastRequestTime(mContext)) >= REQUEST_DELAY_TIME;
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * Uses the same lock the Handler takes while iterating, so registration never interleaves with
     * delivery.
     */
    public void addStickerLoadedListener(OnStickerDataLoadedListener l) {
        synchronized (mListeners) {
            mListeners.add(l);
        }
    }

    public void removeStickerLoadedListener(OnStickerDataLoadedListener l) {
        synchronized (mListeners) {
            mListeners.remove(l);
        }
    }
}
