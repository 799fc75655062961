package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Mobile Ads' NativeExpressAdView: an empty view inflated from layouts. Ads
 * never load: loadAd makes no request and no listener callback fires, so it shows nothing.
 */
public class NativeExpressAdView extends FrameLayout {

    private String mAdUnitId;
    private AdListener mAdListener;

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    /** No ad service here: the request goes nowhere and the listener never hears back. */
    public void loadAd(AdRequest request) {
    }
}
