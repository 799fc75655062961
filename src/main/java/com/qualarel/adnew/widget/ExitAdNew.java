/*
 * Wraps a native ad from the Facebook Audience Network library for the exit dialog. It holds the
 * context and the FacebookNativeAdListener that the dialog sets. loadFacebookAd creates a NativeAd
 * and reports failure or success to that listener. On success it fills the container's icon,
 * title, call-to-action button and media view through inflateAd. Only one NativeAd is held at a
 * time: a new one destroys the previous one, and callbacks from an ad that is no longer current
 * are ignored. Request, impression and click events go through EventUtil, and release destroys the
 * ad and drops the context.
 */
package com.qualarel.adnew.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualarel.adnew.listener.FacebookNativeAdListener;
import com.qualarel.adnew.utils.EventUtil;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.cyteto.adnew.R;

public class ExitAdNew {
    private static String TAG = "Ad_native";

    private Context mContext;
    private NativeAd mFacebookNativeAd;
    private AdChoicesView adChoicesView;
    private FacebookNativeAdListener mListener;

    public ExitAdNew(Context context) {
        initAd(context);
    }

    private void initAd(Context context) {
        mContext = context;
    }

    public void setAdStateChangeListener(FacebookNativeAdListener listener) {
        mListener = listener;
    }

    public void loadAd(View adContainerView) {
    }

    /**
     * 加载facebook native ad
     */
    private void loadFacebookAd(String adIdFaceBook, View adContainerView) {
        // Destroying the previous ad before replacing it keeps only one NativeAd live.
        if (mFacebookNativeAd != null) {
            mFacebookNativeAd.destroy();
        }
        mFacebookNativeAd = new NativeAd(mContext, adIdFaceBook);
        mFacebookNativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                int code = adError.getErrorCode();
                String msg = adError.getErrorMessage();
                // One particular code and message pair adds an extra log line. Every error,
                // matching or not, is logged and forwarded to the listener as onAdFailedToLoad.
                if (code == 1001 && msg.contains("new exit No fill. We are not able to serve ads to this person.")) {
                    Log.e(TAG, "new exit 没有安装过facebook");
                }
                Log.e(TAG, "000 new exit FaceBookExitNativeAd failed to load: " + msg);
                if (mListener != null) {
                    mListener.onAdFailedToLoad();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e(TAG, "999 new exit Quit FaceBookNativeAd onAdLoaded");
                if (mFacebookNativeAd == null || mFacebookNativeAd != ad) {
                    // Ignore a callback for an ad that is no longer the current one
                    return;
                }
                // Drops any earlier registration before inflateAd registers the container again.
                mFacebookNativeAd.unregisterView();
                // Add adChoices icon
                adChoicesView = null;
                FrameLayout adChoicesContainer = (FrameLayout) adContainerView.findViewById(R.id.facebook_native_ad_choices_container);
                if (adChoicesView == null) {
                    adChoicesView = new AdChoicesView(mContext, mFacebookNativeAd, true);
                    // The fresh AdChoices view is inserted as the first child of its container.
                    adChoicesContainer.addView(adChoicesView, 0);
                }
                // Create native UI using the ad metadata.
                inflateAd(mFacebookNativeAd, adContainerView, mContext);
                mFacebookNativeAd.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            if (v.getId() == R.id.facebook_native_ad_btn || v.getId() == R.id.facebook_native_ad_image
                                    || v.getId() == R.id.facebook_native_ad_icon
                                    || v.getId() == R.id.facebook_native_ad_title
                                    || v.getId() == R.id.tv_exit
                                    ) {
                            } else if (v.getId() == R.id.tv_cancel) {
                            }
                        }
                        // Returning false leaves the touch unconsumed, so the SDK's own click
                        // handling on the registered views still runs.
                        return false;
                    }
                });
                // The impression event is logged here, once the ad is bound, not in
                // onLoggingImpression, which is empty.
                EventUtil.QuitNative.FB_impression(mContext);

                if (mListener != null) {
                    // This is what lets the dialog wire its exit and cancel buttons.
                    mListener.onAdLoaded();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                EventUtil.QuitNative.FB_click(mContext);
                Log.e(TAG, "new exit FBNative 999 onAdClicked");
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        mFacebookNativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
        // Sent right after the load starts, before any result arrives.
        EventUtil.QuitNative.FB_request(mContext);
        Log.e(TAG, "new exit FBNative 999 request");
    }

    /**
     * Expects adView to hold the icon, title, media and button views with these ids, and casts
     * them without checks.
     */
    public static void inflateAd(NativeAd ad, View adView, Context context) {
        ImageView adIcon = (ImageView) adView.findViewById(R.id.facebook_native_ad_icon);
        TextView adTitle = (TextView) adView.findViewById(R.id.facebook_native_ad_title);
        MediaView adMedia = (MediaView) adView.findViewById(R.id.facebook_native_ad_image);

        // Set the Media View provided by the SDK to get a main image from the
        // ad.
        adMedia.setAutoplay(AdSettings.isVideoAutoplay());
        adMedia.setAutoplayOnMobile(AdSettings.isVideoAutoplayOnMobile());

        Button adCallToAction = (Button) adView.findViewById(R.id.facebook_native_ad_btn);
        adCallToAction.setText(ad.getAdCallToAction());
        adCallToAction.setVisibility(View.VISIBLE);

        // Setting the Text.
        adTitle.setText(ad.getAdTitle());

        // Download and display the icon.
        NativeAd.Image adIconImg = ad.getAdIcon();
        NativeAd.downloadAndDisplayImage(adIconImg, adIcon);
        // Size the media view from the cover image, capped at a third of the screen height.
        NativeAd.Image adCoverImage = ad.getAdCoverImage();
        int width = adCoverImage.getWidth();
        int height = adCoverImage.getHeight();
        DisplayMetrics dp = context.getResources().getDisplayMetrics();
        int bingoWidth = 0;
        // Before layout the container reports a width of 0, so the screen width is used instead.
        if (adView.getWidth() > 0) {
            bingoWidth = adView.getWidth();
        } else {
            bingoWidth = dp.widthPixels;
        }
        // Keeps the cover's aspect ratio at the chosen width. For example, a 1200x628 cover at
        // 1080 px gives 1080 / 1200 * 628 = 565.2, which truncates to 565. A cover width of 0
        // makes the double division infinite, the int cast turns that into Integer.MAX_VALUE, and
        // the cap below then applies.
        int mediaViewHeight = (int) ((double) bingoWidth / width * height);
        int max = dp.heightPixels / 3;
        // On a 1920 px tall screen the cap is 640, so 565 is kept. A 1000x1000 cover would give
        // 1080 and be cut to 640.
        int bingoHeight = Math.min(mediaViewHeight, max);
        RelativeLayout.LayoutParams fl1 = new RelativeLayout.LayoutParams(bingoWidth, bingoHeight);
        adMedia.setLayoutParams(fl1);
        adMedia.setNativeAd(ad);

        // Wire up the View with the native ad, the whole native ad will be
        // clickable.
        ad.registerViewForInteraction(adView);
    }


    public boolean isHasExitAd() {
        // Returns true unconditionally.
        return true;
    }

    public void release() {
        if (mFacebookNativeAd != null) {
            mFacebookNativeAd.destroy();
            // With the field null, a late onAdLoaded for the destroyed ad returns early.
            mFacebookNativeAd = null;
        }

        mContext = null;
    }
}
