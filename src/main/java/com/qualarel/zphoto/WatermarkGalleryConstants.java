/*
 * A lazily created single instance that holds watermark category and template ids, records the
 * app's version code from the package manager when it is first built, and maps template ids to a
 * store id. The name and version lookups go through the instance that init returns.
 */
package com.qualarel.zphoto;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import com.qualarel.nocroppics.MyPhotoApplication;

public class WatermarkGalleryConstants {
    /**
     * 自定义
     */
    public static final int STORE_CUSTOM = 0;
    public static final int CUSTOM_LOCATION = 2002;
    public static final int CUSTOM_TIME = 2003;
    public static final int CUSTOM_WEATHER = 2004;
    public static final int CUSTOM_PRICE = 2007;
    public static final int FONT = 3000;
    /**
     * 应用商店
     */
    public static final int STORE_TEMPLATE = 1;

    public static final int TEMPLATE_WEATHER = 1001;  //每日天气
    public static final int TEMPLATE_TRAVEL = 1002;    //我去过的地方
    public static final int TEMPLATE_FOOD = 1003;      //吃货必备
    public static final int TEMPLATE_LIFE = 1004;  //生活·格言
    public static final int TEMPLATE_MEET = 1005;      //约会水印
    public static final int TEMPLATE_POPULAR = 1006;  //流行语句

    private SparseArray<String> mSparseArray = new SparseArray<String>();
    private Context mContext;
    private int versionCode;

    private static WatermarkGalleryConstants mGalleryConstants;

    private WatermarkGalleryConstants() {
        mContext = MyPhotoApplication.getApplication();
        initVersion();

    }

    /**
     * The first call builds the instance; every later call returns that same one.
     */
    public static WatermarkGalleryConstants init() {
        if (mGalleryConstants == null) {
            mGalleryConstants = new WatermarkGalleryConstants();
        }
        return mGalleryConstants;
    }

    /**
     * If the package lookup throws NameNotFoundException, the exception is dropped and versionCode
     * stays 0.
     */
    private void initVersion() {
        try {
            // ---get the package info---
            PackageManager pm = mContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    public String getCatagoryName(int key) {
        // SparseArray.get returns null for a key that has no entry.
        return mSparseArray.get(key);
    }

    public int getVersionCode() {
        return versionCode;
    }

    /**
     * Ids 1001 to 1006, the TEMPLATE_ values, map to STORE_TEMPLATE (1); any other id, such as
     * CUSTOM_LOCATION 2002, maps to STORE_CUSTOM (0).
     */
    public int getStoreId(int typeId) {
        return (typeId == 1001 || typeId == 1002 || typeId == 1003
                || typeId == 1004 || typeId == 1005 || typeId == 1006) ? 1 : 0;
    }

}
