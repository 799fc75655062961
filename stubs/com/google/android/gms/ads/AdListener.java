package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener: callers override what they want to hear. Ads never
 * load, so none of these is called.
 */
public abstract class AdListener {

    public AdListener() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
