/*
 * Defines shared string keys for share counters, billing product ids for ad removal and package
 * names of other apps.
 */
package com.qualarel.zphoto.utils;

public class Constant {

    public static final String SHARE_COUNT = "share_count";
    public static final String USER_SHARE_COUNT = "user_share_count";
    //去除广告    sku_id
    public static final String NO_AD_SKU_ID = "nocrop_noad";
    /**
     * Google Play's reserved static test product id, which returns a successful test purchase.
     */
    public static final String TEST_NO_AD_SKU_ID = "android.test.purchased";

    // 魔镜
    public static final String PACKAGENAME_MIRROR = "com.rcplatform.mirroreffect";
    // 瘦身
    public static final String PACKAGENAME_SHAPE = "com.rcplatform.shape4instagram";
    // instagram
    public static final String PACKAGENAME_INSTAGRAM = "com.instagram.android";
    // 拼接
    public static final String PACKAGENAME_JIGSAW = "com.rcplatform.photocollage";
    // 美白
    public static final String PACKAGENAME_BEAUTY = "com.rcplatform.beautywhite";
    // 海报
    public static final String PACKAGENAME_INSTAMARK = "com.rcplatform.instamark";
    // 艺术
    public static final String PACKAGENAME_COLLAGE_ART = "com.rcplatform.collageart";
}
