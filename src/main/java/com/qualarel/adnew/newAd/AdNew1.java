/*
 * Manages full-screen interstitial ads for three app flows (home, back and edit). It tries
 * PriceFloor1 first and falls back to Facebook ads or AdMob interstitials. One shared instance
 * keeps the current Activity and a caller-supplied Handler, and static fields hold the ad objects
 * and show flags that are reused across calls. A caller runs an init method for a flow, which
 * records smaatoType and, for back and edit, adPosition, and then the matching show method. When
 * an ad closes, or the fallback path runs, sendGoToNextMessage posts what=1 to the Handler so the
 * screen can move on. Request, impression and click events go to EventUtil, with the group chosen
 * by smaatoType and adPosition.
 */
package com.qualarel.adnew.newAd;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.qualarel.adnew.utils.EventUtil;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Singleton; the constructor is private, so getInstance is the only way to obtain it.
 */
public class AdNew1 {
    /**
     * Created on the first getInstance call and kept for the life of the process; later calls only
     * swap the Activity.
     */
    private static AdNew1 instance;

    /**
     * Static and replaced on every getInstance call. Listeners, EventUtil calls and PriceFloor1
     * lookups therefore use the Activity passed most recently, not the one from creation time.
     */
    public static Activity mActivity;

    /**
     * Used only by the static initFaceBookTestInterstitial and kept apart from the flow ads, so it
     * has no reporting and no show guards.
     */
    private static com.facebook.ads.InterstitialAd facebookTestInterstitialAd;//for test

    /**
     * Each Facebook ad is created lazily once, with its listener bound at that point. Every later
     * init call only calls loadAd again on the same object.
     */
    private static com.facebook.ads.InterstitialAd facebookHomeInterstitialAd;
    private static com.facebook.ads.InterstitialAd facebookBackInterstitialAd;
    private static com.facebook.ads.InterstitialAd facebookEditInterstitialAd;

    /**
     * Created once by initAdmobHomeInterstitial and then reloaded only when it is neither loading
     * nor loaded.
     */
    private static InterstitialAd adMobHomeInterstitialAd;
    private static InterstitialAd adMobBackInterstitialAd;

    /**
     * Becomes true when showHomeInterstitial shows a PriceFloor1 ad. The Facebook home onAdLoaded
     * checks it so that a late Facebook load does not open a second ad on top.
     * initHomeInterstitial resets it.
     */
    private boolean isHomeShow = false;
    /**
     * Same role as isHomeShow for the back flow: it is set when PriceFloor1 shows and checked by
     * the Facebook back onAdLoaded.
     */
    private boolean isBackShow = false;

    /**
     * True once the Facebook home ad has been shown, and false after init or dismissal.
     * showHomeInterstitial reads it to decide between trying AdMob and deferring navigation until
     * the Facebook ad is dismissed.
     */
    private static boolean facebookHomeInterstitialShow;
    private static boolean facebookBackInterstitialShow;
    private static boolean facebookEditInterstitialShow;

    /**
     * Receives the what=1 navigation message. It stays null until setHandler is called, and until
     * then sendGoToNextMessage drops messages.
     */
    private Handler mHandler;

    private static String tagFacebook = "Ad_facebook1";
    private static String tagAdMob = "Ad_adMob1";
    private static String tagAd = "Ad_ad1";

    /**
     * Set to 1, 2 or 3 by initHomeInterstitial, initBackInterstitial or initEditInterstitial.
     * While it is still -1, before any init, every reporting helper logs nothing.
     */
    private static int smaatoType = -1;//1:home; 2:back; 3:edit.
    /**
     * Read only when smaatoType is 2 or 3. A value outside the listed codes, or a back code used
     * with type 3, makes the reporting helpers log nothing. The home flow never sets it.
     */
    private static int adPosition = -1;//edit to home=100;share back=101;share to home=102
                                        //       preview back = 103;
                                        //edit to share = 200;share save=201;unlock=202

    private boolean isFacebookHomeInterstitialSendGoToMain = false;

    /**
     * Also creates the PriceFloor1 singleton with the same Activity, so it exists before any load
     * or show call reaches it.
     */
    private AdNew1(Activity activity) {
        mActivity = activity;
         PriceFloor1.getInstance(mActivity);
    }

    /**
     * Example: the first call with Activity A builds the instance. A second call with Activity B
     * returns that same instance, but mActivity is now B.
     */
    public static AdNew1 getInstance(Activity activity) {
        if (instance == null) {
            instance = new AdNew1(activity);
        } else {
            mActivity = activity;
        }
        return instance;
    }

    /**
     * True if either PriceFloor1 or the AdMob home ad holds a loaded ad. Facebook is not checked
     * because it shows itself as soon as it loads. adMobHomeInterstitialAd is dereferenced
     * directly, so initHomeInterstitial must have run first.
     */
    public boolean isHomeReady() {
        return PriceFloor1.getInstance(mActivity).isLoaded() || adMobHomeInterstitialAd.isLoaded();
    }

    /**
     * Passes the same handler to PriceFloor1 so that navigation messages from both classes reach
     * one place.
     */
    public void setHandler(Handler handler) {
        mHandler = null;
        mHandler = handler;
        PriceFloor1.getInstance(mActivity).setHandler(handler);
    }

    /**
     * Starts the Facebook and AdMob home requests side by side, with no PriceFloor1 load here. The
     * Facebook ad opens by itself once loaded unless a PriceFloor1 ad has already been shown.
     * Nothing happens if no Activity is set.
     */
    public void initHomeInterstitial() {
        if (mActivity != null) {
            Log.e(tagAd, "init home interstitial");
            smaatoType = 1;
            isHomeShow = false;
            initFaceBookHomeInterstitial("YOUR_FACEBOOK_PLACEMENT_ID");
            initAdmobHomeInterstitial("YOUR_ADMOB_AD_UNIT_ID");
        }
    }

    /**
     * Counts the Facebook home flag only while the home flow is current. After
     * initBackInterstitial sets smaatoType to 2, this returns false even if the flag is still
     * true.
     */
    public boolean getFacebookHomeInterstitialShow() {
        return facebookHomeInterstitialShow && smaatoType == 1;
    }

    /**
     * Three-way choice. If PriceFloor1 has a loaded ad, it is shown and isHomeShow blocks
     * Facebook. Otherwise, if no Facebook ad is showing, AdMob is tried; when AdMob is not loaded
     * either, nothing is shown and no message is sent. Otherwise a Facebook ad is on screen, so
     * navigation is deferred until it is dismissed.
     */
    public void showHomeInterstitial() {
        if (PriceFloor1.getInstance(mActivity).isLoaded()) {
            isHomeShow = true;
            PriceFloor1.getInstance(mActivity).showAd();
        } else if (!facebookHomeInterstitialShow) {
            // AdMob interstitials must be shown on the main thread, and this method may run off
            // it.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adMobHomeInterstitialAd != null && adMobHomeInterstitialAd.isLoaded()) {
                        adMobHomeInterstitialAd.show();
                        // The impression is counted right after show() is called, not in
                        // onAdOpened.
                        adMobImpressionUmeng(mActivity);
                        Log.e(tagAdMob, "2017adMobHomeInterstitialAd show");
                    }
                }
            });
        } else {
            // Read by the Facebook home onInterstitialDismissed, which then sends the navigation
            // message.
            isFacebookHomeInterstitialSendGoToMain = true;
        }
    }

    /**
     * Lets the caller clear the deferred flag, so that a later Facebook dismissal does not
     * navigate a second time.
     */
    public void setFacebookHomeInterstitialSendGoToMain(boolean isFacebookHomeInterstitialSend) {
        isFacebookHomeInterstitialSendGoToMain = isFacebookHomeInterstitialSend;
    }

    /**
     * Clears the show flag, creates the ad and listener on the first call only, then requests a
     * load and reports the request on every call.
     */
    private void initFaceBookHomeInterstitial(String intersititialKey) {

        facebookHomeInterstitialShow = false;

        if (facebookHomeInterstitialAd == null) {
            Log.e(tagFacebook, "facebookHomeInterstitialAd key:" + intersititialKey);
            // Built with the application context, so the static field holds no Activity reference.
            facebookHomeInterstitialAd = new com.facebook.ads.InterstitialAd(mActivity.getApplicationContext(), intersititialKey);
            facebookHomeInterstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Navigation happens if PriceFloor1 asked for it through
                    // getFacebookSendGoToMain, or if showHomeInterstitial deferred it while this
                    // ad was up. Otherwise dismissal leaves the screen where it is.
                    if (PriceFloor1.getInstance(mActivity).getFacebookSendGoToMain()
                            || isFacebookHomeInterstitialSendGoToMain) {
                        sendGoToNextMessage();
                    }

                    // Make sure to destroy the ad. After it has been dismissed.
                    facebookHomeInterstitialAd.destroy();
                    // Cleared so that the next showHomeInterstitial takes the AdMob path instead
                    // of deferring.
                    facebookHomeInterstitialShow = false;
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // The identity check ignores callbacks that are not for this ad object.
                    if (ad == facebookHomeInterstitialAd) {
                        if (adError.getErrorCode() == AdError.NO_FILL_ERROR_CODE) {
                        }
                        Log.e(tagFacebook, "facebookHomeInterstitialAd failed to load: "
                                + adError.getErrorMessage() + "   adError.getErrorCode():"
                                + adError.getErrorCode());
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (ad == facebookHomeInterstitialAd) {
                        Log.e(tagFacebook, "facebookHomeInterstitialAd loaded.");
                        // Skips the Facebook ad when a PriceFloor1 home ad has already been shown
                        // for this round.
                        if (!isHomeShow) {
                            if (!facebookHomeInterstitialShow) {
                                try {
                                    facebookHomeInterstitialAd.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Set after the show attempt, even if show() threw, so the flow
                                // behaves as if an ad is on screen.
                                facebookHomeInterstitialShow = true;

                                faceBookImpressionUmeng(mActivity);

                                Log.e(tagFacebook, "2017facebookHomeInterstitialAd show");
                            }
                        }
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.e(tagFacebook, "facebookHomeInterstitialAd Clicked");
                    faceBookClickUmeng(mActivity);
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
        }

        // SDK exceptions are caught and printed. The request below is still reported even when
        // loadAd throws.
        try {
            facebookHomeInterstitialAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }

        faceBookRequestUmeng(mActivity);
        Log.e(tagFacebook, "facebookHomeInterstitialAd Request");
    }

    /**
     * Posts what=1, which a caller handler reads as "go on to the next screen". With no handler
     * set, the message is silently dropped, so setHandler must be called before any show call that
     * expects navigation.
     */
    private void sendGoToNextMessage() {
        if (mHandler != null) {
            // Message.obtain takes a message from the global pool instead of allocating one.
            Message message = Message.obtain();
            message.what = 1;
            mHandler.sendMessage(message);
        }
    }

    private void initAdmobHomeInterstitial(String intersititialKey) {
        // Created only once. Later initHomeInterstitial calls request a new AdMob ad unless one
        // is loading or loaded, so a loaded ad is reused until shown.
        if (adMobHomeInterstitialAd == null) {
            adMobHomeInterstitialAd = new InterstitialAd(mActivity.getApplicationContext());
            adMobHomeInterstitialAd.setAdUnitId(intersititialKey);
            adMobHomeInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // AdMob closing always navigates. The Facebook home ad navigates only when one
                    // of its two flags is set.
                    sendGoToNextMessage();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {

                    Log.e(tagAdMob, "adMobHomeInterstitial onAdFailedToLoad!" + errorCode);
                }

                @Override
                public void onAdLeftApplication() {
                    // Leaving the app counts as an AdMob click.
                    adMobClickUmeng(mActivity);

                    Log.e(tagAdMob, "adMobHomeInterstitial Click!");
                }

                @Override
                public void onAdOpened() {
                    Log.e(tagAdMob, "adMobHomeInterstitial onAdOpened!");
                }

                @Override
                public void onAdLoaded() {
                    Log.e(tagAdMob, "adMobHomeInterstitial onAdLoaded!");
                }
            });
        }
        if (!adMobHomeInterstitialAd.isLoading() && !adMobHomeInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adMobHomeInterstitialAd.loadAd(adRequest);

            // The request is reported only when a load is actually started. Reuse of an ad that is
            // already loaded or loading is not counted.
            adMobRequestUmeng(mActivity);

            Log.e(tagAdMob, "adMobHomeInterstitial Request!");
        }
    }

    /**
     * adPosition is stored even when no Activity is set. Only PriceFloor1 is preloaded here; the
     * Facebook back ad is requested later, in showBackInterstitial, and only when PriceFloor1 has
     * nothing.
     */
    public void initBackInterstitial(int position) {
        adPosition = position;

        if (mActivity != null) {
            Log.e(tagAd, "Call back interstitial");
            smaatoType = 2;
            isBackShow = false;
            PriceFloor1.getInstance(mActivity).loadAd1();
        }
    }

    /**
     * The fallback branch starts a Facebook request and then navigates at once. isBackShow stays
     * false, so if that ad loads later it opens over the next screen.
     */
    public void showBackInterstitial() {
        if (PriceFloor1.getInstance(mActivity).isLoaded()) {
            isBackShow = true;
            PriceFloor1.getInstance(mActivity).showAd();
        } else {
            initFaceBookBackInterstitial("YOUR_FACEBOOK_PLACEMENT_ID");
            //直接通知跳转
            sendGoToNextMessage();
        }
    }


    /**
     * Unlike the home version, dismissal does not navigate, because showBackInterstitial has
     * already sent the message.
     */
    private void initFaceBookBackInterstitial(String intersititialKey) {

        facebookBackInterstitialShow = false;

        if (facebookBackInterstitialAd == null) {
            facebookBackInterstitialAd = new com.facebook.ads.InterstitialAd(mActivity.getApplicationContext(), intersititialKey);
            facebookBackInterstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                // Destroys the ad. The next initFaceBookBackInterstitial call reuses the same
                // object and calls loadAd on it.
                @Override
                public void onInterstitialDismissed(Ad ad) {

                    // Make sure to destroy the ad. After it has been dismissed.
                    facebookBackInterstitialAd.destroy();

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    if (ad == facebookBackInterstitialAd) {
                        Log.e(tagFacebook, "facebookBackInterstitial onError"
                                + adError.getErrorMessage()
                                + "adError.getErrorCode()" + adError.getErrorCode());
                        if (adError.getErrorCode() == AdError.NO_FILL_ERROR_CODE) {
                        }
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (ad == facebookBackInterstitialAd) {
                        // Skips the ad when PriceFloor1 has already shown one for this back round.
                        if (!isBackShow) {
                            Log.e(tagFacebook, "facebookBackInterstitial loaded.");
                            if (!facebookBackInterstitialShow) {
                                // Here the flag is set before show(), unlike the home flow, so a
                                // duplicate load callback cannot show the ad twice.
                                facebookBackInterstitialShow = true;
                                try {
                                    facebookBackInterstitialAd.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                faceBookImpressionUmeng(mActivity);
                                Log.e(tagFacebook, "facebookBackInterstitialAd Show");
                            }
                        }
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {

                    Log.e(tagFacebook, "facebookBackInterstitialAd Clicked");
                    faceBookClickUmeng(mActivity);
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
        }

        try {
            facebookBackInterstitialAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }

        faceBookRequestUmeng(mActivity);
        Log.e(tagFacebook, "facebookBackInterstitialAd Request");
    }


    /**
     * Asks PriceFloor1 to load with true. Setting smaatoType to 3 sends later events to the
     * edit-flow EventUtil groups for adPosition 200 to 202.
     */
    public void initEditInterstitial(int position) {
        adPosition = position;
        if (mActivity != null) {
            PriceFloor1.getInstance(mActivity).loadAd(true);
            Log.e(tagAd, "Call Edit interstitial");
            smaatoType = 3;
        }
    }

    /**
     * Same lazy create-then-load pattern as the other Facebook ads. It shows on load unless
     * PriceFloor1 reports admobInterstitialShow, and dismissal only destroys the ad without
     * navigating.
     */
    private void initFaceBookEditInterstitial(String intersititialKey) {
        facebookEditInterstitialShow = false;
        if (facebookEditInterstitialAd == null) {
            facebookEditInterstitialAd = new com.facebook.ads.InterstitialAd(mActivity.getApplicationContext(), intersititialKey);
            facebookEditInterstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {

                    // Make sure to destroy the ad. After it has been dismissed.
                    facebookEditInterstitialAd.destroy();

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    if (ad == facebookEditInterstitialAd) {
                        if (adError.getErrorCode() == AdError.NO_FILL_ERROR_CODE) {
                        }
                        Log.e(tagFacebook, "999 facebookEditInterstitialAd failed to load: "
                                + adError.getErrorMessage());
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (ad == facebookEditInterstitialAd) {
                        Log.e(tagFacebook, "999 facebookEditInterstitialAd loaded.");
                        // Keeps the Facebook edit ad from opening while a PriceFloor1 AdMob
                        // interstitial is showing.
                        if (!PriceFloor1.admobInterstitialShow) {
                            if (!facebookEditInterstitialShow) {
                                facebookEditInterstitialShow = true;
                                try {
                                    facebookEditInterstitialAd.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                faceBookImpressionUmeng(mActivity);
                                Log.e(tagFacebook, "999facebookEditInterstitialAd Show");
                            }
                        }
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {

                    Log.e(tagFacebook, "999facebookEditInterstitialAd Clicked");
                    faceBookClickUmeng(mActivity);
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
        }
        try {
            facebookEditInterstitialAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }

        faceBookRequestUmeng(mActivity);
        Log.e(tagFacebook, "facebookEditInterstitialAd Request");
    }

    /**
     * A static entry that needs no instance. It builds the ad with the given Activity instead of
     * the application context, shows it on every load with no guard flags, and sends no EventUtil
     * events.
     */
    public static void initFaceBookTestInterstitial(Activity activity) {
        if (facebookTestInterstitialAd == null) {
            Log.e(tagFacebook, "facebookHomeInterstitialAd key:" + "YOUR_FACEBOOK_PLACEMENT_ID");
            facebookTestInterstitialAd = new com.facebook.ads.InterstitialAd(activity, "YOUR_PLACEMENT_ID");
            facebookTestInterstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {

                    // Make sure to destroy the ad. After it has been dismissed.
                    facebookTestInterstitialAd.destroy();

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    if (ad == facebookTestInterstitialAd) {
                        if (adError.getErrorCode() == AdError.NO_FILL_ERROR_CODE) {
                        }
                        Log.e(tagFacebook, "facebookTestInterstitialAd failed to load: "
                                + adError.getErrorMessage() + "   adError.getErrorCode():"
                                + adError.getErrorCode());
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (ad == facebookTestInterstitialAd) {
                        Log.e(tagFacebook, "facebookTestInterstitialAd loaded.");
                        try {
                            facebookTestInterstitialAd.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Log.e(tagFacebook, "2017facebookTestInterstitialAd show");
                    }

                }

                @Override
                public void onAdClicked(Ad ad) {

                    Log.e(tagFacebook, "facebookTestInterstitialAd Clicked");
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
        }

        try {
            facebookTestInterstitialAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e(tagFacebook, "facebookTestInterstitialAd Request");
    }

    /**
     * Maps the current flow to an EventUtil group. Type 1 always means HomeFullscreen. Type 2
     * reads adPosition 100 to 103, so 2 with 101 gives ShareBackFullscreen. Type 3 reads 200 to
     * 202, so 3 with 202 gives UnlockFullscreen. Any other pair logs nothing. This one logs
     * Smaato_request.
     */
    private void smaatoRequestUmeng(Activity activity) {
        if (activity != null) {
            if (smaatoType == 1) {
                EventUtil.HomeFullscreen.Smaato_request(activity);
            } else if (smaatoType == 2) {
                if (adPosition == 100) {
                    EventUtil.EditToHomeFullscreen.Smaato_request(activity);
                } else if (adPosition == 101) {
                    EventUtil.ShareBackFullscreen.Smaato_request(activity);
                } else if (adPosition == 102) {
                    EventUtil.ShareToHomeFullscreen.Smaato_request(activity);
                } else if (adPosition == 103) {
                    EventUtil.PreviewBackFullscreen.Smaato_request(activity);
                }
            } else if (smaatoType == 3) {
                if (adPosition == 200) {
                    EventUtil.EditToShareFullscreen.Smaato_request(activity);
                } else if (adPosition == 201) {
                    EventUtil.ShareSaveFullscreen.Smaato_request(activity);
                } else if (adPosition == 202) {
                    EventUtil.UnlockFullscreen.Smaato_request(activity);
                }
            }
        }
    }

    /**
     * Same type and position mapping as smaatoRequestUmeng, logging FB_request. Each Facebook init
     * calls it after loadAd, except the test ad.
     */
    private void faceBookRequestUmeng(Activity activity) {
        if (activity != null) {
            if (smaatoType == 1) {
                EventUtil.HomeFullscreen.FB_request(activity);
            } else if (smaatoType == 2) {
                if (adPosition == 100) {
                    EventUtil.EditToHomeFullscreen.FB_request(activity);
                } else if (adPosition == 101) {
                    EventUtil.ShareBackFullscreen.FB_request(activity);
                } else if (adPosition == 102) {
                    EventUtil.ShareToHomeFullscreen.FB_request(activity);
                } else if (adPosition == 103) {
                    EventUtil.PreviewBackFullscreen.FB_request(activity);
                }
            } else if (smaatoType == 3) {
                if (adPosition == 200) {
                    EventUtil.EditToShareFullscreen.FB_request(activity);
                } else if (adPosition == 201) {
                    EventUtil.ShareSaveFullscreen.FB_request(activity);
                } else if (adPosition == 202) {
                    EventUtil.UnlockFullscreen.FB_request(activity);
                }
            }
        }
    }

    /**
     * Same mapping, logging AdmobNoFloor_request. It is called only when initAdmobHomeInterstitial
     * actually starts a load.
     */
    private void adMobRequestUmeng(Activity activity) {
        if (activity != null) {
            if (smaatoType == 1) {
                EventUtil.HomeFullscreen.AdmobNoFloor_request(activity);
            } else if (smaatoType == 2) {
                if (adPosition == 100) {
                    EventUtil.EditToHomeFullscreen.AdmobNoFloor_request(activity);
                } else if (adPosition == 101) {
                    EventUtil.ShareBackFullscreen.AdmobNoFloor_request(activity);
                } else if (adPosition == 102) {
                    EventUtil.ShareToHomeFullscreen.AdmobNoFloor_request(activity);
                } else if (adPosition == 103) {
                    EventUtil.PreviewBackFullscreen.AdmobNoFloor_request(activity);
                }
            } else if (smaatoType == 3) {
                if (adPosition == 200) {
                    EventUtil.EditToShareFullscreen.AdmobNoFloor_request(activity);
                } else if (adPosition == 201) {
                    EventUtil.ShareSaveFullscreen.AdmobNoFloor_request(activity);
                } else if (adPosition == 202) {
                    EventUtil.UnlockFullscreen.AdmobNoFloor_request(activity);
                }
            }
        }
    }

    /**
     * Same mapping, logging Smaato_impression.
     */
    private void smaatoImpressionUmeng(Activity activity) {
        if (activity != null) {
            if (smaatoType == 1) {
                EventUtil.HomeFullscreen.Smaato_impression(activity);
            } else if (smaatoType == 2) {
                if (adPosition == 100) {
                    EventUtil.EditToHomeFullscreen.Smaato_impression(activity);
                } else if (adPosition == 101) {
                    EventUtil.ShareBackFullscreen.Smaato_impression(activity);
                } else if (adPosition == 102) {
                    EventUtil.ShareToHomeFullscreen.Smaato_impression(activity);
                } else if (adPosition == 103) {
                    EventUtil.PreviewBackFullscreen.Smaato_impression(activity);
                }
            } else if (smaatoType == 3) {
                if (adPosition == 200) {
                    EventUtil.EditToShareFullscreen.Smaato_impression(activity);
                } else if (adPosition == 201) {
                    EventUtil.ShareSaveFullscreen.Smaato_impression(activity);
                } else if (adPosition == 202) {
                    EventUtil.UnlockFullscreen.Smaato_impression(activity);
                }
            }
        }
    }

    /**
     * Same mapping, logging FB_impression. It runs right after a Facebook show() attempt, so it
     * reads the smaatoType and adPosition current when the ad loads, not when it was requested.
     */
    private void faceBookImpressionUmeng(Activity activity) {
        if (activity != null) {
            if (smaatoType == 1) {
                EventUtil.HomeFullscreen.FB_impression(activity);
            } else if (smaatoType == 2) {
                if (adPosition == 100) {
                    EventUtil.EditToHomeFullscreen.FB_impression(activity);
                } else if (adPosition == 101) {
                    EventUtil.ShareBackFullscreen.FB_impression(activity);
                } else if (adPosition == 102) {
                    EventUtil.ShareToHomeFullscreen.FB_impression(activity);
                } else if (adPosition == 103) {
                    EventUtil.PreviewBackFullscreen.FB_impression(activity);
                }
            } else if (smaatoType == 3) {
                if (adPosition == 200) {
                    EventUtil.EditToShareFullscreen.FB_impression(activity);
                } else if (adPosition == 201) {
                    EventUtil.ShareSaveFullscreen.FB_impression(activity);
                } else if (adPosition == 202) {
                    EventUtil.UnlockFullscreen.FB_impression(activity);
                }
            }
        }
    }

    /**
     * Same mapping, logging AdmobNoFloor_impression. It is called from showHomeInterstitial after
     * AdMob show().
     */
    private void adMobImpressionUmeng(Activity activity) {
        if (activity != null) {
            if (smaatoType == 1) {
                EventUtil.HomeFullscreen.AdmobNoFloor_impression(activity);
            } else if (smaatoType == 2) {
                if (adPosition == 100) {
                    EventUtil.EditToHomeFullscreen.AdmobNoFloor_impression(activity);
                } else if (adPosition == 101) {
                    EventUtil.ShareBackFullscreen.AdmobNoFloor_impression(activity);
                } else if (adPosition == 102) {
                    EventUtil.ShareToHomeFullscreen.AdmobNoFloor_impression(activity);
                } else if (adPosition == 103) {
                    EventUtil.PreviewBackFullscreen.AdmobNoFloor_impression(activity);
                }
            } else if (smaatoType == 3) {
                if (adPosition == 200) {
                    EventUtil.EditToShareFullscreen.AdmobNoFloor_impression(activity);
                } else if (adPosition == 201) {
                    EventUtil.ShareSaveFullscreen.AdmobNoFloor_impression(activity);
                } else if (adPosition == 202) {
                    EventUtil.UnlockFullscreen.AdmobNoFloor_impression(activity);
                }
            }
        }
    }

    /**
     * Same mapping, logging Smaato_click.
     */
    private void smaatoClickUmeng(Activity activity) {
        if (activity != null) {
            if (smaatoType == 1) {
                EventUtil.HomeFullscreen.Smaato_click(activity);
            } else if (smaatoType == 2) {
                if (adPosition == 100) {
                    EventUtil.EditToHomeFullscreen.Smaato_click(activity);
                } else if (adPosition == 101) {
                    EventUtil.ShareBackFullscreen.Smaato_click(activity);
                } else if (adPosition == 102) {
                    EventUtil.ShareToHomeFullscreen.Smaato_click(activity);
                } else if (adPosition == 103) {
                    EventUtil.PreviewBackFullscreen.Smaato_click(activity);
                }
            } else if (smaatoType == 3) {
                if (adPosition == 200) {
                    EventUtil.EditToShareFullscreen.Smaato_click(activity);
                } else if (adPosition == 201) {
                    EventUtil.ShareSaveFullscreen.Smaato_click(activity);
                } else if (adPosition == 202) {
                    EventUtil.UnlockFullscreen.Smaato_click(activity);
                }
            }
        }
    }

    /**
     * Same mapping, logging FB_click. It runs from the Facebook onAdClicked callbacks, except the
     * test ad's.
     */
    private void faceBookClickUmeng(Activity activity) {
        if (activity != null) {
            if (smaatoType == 1) {
                EventUtil.HomeFullscreen.FB_click(activity);
            } else if (smaatoType == 2) {
                if (adPosition == 100) {
                    EventUtil.EditToHomeFullscreen.FB_click(activity);
                } else if (adPosition == 101) {
                    EventUtil.ShareBackFullscreen.FB_click(activity);
                } else if (adPosition == 102) {
                    EventUtil.ShareToHomeFullscreen.FB_click(activity);
                } else if (adPosition == 103) {
                    EventUtil.PreviewBackFullscreen.FB_click(activity);
                }
            } else if (smaatoType == 3) {
                if (adPosition == 200) {
                    EventUtil.EditToShareFullscreen.FB_click(activity);
                } else if (adPosition == 201) {
                    EventUtil.ShareSaveFullscreen.FB_click(activity);
                } else if (adPosition == 202) {
                    EventUtil.UnlockFullscreen.FB_click(activity);
                }
            }
        }
    }

    /**
     * Same mapping, logging AdmobNoFloor_click. It runs from onAdLeftApplication of the AdMob home
     * ad.
     */
    private void adMobClickUmeng(Activity activity) {
        if (activity != null) {
            if (smaatoType == 1) {
                EventUtil.HomeFullscreen.AdmobNoFloor_click(activity);
            } else if (smaatoType == 2) {
                if (adPosition == 100) {
                    EventUtil.EditToHomeFullscreen.AdmobNoFloor_click(activity);
                } else if (adPosition == 101) {
                    EventUtil.ShareBackFullscreen.AdmobNoFloor_click(activity);
                } else if (adPosition == 102) {
                    EventUtil.ShareToHomeFullscreen.AdmobNoFloor_click(activity);
                } else if (adPosition == 103) {
                    EventUtil.PreviewBackFullscreen.AdmobNoFloor_click(activity);
                }
            } else if (smaatoType == 3) {
                if (adPosition == 200) {
                    EventUtil.EditToShareFullscreen.AdmobNoFloor_click(activity);
                } else if (adPosition == 201) {
                    EventUtil.ShareSaveFullscreen.AdmobNoFloor_click(activity);
                } else if (adPosition == 202) {
                    EventUtil.UnlockFullscreen.AdmobNoFloor_click(activity);
                }
            }
        }
    }

}
