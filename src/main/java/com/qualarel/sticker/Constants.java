/*
 * Shared constants for the sticker feature: local folders for downloaded and built-in sticker
 * sets, the server endpoints built on one base URL, the success status code, the preview file
 * name, the built-in category IDs and the recently-added settings.
 */
package com.qualarel.sticker;

public class Constants {


    // 已经下载的贴纸图集的在本地的保存文件夹
    public static final String STICKER_DIR = ".appvendor/store";
    // 内置的贴纸样式图集的在本地的保存文件夹
    public static final String RECOMMEND_DIR = ".appvendor/recommend";


    // base url
    public static final String URL_BASE = "https://api.service.example/appWeb/shop/";

    // 获取贴纸分类列表的请求地址
    public static final String URL_STICKER_CATE_LIST = URL_BASE + "sticker.do";
    // 获取贴纸分类图集列表的请求地址
    public static final String URL_STICKER_PREVIEW = URL_BASE + "stickerSec.do";
    // 服务器请求返回成功的状态码
    public static final int RESPONSE_STATE_SUCCESS = 10000;

    // 贴纸分类下小贴纸图集的预览图，在文件夹下的文件名
    public static final String STICKER_CATE_PREVIEW_FILE_NAME = "preview.jpg";



    // 内置贴纸分类的 ID
    public static final int PACKAGED_STICKER_CATE_ID_0 = -10;
    /**
     * The built-in categories use negative IDs from -1 to -7, plus -10 above.
     */
    public static final int PACKAGED_STICKER_CATE_ID_1 = -1;
    public static final int PACKAGED_STICKER_CATE_ID_2 = -2;
    public static final int PACKAGED_STICKER_CATE_ID_3 = -3;
    public static final int PACKAGED_STICKER_CATE_ID_4 = -4;
    public static final int PACKAGED_STICKER_CATE_ID_5 = -5;
    public static final int PACKAGED_STICKER_CATE_ID_6 = -6;
    public static final int PACKAGED_STICKER_CATE_ID_7 = -7;

    // 最近添加的贴纸个数
    public static final int RECENTLY_STICKER_COUNT = 20;
    /**
     * Integer.MAX_VALUE is the ID of the recently-added category; none of the negative built-in
     * IDs can equal it.
     */
    public static final int STICKER_CATE_RECENTLY = Integer.MAX_VALUE;
}
