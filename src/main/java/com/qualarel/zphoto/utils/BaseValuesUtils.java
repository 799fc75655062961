/*
 * Starts app data setup in a fixed order through singletons: sticker store loading, directory
 * creation, font setup, then a font update request, all from one static call.
 */
package com.qualarel.zphoto.utils;

import android.content.Context;

import com.qualarel.sticker.task.LoadStickerStoreDataTask;
import com.qualarel.zphoto.manager.AppDataInitManager;
import com.qualarel.zphoto.net.FontUpdateManager;

public class BaseValuesUtils {
    /**
     * 获取数据资源，如文件夹、字体、贴图商店产品等
     */
    public static void setValuesSet(Context context){

        //贴图数据加载
        LoadStickerStoreDataTask.getInstance(context,1).startLoading();
        //初始化可能用到的文件夹
        AppDataInitManager.getInstance().initDir();
        //初始化可能用到的字体
        AppDataInitManager.getInstance().initFont(context);
        //开启字体更新
        FontUpdateManager.getInstance().startRequest();
    }
}
