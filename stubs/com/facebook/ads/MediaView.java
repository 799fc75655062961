package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for Facebook Audience Network's MediaView: an empty view inflated from layouts (no ad
 * loads, so there is no media to show).
 */
public class MediaView extends FrameLayout {

    private boolean mAutoplay;
    private boolean mAutoplayOnMobile;
    private NativeAd mNativeAd;

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoplay(boolean autoplay) {
        mAutoplay = autoplay;
    }

    public void setAutoplayOnMobile(boolean autoplayOnMobile) {
        mAutoplayOnMobile = autoplayOnMobile;
    }

    public void setNativeAd(NativeAd nativeAd) {
        mNativeAd = nativeAd;
    }
}
