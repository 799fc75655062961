/*
 * Coordinates full-screen interstitial ads from the Facebook and AdMob SDKs for three app moments:
 * home, back and edit. It also records request, impression and click events for each through
 * EventUtil. A public entry point first asks PriceFloor to load. It then starts a Facebook load
 * whose listener shows the ad as soon as it arrives, unless a static show flag says another ad
 * already appeared. For home and back, a one-shot Timer later shows the AdMob ad as a fallback
 * when no flag is set. The ad objects, show flags, current Activity and the smaatoType/adPosition
 * pair are static and shared by every call; that pair picks the EventUtil slot each event is filed
 * under.
 */
package com.qualarel.adnew.newAd;

import android.app.Activity;
import android.util.Log;

import com.qualarel.adnew.utils.EventUtil;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Singleton: getInstance creates the one object on the first call and afterwards only swaps in the
 * newer Activity, so every method works on the same static ad objects and flags with whichever
 * Activity is current.
 */
@Deprecated
public class AdNew {

    private long timeOut = 0;
    /**
     * Used for SDK contexts, runOnUiThread and event logging. It is replaced on each getInstance
     * call after the first, so timer and SDK callbacks that fire later use the newest Activity,
     * not the one current when the ad was requested.
     */
    public static Activity mActivity;
    /**
     * Created lazily in getInstance without any synchronization.
     */
    private static AdNew instance;
    /**
     * Log tags, one per ad source plus a general one for the public entry points.
     */
    private static String tagSmaato = "Ad_smaato";
    private static String tagFacebook = "Ad_facebook";
    private static String tagAdMob = "Ad_adMob";
    private static String tagAd = "Ad_ad";
    /**
     * Together these choose the EventUtil group for every event. smaatoType 1 is home, 2 is back
     * and 3 is edit; adPosition narrows type 2 to codes 100 to 103 and type 3 to codes 200 to 202.
     * The initial -1 matches no group, so nothing is recorded until a public method sets the type.
     */
    private static int smaatoType = -1, adPosition = -1;

    /*smaato广告 全屏*/
    private static boolean smaatoBackInterstitialShow;
    /**
     * Each show gate requires every flag it lists to be false, so any one of these being true
     * holds back a further ad for that placement.
     */
    private static boolean smaatoEditInterstitialShow;
    private static boolean smaatoHomeInterstitialShow;
    private static boolean smaatoInterstitialAutoShow;
    /**
     * Set when the Facebook back listener shows the AdMob back ad early after error 1001; the back
     * timer checks it so the same AdMob ad is not shown a second time at the 5000 ms mark.
     */
    private static boolean admonBackInterstitialShow;
    /*AdMob广告 全屏*/
    private static InterstitialAd adMobHomeInterstitialAd, adMobBackInterstitialAd;
    /*FaceBook广告 全屏*/
    private static com.facebook.ads.InterstitialAd facebookHomeInterstitialAd, facebookBackInterstitialAd;
    /**
     * True once the Facebook ad of that placement has been shown in the current round; each
     * Facebook init method clears its own flag before loading, so a new round can show again.
     */
    private static boolean facebookHomeInterstitialShow, facebookBackInterstitialShow, facebookEditInterstitialShow;
    /**
     * facebookTestInterstitialAd is shared by initFaceBookTestInterstitial and
     * initFaceBookNewBackInterstitial; whichever runs first creates it and installs its listener,
     * and the other then only reloads that same object.
     */
    private static com.facebook.ads.InterstitialAd facebookEditInterstitialAd, facebookTestInterstitialAd;


    private AdNew(Activity activity) {
        mActivity = activity;
        // Runs once with the first Activity; later getInstance calls only replace mActivity,
        // though each placement method passes the current Activity again through
        // PriceFloor.getInstance(mActivity).
        PriceFloor.getInstance(mActivity);
    }

    /**
     * Returns the shared object, storing the given Activity into mActivity on every call after the
     * first. A null stored this way makes the placement methods do nothing, because each checks
     * mActivity before loading.
     */
    public static AdNew getInstance(Activity activity) {
        if (instance == null) {
            instance = new AdNew(activity);
        } else {
            mActivity = activity;
        }
        return instance;
    }

    /*首页全屏广告*/
    public void initHomeInterstitial() {
        // Does nothing without an Activity. Otherwise one home round runs in order: PriceFloor
        // load, Facebook load, AdMob load, then a 5500 ms fallback timer. Example: if Facebook
        // loads at 2000 ms it shows at once and sets facebookHomeInterstitialShow, so at 5500 ms
        // the timer finds a flag set and shows nothing.
        if (mActivity != null) {
            Log.e(tagAd, "Call home interstitial");
            // Any show by PriceFloor is seen here only through PriceFloor.admobInterstitialShow,
            // which every home gate below checks.
            PriceFloor.getInstance(mActivity).loadAd(true);
            // Set before the Facebook and AdMob requests because their EventUtil calls read
            // smaatoType at once; adPosition keeps whatever the last back or edit call stored,
            // which type 1 ignores.
            smaatoType = 1;
            smaatoInterstitialAutoShow = true;
            // Cleared so a home flag from an earlier round does not block this round's ads.
            smaatoHomeInterstitialShow = false;
            initFaceBookHomeInterstitial("YOUR_FACEBOOK_PLACEMENT_ID");
            initAdmobHomeInterstitial("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
            // A new Timer per call; its single task cancels the timer first, so the Timer's thread
            // ends after this one run instead of idling.
            final Timer homeTimer = new Timer();
            homeTimer.schedule(
                    new TimerTask() {
                        @Override
                        public void run() {
                            homeTimer.cancel();
                            // Runs on the Timer thread 5500 ms after the call; if any home flag is
                            // set, an ad already appeared and AdMob is left unshown.
                            if (!PriceFloor.admobInterstitialShow && !smaatoHomeInterstitialShow && !facebookHomeInterstitialShow) {
                                // show must run on the UI thread, so the check and show are posted
                                // to the Activity that is current when the timer fires.
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // isLoaded covers a request that has not finished or that
                                        // failed within 5500 ms; then no AdMob ad shows in this
                                        // round.
                                        if (adMobHomeInterstitialAd != null && adMobHomeInterstitialAd.isLoaded()) {
                                            adMobHomeInterstitialAd.show();
                                            adMobImpressionUmeng(mActivity);
                                            Log.e(tagAdMob, "2016adMobHomeInterstitialAd show");
                                        }
                                    }
                                });
                            }
                        }
                    }, 5500);
        }

    }

    /**
     * Creates the home Facebook ad and installs its listener only when the field is still null.
     * Every call clears facebookHomeInterstitialShow and issues a fresh load, so later rounds
     * reuse the same object and listener.
     */
    private void initFaceBookHomeInterstitial(String intersititialKey) {
        facebookHomeInterstitialShow = false;
        if (facebookHomeInterstitialAd == null) {
            Log.e(tagFacebook, "facebookHomeInterstitialAd key:" + intersititialKey);
            facebookHomeInterstitialAd = new com.facebook.ads.InterstitialAd(mActivity.getApplicationContext(), intersititialKey);
            facebookHomeInterstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // The identity check makes the listener act only for the object held in
                    // facebookHomeInterstitialAd.
                    if (ad == facebookHomeInterstitialAd) {
                        if (adError.getErrorCode() == 1001) {
                        }
                        Log.e(tagFacebook, "facebookHomeInterstitialAd failed to load: " + adError.getErrorMessage() + "   adError.getErrorCode():" + adError.getErrorCode());
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (ad == facebookHomeInterstitialAd) {
                        Log.e(tagFacebook, "facebookHomeInterstitialAd loaded.");
                        // Shows immediately on load unless PriceFloor or a home flag says an ad
                        // already appeared. The flag is set before show, so the 5500 ms timer sees
                        // it and skips AdMob.
                        if (!PriceFloor.admobInterstitialShow && !smaatoHomeInterstitialShow && !facebookHomeInterstitialShow) {
                            facebookHomeInterstitialShow = true;
                            facebookHomeInterstitialAd.show();
                            faceBookImpressionUmeng(mActivity);
                            Log.e(tagFacebook, "2016facebookHomeInterstitialAd show");
                        }
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.e(tagFacebook, "facebookHomeInterstitialAd Clicked");
                    // Clicks are filed under whatever smaatoType and adPosition hold at click
                    // time, which may differ from the values set when this ad was requested.
                    faceBookClickUmeng(mActivity);
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Frees the shown ad once the user closes it.
                    facebookHomeInterstitialAd.destroy();
                }
            });
        }
        // An exception from loadAd is printed and swallowed so it does not reach the caller; the
        // request event below is still recorded when it throws.
        try {
            facebookHomeInterstitialAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
        faceBookRequestUmeng(mActivity);
        Log.e(tagFacebook, "facebookHomeInterstitialAd Request");
    }

    /**
     * Creates and requests the home AdMob ad only when the field is still null; later calls find
     * it set and issue no new request, so the same object serves every home timer.
     */
    private void initAdmobHomeInterstitial(String intersititialKey) {
        if (adMobHomeInterstitialAd == null) {
            adMobHomeInterstitialAd = new InterstitialAd(mActivity.getApplicationContext());
            adMobHomeInterstitialAd.setAdUnitId(intersititialKey);

            // On a freshly built object both checks are false, so the first request goes out here
            // along with its request event.
            if (!adMobHomeInterstitialAd.isLoading() && !adMobHomeInterstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                adMobHomeInterstitialAd.loadAd(adRequest);
                adMobRequestUmeng(mActivity);
                Log.e(tagAdMob, "adMobHomeInterstitial Request!");
            }
            // This listener never shows the ad; showing is left to the home timer, and the
            // listener only logs and records clicks.
            adMobHomeInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e(tagAdMob, "adMobHomeInterstitial onAdFailedToLoad!" + errorCode);
                }

                @Override
                public void onAdLeftApplication() {
                    // onAdLeftApplication serves as the click signal for AdMob and is recorded
                    // through adMobClickUmeng.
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
    }


    /*后退全屏广告*/
    public void initBackInterstitial(final int position) {
        // adPosition is stored even when no Activity is set. With an Activity, a back round runs
        // like the home one but with a 5000 ms fallback and the extra admonBackInterstitialShow
        // flag. Example: initBackInterstitial(101) sets type 2, so the Facebook request is filed
        // under ShareBackFullscreen; a code outside 100 to 103 records nothing.
        adPosition = position;
        if (mActivity != null) {
            PriceFloor.getInstance(mActivity).loadAd(true);
            Log.e(tagAd, "Call back interstitial");
            // Must be set before the two init calls below, since their request events read it
            // immediately.
            smaatoType = 2;
            initFaceBookBackInterstitial("YOUR_FACEBOOK_PLACEMENT_ID");
            initAdmobBackInterstitial("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
            final Timer backTimer = new Timer();
            backTimer.schedule(
                    new TimerTask() {
                        @Override
                        public void run() {
                            backTimer.cancel();
                            // Unlike the home gate, this also checks admonBackInterstitialShow,
                            // which the Facebook error path sets when it has already shown this
                            // AdMob ad.
                            if (!PriceFloor.admobInterstitialShow && !smaatoBackInterstitialShow && !facebookBackInterstitialShow && !admonBackInterstitialShow) {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // adMobBackInterstitialAd was assigned by
                                        // initAdmobBackInterstitial before the timer was
                                        // scheduled, so it is non-null here.
                                        if (adMobBackInterstitialAd.isLoaded()) {
                                            adMobBackInterstitialAd.show();
                                            adMobImpressionUmeng(mActivity);
                                            Log.e(tagAdMob, "2016adMobBackInterstitial Show");
                                        }
                                    }
                                });
                            }
                        }
                    }, 5000);
        }

    }

    /**
     * Back counterpart of the home Facebook setup, with one added rule in onError: on error code
     * 1001 the AdMob back ad is shown at once instead of waiting for the timer.
     */
    private void initFaceBookBackInterstitial(String intersititialKey) {
        facebookBackInterstitialShow = false;
        if (facebookBackInterstitialAd == null) {
            facebookBackInterstitialAd = new com.facebook.ads.InterstitialAd(mActivity.getApplicationContext(), intersititialKey);
            facebookBackInterstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    if (ad == facebookBackInterstitialAd) {
                        Log.e(tagFacebook, "facebookBackInterstitial onError" + adError.getErrorMessage() + "adError.getErrorCode()" + adError.getErrorCode());
                        // Taken only for code 1001 and only when neither back flag named here is
                        // set; other codes just log and leave the fallback to the 5000 ms timer.
                        // Example: code 1001 at 1500 ms with AdMob loaded shows AdMob now and sets
                        // admonBackInterstitialShow, so the timer skips.
                        if (adError.getErrorCode() == 1001 && !smaatoBackInterstitialShow && !facebookBackInterstitialShow) {
                            // The error callback may not be on the UI thread, so the show is
                            // posted there like the timer's.
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Requires the AdMob back ad to exist and be loaded; otherwise
                                    // nothing shows now and the timer still gets its turn at 5000
                                    // ms.
                                    if (adMobBackInterstitialAd != null && adMobBackInterstitialAd.isLoaded()) {
                                        // Set before show so the timer's gate sees it and does not
                                        // show the same ad again.
                                        admonBackInterstitialShow = true;
                                        adMobBackInterstitialAd.show();
                                        adMobImpressionUmeng(mActivity);
                                        Log.e(tagAdMob, "2016adMobBackInterstitial Show");
                                    }
                                }
                            });
                        }
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (ad == facebookBackInterstitialAd) {
                        Log.e(tagFacebook, "facebookBackInterstitial loaded.");
                        // Same gate as the home listener but with the back flags; setting
                        // facebookBackInterstitialShow first makes the back timer skip AdMob.
                        if (!PriceFloor.admobInterstitialShow && !smaatoBackInterstitialShow && !facebookBackInterstitialShow) {
                            facebookBackInterstitialShow = true;
                            facebookBackInterstitialAd.show();
                            faceBookImpressionUmeng(mActivity);
                            Log.e(tagFacebook, "facebookBackInterstitialAd Show");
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

                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Frees the shown back ad once the user closes it.
                    facebookBackInterstitialAd.destroy();
                }
            });
        }
        // The exception is printed and swallowed, and the request event is recorded either way.
        try {
            facebookBackInterstitialAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
        faceBookRequestUmeng(mActivity);
        Log.e(tagFacebook, "facebookBackInterstitialAd Request");
    }

    /**
     * Same single-creation pattern as the home AdMob setup, using its own object so the home and
     * back ads are loaded and shown independently.
     */
    private void initAdmobBackInterstitial(String intersititialKey) {
        if (adMobBackInterstitialAd == null) {
            adMobBackInterstitialAd = new InterstitialAd(mActivity.getApplicationContext());
            adMobBackInterstitialAd.setAdUnitId(intersititialKey);

            if (!adMobBackInterstitialAd.isLoading() && !adMobBackInterstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                adMobBackInterstitialAd.loadAd(adRequest);
                adMobRequestUmeng(mActivity);
                Log.e(tagAdMob, "adMobBackInterstitial Request!");
            }
            adMobBackInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e(tagAdMob, "adMobBackInterstitial onAdFailedToLoad!" + errorCode);
                }

                @Override
                public void onAdLeftApplication() {
                    Log.e(tagAdMob, "adMobBackInterstitial click!");
                    adMobClickUmeng(mActivity);
                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdLoaded() {
                    Log.e(tagAdMob, "adMobBackInterstitial onAdLoaded!");
                }
            });
        }
    }


    /*GoTo Edit Page 全屏广告*/
    public void initEditInterstitial(final int position) {
        // adPosition is stored even without an Activity. With one, this method only asks
        // PriceFloor to load and sets smaatoType to 3; it starts no Facebook or AdMob request and
        // no timer. Events recorded afterwards therefore use the edit codes 200 to 202.
        adPosition = position;
        if (mActivity != null) {
            PriceFloor.getInstance(mActivity).loadAd(true);
            Log.e(tagAd, "Call Edit interstitial");
            smaatoType = 3;
        }

    }

    /**
     * Edit placement Facebook setup following the home pattern: it creates the ad and attaches the
     * listener once, clears facebookEditInterstitialShow, then loads. On load the ad shows unless
     * PriceFloor or an edit flag is already set.
     */
    private void initFaceBookEditInterstitial(String intersititialKey) {
        facebookEditInterstitialShow = false;
        if (facebookEditInterstitialAd == null) {
            facebookEditInterstitialAd = new com.facebook.ads.InterstitialAd(mActivity.getApplicationContext(), intersititialKey);
            facebookEditInterstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    if (ad == facebookEditInterstitialAd) {
                        if (adError.getErrorCode() == 1001) {
                        }
                        Log.e(tagFacebook, "999 facebookEditInterstitialAd failed to load: " + adError.getErrorMessage());
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (ad == facebookEditInterstitialAd) {
                        Log.e(tagFacebook, "999 facebookEditInterstitialAd loaded.");
                        // The edit flag is set before show so any later edit gate sees that an ad
                        // already appeared.
                        if (!PriceFloor.admobInterstitialShow && !smaatoEditInterstitialShow && !facebookEditInterstitialShow) {
                            facebookEditInterstitialShow = true;
                            facebookEditInterstitialAd.show();
                            faceBookImpressionUmeng(mActivity);
                            Log.e(tagFacebook, "999facebookEditInterstitialAd Show");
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

                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    facebookEditInterstitialAd.destroy();
                }
            });
        }
        // The exception is printed and swallowed, and the request event is recorded either way.
        try {
            facebookEditInterstitialAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
        faceBookRequestUmeng(mActivity);
        Log.e(tagFacebook, "facebookEditInterstitialAd Request");
    }

    /*facebook 广告 调试*/
    public static void initFaceBookTestInterstitial(Activity activity) {
        // Loads a Facebook interstitial and shows it as soon as it loads, with no flag checks and
        // no EventUtil events. Being static, it works without getInstance and without mActivity.
        if (facebookTestInterstitialAd == null) {
            Log.e(tagFacebook, "facebookHomeInterstitialAd key:" +"YOUR_FACEBOOK_PLACEMENT_ID");
            // Uses the given Activity as the context, while the placement methods pass the
            // application context.
            facebookTestInterstitialAd = new com.facebook.ads.InterstitialAd(activity, "YOUR_FACEBOOK_PLACEMENT_ID");
            facebookTestInterstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    if (ad == facebookTestInterstitialAd) {
                        if (adError.getErrorCode() == 1001) {
                        }
                        Log.e(tagFacebook, "facebookTestInterstitialAd failed to load: " + adError.getErrorMessage() + "   adError.getErrorCode():" + adError.getErrorCode());
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (ad == facebookTestInterstitialAd) {
                        Log.e(tagFacebook, "facebookTestInterstitialAd loaded.");
                        // No gate here: each successful load seen by this listener is shown at
                        // once.
                        facebookTestInterstitialAd.show();
                        Log.e(tagFacebook, "2016facebookTestInterstitialAd show");
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.e(tagFacebook, "facebookTestInterstitialAd Clicked");
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    facebookTestInterstitialAd.destroy();
                }
            });
        }
        // The object is reloaded on every call, including when it already existed from an earlier
        // call to either static method.
        try {
            facebookTestInterstitialAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e(tagFacebook, "facebookTestInterstitialAd Request");
    }

    /**
     * Same flow as initFaceBookTestInterstitial and the same field. If that method ran first, this
     * call reuses its object and listener, with that listener's log text, and the reverse holds
     * too; only the request log line below differs.
     */
    public static void initFaceBookNewBackInterstitial(Activity activity) {
        if (facebookTestInterstitialAd == null) {
            Log.e(tagFacebook, "facebookNewBackInterstitialAd key:" +"YOUR_FACEBOOK_PLACEMENT_ID");
            facebookTestInterstitialAd = new com.facebook.ads.InterstitialAd(activity, "YOUR_FACEBOOK_PLACEMENT_ID");
            facebookTestInterstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    if (ad == facebookTestInterstitialAd) {
                        if (adError.getErrorCode() == 1001) {
                        }
                        Log.e(tagFacebook, "facebookNewBackInterstitialAd failed to load: " + adError.getErrorMessage() + "   adError.getErrorCode():" + adError.getErrorCode());
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (ad == facebookTestInterstitialAd) {
                        Log.e(tagFacebook, "facebookNewBackInterstitialAd loaded.");
                        facebookTestInterstitialAd.show();
                        Log.e(tagFacebook, "2016facebookNewBackInterstitialAd show");
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.e(tagFacebook, "facebookNewBackInterstitialAd Clicked");
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    facebookTestInterstitialAd.destroy();
                }
            });
        }
        try {
            facebookTestInterstitialAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e(tagFacebook, "facebookNewBackInterstitialAd Request");
    }


    /*广告友盟统计*/
    private void smaatoRequestUmeng(Activity activity) {
        // Every *Umeng method below uses one mapping from smaatoType and adPosition to an
        // EventUtil group and differs only in the method it calls on that group. Type 1 ignores
        // adPosition; types 2 and 3 need an exact code, and any other combination, or a null
        // Activity, records nothing. Example: smaatoType 3 with adPosition 201 selects
        // ShareSaveFullscreen.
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
     * FB_request variant; it is called right after each placement's Facebook loadAd, so it
     * reflects the type and position the public method has just set.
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
     * AdmobNoFloor_request variant, called only when an AdMob ad object is first created and its
     * single request is issued.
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
     * Smaato_impression variant of the shared mapping.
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
     * FB_impression variant, called right after a Facebook show, so the event is filed under the
     * type and position current at show time rather than at request time.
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
     * AdmobNoFloor_impression variant, called after each AdMob show from the two timers and from
     * the back error path.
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
     * Smaato_click variant of the shared mapping.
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
     * FB_click variant, called from each placement's Facebook onAdClicked; the two static Facebook
     * listeners record no events.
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
     * AdmobNoFloor_click variant, called from onAdLeftApplication in both AdMob listeners.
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
