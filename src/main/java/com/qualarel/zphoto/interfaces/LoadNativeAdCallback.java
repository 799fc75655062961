package com.qualarel.zphoto.interfaces;

/**
 * Native广告刷新回调
 *
 */
public interface LoadNativeAdCallback {

    /**
     * 广告加载完成后回调
     */
    public void LoadNativeAdCompleted();



}
