package com.qualarel.zphoto.manager;

import com.qualarel.zphoto.bean.MDownInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the last download state of each item, by download key, while the store screen lives.
 */
public class MDownloadKeeping {

    private static MDownloadKeeping mInstance;

    private final Map<String, MDownInfo> mItemStatus = new HashMap<String, MDownInfo>();

    private MDownloadKeeping() {
    }

    public static synchronized MDownloadKeeping getInstance() {
        if (mInstance == null) {
            mInstance = new MDownloadKeeping();
        }
        return mInstance;
    }

    public synchronized void putItemStatus(MDownInfo info) {
        mItemStatus.put(info.downloadKey, info);
    }

    /**
     * The last state kept for the key, or null.
     */
    public synchronized MDownInfo getItemStatus(String downloadKey) {
        return mItemStatus.get(downloadKey);
    }

    public synchronized void clearItemStatus() {
        mItemStatus.clear();
    }
}
