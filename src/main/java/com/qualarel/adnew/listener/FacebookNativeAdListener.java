/*
 * Callback pair reporting whether a native ad load succeeded or failed.
 */
package com.qualarel.adnew.listener;

public interface FacebookNativeAdListener
{
  public void onAdLoaded();
  public void onAdFailedToLoad();
}
