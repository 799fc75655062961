package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for Facebook Audience Network's InterstitialAd: ads never load. loadAd() makes no
 * request and no listener callback fires; show() shows nothing.
 */
public class InterstitialAd implements Ad {

    private final Context mContext;
    private final String mPlacementId;
    private InterstitialAdListener mListener;

    public InterstitialAd(Context context, String placementId) {
        mContext = context;
        mPlacementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    /** No ad service here: the request goes nowhere and the listener never hears back. */
    public void loadAd() {
    }

    /** Returns false: there is never a loaded ad to show. */
    public boolean show() {
        return false;
    }

    public void destroy() {
        mListener = null;
    }
}
