/*
 * Two load notifications, onNativeAdLoad and onAdMobNativeAdLoad, with no failure callback.
 */
package com.qualarel.adnew.listener;

public interface NatvieListener {
  public void onNativeAdLoad();
  public void onAdMobNativeAdLoad();
}
