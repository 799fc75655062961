/*
 * Fills one native ad slot, trying Facebook first and falling back to AdMob. The constructor hides
 * both views. loadNativeExpressAd starts a Facebook request, and loadAdmobAd is called only from
 * that request's onError, so AdMob is asked only after Facebook fails. When Facebook loads, the ad
 * layout is inflated into fbContainer and filled by ExitAdNew.inflateAd. When AdMob loads,
 * admobView is just made visible. Each request, impression and click is reported through
 * EventUtil.ShareNative.
 */
package com.qualarel.adnew.newAd;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.qualarel.adnew.utils.EventUtil;
import com.qualarel.adnew.widget.ExitAdNew;
import com.qualarel.nocroppics.R;

/**
 * One native ad for a page: a Facebook native ad shown in fbContainer, or, when Facebook fails, an
 * AdMob native express ad in admobView. Both views stay GONE until an ad has loaded into them.
 */
public class NativeAd1 {
    private Activity mActivity;
    private String mFbPlacementId;
    private String mAdmobUnitId;
    private LinearLayout mFbContainer;
    private NativeExpressAdView mAdmobView;
    /**
     * The latest Facebook request, replaced on each loadNativeExpressAd call and compared against
     * in onAdLoaded.
     */
    private NativeAd mFacebookNativeAd;

    public NativeAd1(Activity activity, String fbPlacementId, String admobUnitId, LinearLayout fbContainer,
            NativeExpressAdView admobView) {
        mActivity = activity;
        mFbPlacementId = fbPlacementId;
        mAdmobUnitId = admobUnitId;
        mFbContainer = fbContainer;
        mAdmobView = admobView;
        // Both views stay hidden until an ad has loaded into them, so an empty slot takes no
        // space.
        mFbContainer.setVisibility(View.GONE);
        mAdmobView.setVisibility(View.GONE);
    }

    public void loadNativeExpressAd() {
        mFacebookNativeAd = new NativeAd(mActivity, mFbPlacementId);
        mFacebookNativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                loadAdmobAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores a load for any ad but the last one requested, for example an earlier
                // request finishing after loadNativeExpressAd was called again.
                if (ad != mFacebookNativeAd) {
                    return;
                }
                // Inflated without attaching, so the container can be cleared before the finished
                // view is added; the AdChoices view then goes in at index 0 of its own frame.
                View adView = LayoutInflater.from(mActivity).inflate(R.layout.native_ad1, mFbContainer, false);
                FrameLayout choices = (FrameLayout) adView.findViewById(R.id.facebook_native_ad_choices_container);
                choices.addView(new AdChoicesView(mActivity, mFacebookNativeAd, true), 0);
                mFbContainer.removeAllViews();
                mFbContainer.addView(adView);
                ExitAdNew.inflateAd(mFacebookNativeAd, adView, mActivity);
                // Made visible only after the ad has been bound to the view, and only then is the
                // impression counted.
                mFbContainer.setVisibility(View.VISIBLE);
                EventUtil.ShareNative.FB_impression(mActivity);
            }

            @Override
            public void onAdClicked(Ad ad) {
                EventUtil.ShareNative.FB_click(mActivity);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        mFacebookNativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
        EventUtil.ShareNative.FB_request(mActivity);
    }

    private void loadAdmobAd() {
        mAdmobView.setAdUnitId(mAdmobUnitId);
        mAdmobView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                mAdmobView.setVisibility(View.VISIBLE);
                EventUtil.ShareNative.AdmobNoFloor_impression(mActivity);
            }

            @Override
            public void onAdOpened() {
                EventUtil.ShareNative.AdmobNoFloor_click(mActivity);
            }
        });
        mAdmobView.loadAd(new AdRequest.Builder().build());
        EventUtil.ShareNative.AdmobNoFloor_request(mActivity);
    }
}
