/*
 * Callbacks that follow an interstitial from a ready or failed load through showing, the landing
 * page and closing.
 */
package com.qualarel.adnew.listener;

public interface InterstitialListener {
  public void onInterstitialReadyToShow();
  public void onInterstitialWillShow();
  public void onInterstitialFailedToLoadAd();
  public void onInterstitialWillClose();
  public void onInterstitialWillOpenLandingPage();
}
