package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * Stand-in for Facebook Audience Network's NativeAd: ads never load. loadAd makes no request and
 * no listener callback fires, so the ad has no text or images (the getters return null).
 */
public class NativeAd implements Ad {

    public enum MediaCacheFlag {
        ALL
    }

    /** An ad image's size; only a loaded ad has images, and none ever loads. */
    public static class Image {

        private final int mWidth;
        private final int mHeight;

        Image(int width, int height) {
            mWidth = width;
            mHeight = height;
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }
    }

    private final Context mContext;
    private final String mPlacementId;
    private AdListener mListener;
    private View.OnTouchListener mOnTouchListener;
    private View mRegisteredView;

    public NativeAd(Context context, String placementId) {
        mContext = context;
        mPlacementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    /** No ad service here: the request goes nowhere and the listener never hears back. */
    public void loadAd(MediaCacheFlag flag) {
    }

    public void setOnTouchListener(View.OnTouchListener listener) {
        mOnTouchListener = listener;
    }

    /** Remembers the view that would open the ad; with no ad loaded a tap on it does nothing. */
    public void registerViewForInteraction(View view) {
        mRegisteredView = view;
    }

    public void unregisterView() {
        mRegisteredView = null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getAdTitle() {
        return null;
    }

    public Image getAdIcon() {
        return null;
    }

    public Image getAdCoverImage() {
        return null;
    }

    /** There is no ad image to fetch (none ever loads), so the view keeps what it shows. */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
    }

    public void destroy() {
        mListener = null;
        mOnTouchListener = null;
        mRegisteredView = null;
    }
}
