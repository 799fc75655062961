package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's InterstitialAdListener. Ads never load, so none of
 * these is called.
 */
public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
