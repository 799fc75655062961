/*
 * Keeps five AdMob interstitial ads, ranked super high, very high, high, mid and low, loaded in
 * the background, and shows the highest-ranked one that has an ad ready. getInstance builds one
 * shared instance. Its constructor creates each ad once with the application context, starts its
 * first load, and attaches a listener that retries failed loads a limited number of times and
 * reloads after the ad is closed. loadAd, loadAd1 and showAd first clear the shown flag and every
 * retry counter. They then show a cached ad in rank order, or re-request any ad whose last request
 * is more than 8000 ms old. When a shown ad closes, sendGoToNextMessage either posts message
 * what=1 to the handler given to setHandler or sets a flag that getFacebookSendGoToMain returns,
 * so setHandler has to be called before an ad can close on the handler path.
 */
package com.qualarel.adnew.newAd;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * All ad objects, timestamps, counters and flags are static, so they are shared through the single
 * instance and persist after getInstance hands out the same object again with a new activity.
 */
public class PriceFloor1 {

    /**
     * Set by the constructor and by each later getInstance call. The init methods read it for the
     * application context, and sendGoToNextMessage passes it to AdNew1.getInstance, so it must be
     * non-null before either runs.
     */
    public static Activity mActivity;
    private static PriceFloor1 instance = null;
    /**
     * Receives the what=1 message that sendGoToNextMessage sends after a shown ad closes. It stays
     * null until setHandler is called.
     */
    private Handler mHandler;
    /**
     * Set to true only in sendGoToNextMessage, when AdNew1 reports its home interstitial as
     * showing. Nothing in this class sets it back to false.
     */
    private boolean isFacebookSendGoToMain = false;

    /**
     * Log tag shared by every Log.e call in this class.
     */
    private static String tagPriceFloor = "Ad_PRICE_FLOOR1";

    //Admob 項目 每個廣告都會建立 不同的 intersititialKey
    //廣告物件
    private static InterstitialAd admobSuperHighInterstitialAd;
    /**
     * The show paths try the ads in declaration order, from super high down to low. Each ad is
     * created only in its init method, and only while the field is still null.
     */
    private static InterstitialAd admobVeryHighInterstitialAd;
    private static InterstitialAd admobHighInterstitialAd;
    private static InterstitialAd admobMidInterstitialAd;
    private static InterstitialAd admobLowInterstitialAd;

    //latency
    private static long admobSuperHighInterstitialLastTime = 0;
    /**
     * Each timestamp holds the System.currentTimeMillis() of the last loadAd call on its ad. The
     * throttled paths request again only when more than 8000 ms have passed. For example, a last
     * request at 10,000 and a check at 17,500 gives 7,500, so no request is sent; at 18,001 the
     * difference is 8,001, so a request is sent. Starting at 0 lets the first check pass.
     */
    private static long admobVeryHighInterstitialLastTime = 0;
    private static long admobHighInterstitialLastTime = 0;
    private static long admobMidInterstitialLastTime = 0;
    private static long admobLowInterstitialLastTime = 0;

    //計數器
    private static int admobSuperHighInterstitialCounter = 0;
    /**
     * Load-failure counts, one per ad. onAdFailedToLoad increments a count before it checks for a
     * value below 5. Failures 1 to 4 therefore each trigger a retry and the fifth does not, giving
     * at most five attempts in a row. onAdLoaded and resetCounter set a count back to 0.
     */
    private static int admobVeryHighInterstitialCounter = 0;
    private static int admobHighInterstitialCounter = 0;
    private static int admobMidInterstitialCounter = 0;
    private static int admobLowInterstitialCounter = 0;

    /**
     * Written from loadAd's argument and read only inside loadAd, immediately after that
     * assignment.
     */
    private static boolean admobInterstitialAutoShow = false;
    /**
     * Set to true just before any show() call, and cleared at the start of loadAd, loadAd1 and
     * showAd. Callers can read it to learn whether the last of those calls put an ad on screen.
     */
    public static boolean admobInterstitialShow = false;

    //singleton
    public static PriceFloor1 getInstance(Activity activity) {
        // The first call builds the ads with this activity's application context. Later calls
        // only swap mActivity, which sendGoToNextMessage reads.
        if (instance == null) {
            instance = new PriceFloor1(activity);
        } else {
            mActivity = activity;
        }
        return instance;
    }

    /**
     * mActivity must be assigned before init, because every init method reads
     * mActivity.getApplicationContext() to create its ad.
     */
    private PriceFloor1(Activity activity) {
        mActivity = activity;
        init();
    }

    /**
     * The handler gets a Message with what=1 each time a shown ad closes, unless AdNew1 reports
     * its home interstitial as showing.
     */
    public void setHandler(Handler handler){
        mHandler = null;
        mHandler = handler;
    }

    /**
     * Runs once, from the constructor. Each init method creates its ad, sets the ad unit id and
     * starts a load, so all five ads begin loading as soon as the instance exists.
     */
    private void init () {
        initAdmobSuperHighInterstitial("YOUR_ADMOB_SUPER_HIGH_INTERSTITIAL_ID");
        initAdmobVeryHighInterstitial("YOUR_ADMOB_VERY_HIGH_INTERSTITIAL_ID");
        initAdmobHighInterstitial("YOUR_ADMOB_HIGH_INTERSTITIAL_ID");
        initAdmobMidInterstitial("YOUR_ADMOB_MID_INTERSTITIAL_ID");
        initAdmobLowInterstitial("YOUR_ADMOB_LOW_INTERSTITIAL_ID");
    }

    @Deprecated
    public void setAutoShow(){
        admobInterstitialAutoShow = true;
    }

    /**
     * True as soon as any one of the five ads holds a cached ad. The fields are dereferenced
     * without null checks, so this relies on getInstance having run first.
     */
    public boolean isLoaded() {
        if (admobSuperHighInterstitialAd.isLoaded() || admobVeryHighInterstitialAd.isLoaded() ||
                admobHighInterstitialAd.isLoaded() || admobMidInterstitialAd.isLoaded() ||
                admobLowInterstitialAd.isLoaded()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stores autoShow, clears the shown flag and the failure counters, then either shows a cached
     * ad or sends throttled requests. With autoShow false it only sends throttled requests
     * (loadAd1).
     */
    public void loadAd(boolean autoShow) {
        admobInterstitialAutoShow = autoShow;
        admobInterstitialShow = false;
        // Resetting the counters gives every ad a fresh budget of five attempts before any request
        // in this call fails.
        resetCounter();
        if (!admobInterstitialAutoShow) {
            loadAd1();
            return;
        }
        // The if/else chain shows at most one ad per call, always the highest-ranked one that is
        // loaded. Lower-ranked cached ads stay loaded for later calls.
        if (admobSuperHighInterstitialAd != null && admobSuperHighInterstitialAd.isLoaded()) {
            Log.e(tagPriceFloor, "2016Super High interstitial is cache show!");
            admobInterstitialShow = true;
            admobSuperHighInterstitialAd.show();
        } else if (admobVeryHighInterstitialAd != null && admobVeryHighInterstitialAd.isLoaded()) {
            Log.e(tagPriceFloor, "2016Very High interstitial is cache show!");
            admobInterstitialShow = true;
            admobVeryHighInterstitialAd.show();
        } else if (admobHighInterstitialAd != null && admobHighInterstitialAd.isLoaded()) {
            Log.e(tagPriceFloor, "2016High interstitial is cache show!");
            admobInterstitialShow = true;
            admobHighInterstitialAd.show();
        } else if (admobMidInterstitialAd != null && admobMidInterstitialAd.isLoaded()) {
            Log.e(tagPriceFloor, "2016Mid interstitial is cache show!");
            admobInterstitialShow = true;
            admobMidInterstitialAd.show();
        } else if (admobLowInterstitialAd != null && admobLowInterstitialAd.isLoaded()) {
            Log.e(tagPriceFloor, "2016Low interstitial is cache show!");
            admobInterstitialShow = true;
            admobLowInterstitialAd.show();
        } else {
            // Runs only when no ad is cached. Each ad is checked on its own, so any ad that is not
            // loading, not loaded and last requested more than 8000 ms ago gets a new request in
            // this same call. The ads do not wait on one another.
            if ((System.currentTimeMillis() - admobSuperHighInterstitialLastTime) > 8000 &&
                    !admobSuperHighInterstitialAd.isLoading() && !admobSuperHighInterstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                Log.e(tagPriceFloor, "Request a new super high Interstitial by timeout");
                admobSuperHighInterstitialAd.loadAd(adRequest);
                // Recording the time right after the request is what keeps repeated calls within
                // 8000 ms from stacking requests on this ad.
                admobSuperHighInterstitialLastTime = System.currentTimeMillis();
            }
            if ((System.currentTimeMillis() - admobVeryHighInterstitialLastTime) > 8000 &&
                    !admobVeryHighInterstitialAd.isLoading() && !admobVeryHighInterstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                Log.e(tagPriceFloor, "Request a new very high Interstitial by timeout");
                admobVeryHighInterstitialAd.loadAd(adRequest);
                admobVeryHighInterstitialLastTime = System.currentTimeMillis();
            }
            if ((System.currentTimeMillis() - admobHighInterstitialLastTime) > 8000 &&
                    !admobHighInterstitialAd.isLoading() && !admobHighInterstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                Log.e(tagPriceFloor, "Request a new high Interstitial by timeout");
                admobHighInterstitialAd.loadAd(adRequest);
                admobHighInterstitialLastTime = System.currentTimeMillis();
            }
            if ((System.currentTimeMillis() - admobMidInterstitialLastTime) > 8000 &&
                    !admobMidInterstitialAd.isLoading() && !admobMidInterstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                Log.e(tagPriceFloor, "Request a new mid Interstitial by timeout");
                admobMidInterstitialAd.loadAd(adRequest);
                admobMidInterstitialLastTime = System.currentTimeMillis();
            }
            if ((System.currentTimeMillis() - admobLowInterstitialLastTime) > 8000 &&
                    !admobLowInterstitialAd.isLoading() && !admobLowInterstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                Log.e(tagPriceFloor, "Request a low high Interstitial by timeout");
                admobLowInterstitialAd.loadAd(adRequest);
                admobLowInterstitialLastTime = System.currentTimeMillis();
            }
        }
    }

    //重複叫用 不廣告 , 但會刷新 cache 和 timeout
    public void loadAd1() {
        // Clearing the flag means callers see false after this method, because this method never
        // shows an ad.
        admobInterstitialShow = false;
        resetCounter();
        // All three conditions must hold. More than 8000 ms must have passed since the last
        // request, and the ad must be neither loading nor loaded. So a cached ad is kept as it is,
        // and an ad that is still loading is not requested twice.
        if ((System.currentTimeMillis() - admobSuperHighInterstitialLastTime) > 8000 &&
                !admobSuperHighInterstitialAd.isLoading() && !admobSuperHighInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            Log.e(tagPriceFloor, "Request a new super high Interstitial by timeout");
            admobSuperHighInterstitialAd.loadAd(adRequest);
            admobSuperHighInterstitialLastTime = System.currentTimeMillis();
        }
        // The very high, high, mid and low blocks repeat the same throttled check, each with its
        // own timestamp, so one ad's request never blocks another's.
        if ((System.currentTimeMillis() - admobVeryHighInterstitialLastTime) > 8000 &&
                !admobVeryHighInterstitialAd.isLoading() && !admobVeryHighInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            Log.e(tagPriceFloor, "Request a new very high Interstitial by timeout");
            admobVeryHighInterstitialAd.loadAd(adRequest);
            admobVeryHighInterstitialLastTime = System.currentTimeMillis();
        }
        if ((System.currentTimeMillis() - admobHighInterstitialLastTime) > 8000 &&
                !admobHighInterstitialAd.isLoading() && !admobHighInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            Log.e(tagPriceFloor, "Request a new high Interstitial by timeout");
            admobHighInterstitialAd.loadAd(adRequest);
            admobHighInterstitialLastTime = System.currentTimeMillis();
        }
        if ((System.currentTimeMillis() - admobMidInterstitialLastTime) > 8000 &&
                !admobMidInterstitialAd.isLoading() && !admobMidInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            Log.e(tagPriceFloor, "Request a new mid Interstitial by timeout");
            admobMidInterstitialAd.loadAd(adRequest);
            admobMidInterstitialLastTime = System.currentTimeMillis();
        }
        if ((System.currentTimeMillis() - admobLowInterstitialLastTime) > 8000 &&
                !admobLowInterstitialAd.isLoading() && !admobLowInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            Log.e(tagPriceFloor, "Request a low high Interstitial by timeout");
            admobLowInterstitialAd.loadAd(adRequest);
            admobLowInterstitialLastTime = System.currentTimeMillis();
        }
    }

    /**
     * Behaves like loadAd(true), differing only in its log text. It shows the best cached ad or,
     * when none is loaded, sends throttled requests.
     */
    public void showAd() {
        admobInterstitialShow = false;
        resetCounter();

        // The flag was cleared at the start of this method, so !admobInterstitialShow holds here
        // and each branch is decided by the null and loaded checks alone.
        if (admobSuperHighInterstitialAd != null && admobSuperHighInterstitialAd.isLoaded() && !admobInterstitialShow) {
            Log.e(tagPriceFloor, "2017Super High interstitial is cache show!");
            admobInterstitialShow = true;
            admobSuperHighInterstitialAd.show();
        } else if (admobVeryHighInterstitialAd != null && admobVeryHighInterstitialAd.isLoaded() && !admobInterstitialShow) {
            Log.e(tagPriceFloor, "2017Very High interstitial is cache show!");
            admobInterstitialShow = true;
            admobVeryHighInterstitialAd.show();
        } else if (admobHighInterstitialAd != null && admobHighInterstitialAd.isLoaded() && !admobInterstitialShow) {
            Log.e(tagPriceFloor, "2017High interstitial is cache show!");
            admobInterstitialShow = true;
            admobHighInterstitialAd.show();
        } else if (admobMidInterstitialAd != null && admobMidInterstitialAd.isLoaded() && !admobInterstitialShow) {
            Log.e(tagPriceFloor, "2017Mid interstitial is cache show!");
            admobInterstitialShow = true;
            admobMidInterstitialAd.show();
        } else if (admobLowInterstitialAd != null && admobLowInterstitialAd.isLoaded() && !admobInterstitialShow) {
            Log.e(tagPriceFloor, "2017Low interstitial is cache show!");
            admobInterstitialShow = true;
            admobLowInterstitialAd.show();
        } else {
            // As in loadAd, this runs only when nothing is cached, and each ad's request depends
            // on its own 8000 ms window and loading state.
            if ((System.currentTimeMillis() - admobSuperHighInterstitialLastTime) > 8000 &&
                    !admobSuperHighInterstitialAd.isLoading() && !admobSuperHighInterstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                Log.e(tagPriceFloor, "2017Request a new super high Interstitial by timeout");
                admobSuperHighInterstitialAd.loadAd(adRequest);
                admobSuperHighInterstitialLastTime = System.currentTimeMillis();
            }
            if ((System.currentTimeMillis() - admobVeryHighInterstitialLastTime) > 8000 &&
                    !admobVeryHighInterstitialAd.isLoading() && !admobVeryHighInterstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                Log.e(tagPriceFloor, "2017Request a new very high Interstitial by timeout");
                admobVeryHighInterstitialAd.loadAd(adRequest);
                admobVeryHighInterstitialLastTime = System.currentTimeMillis();
            }
            if ((System.currentTimeMillis() - admobHighInterstitialLastTime) > 8000 &&
                    !admobHighInterstitialAd.isLoading() && !admobHighInterstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                Log.e(tagPriceFloor, "2017Request a new high Interstitial by timeout");
                admobHighInterstitialAd.loadAd(adRequest);
                admobHighInterstitialLastTime = System.currentTimeMillis();
            }
            if ((System.currentTimeMillis() - admobMidInterstitialLastTime) > 8000 &&
                    !admobMidInterstitialAd.isLoading() && !admobMidInterstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                Log.e(tagPriceFloor, "2017Request a new mid Interstitial by timeout");
                admobMidInterstitialAd.loadAd(adRequest);
                admobMidInterstitialLastTime = System.currentTimeMillis();
            }
            if ((System.currentTimeMillis() - admobLowInterstitialLastTime) > 8000 &&
                    !admobLowInterstitialAd.isLoading() && !admobLowInterstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                Log.e(tagPriceFloor, "2017Request a low high Interstitial by timeout");
                admobLowInterstitialAd.loadAd(adRequest);
                admobLowInterstitialLastTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Shows the best cached ad, like the show branches of showAd. It does not clear the flag or
     * the counters first and sends no requests when nothing is loaded, so in that case the flag
     * keeps its earlier value.
     */
    @Deprecated
    //廣告顯示
    public void show() {
        if (admobSuperHighInterstitialAd != null && admobSuperHighInterstitialAd.isLoaded()) {
            admobInterstitialShow = true;
            admobSuperHighInterstitialAd.show();
        } else if (admobVeryHighInterstitialAd != null && admobVeryHighInterstitialAd.isLoaded()) {
            admobInterstitialShow = true;
            admobVeryHighInterstitialAd.show();
        } else if (admobHighInterstitialAd != null && admobHighInterstitialAd.isLoaded()) {
            admobInterstitialShow = true;
            admobHighInterstitialAd.show();
        } else if (admobMidInterstitialAd != null && admobMidInterstitialAd.isLoaded()) {
            admobInterstitialShow = true;
            admobMidInterstitialAd.show();
        } else if (admobLowInterstitialAd != null && admobLowInterstitialAd.isLoaded()){
            admobInterstitialShow =true;
            admobLowInterstitialAd.show();
        }
    }

    /**
     * Returns true once sendGoToNextMessage has taken the AdNew1 path instead of messaging the
     * handler.
     */
    public boolean getFacebookSendGoToMain () {
        return isFacebookSendGoToMain;
    }

    /**
     * Called first in every onAdClosed, before that ad reloads. Only one of the two outcomes
     * happens per close: either the flag is set or a message is sent.
     */
    private void sendGoToNextMessage () {
        //關閉時要看是不是有家 facebook 廣告漏接 , 要把關閉後跳轉下一頁的功能延到 FacebookHomeInterstitial 做處理
        if(AdNew1.getInstance(mActivity).getFacebookHomeInterstitialShow()) {
            isFacebookSendGoToMain = true;
        } else {
            // Message.obtain takes a Message from the system pool. what=1 is the only code this
            // class sends, so the handler can tell a close from other messages.
            Message message = Message.obtain();
            message.what = 1;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Creates the ad with the application context. The ad unit id has to be set before loadAd is
     * called.
     */
    private void initAdmobSuperHighInterstitial(String intersititialKey) {
        if (admobSuperHighInterstitialAd == null) {
            admobSuperHighInterstitialAd = new InterstitialAd(mActivity.getApplicationContext());
            admobSuperHighInterstitialAd.setAdUnitId(intersititialKey);
            // A newly created ad is neither loading nor loaded, so this first request is always
            // sent and its time recorded.
            if (!admobSuperHighInterstitialAd.isLoading() && !admobSuperHighInterstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                admobSuperHighInterstitialAd.loadAd(adRequest);
                admobSuperHighInterstitialLastTime = System.currentTimeMillis();
            }
            admobSuperHighInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // The shown ad has been used up at this point, so it is no longer loaded and
                    // the check below normally sends a reload straight away, with no 8000 ms wait.
                    sendGoToNextMessage();
                    if (!admobSuperHighInterstitialAd.isLoading() && !admobSuperHighInterstitialAd.isLoaded()) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        Log.e(tagPriceFloor, "Request a new Super high Interstitial by Closed");
                        admobSuperHighInterstitialAd.loadAd(adRequest);
                        admobSuperHighInterstitialLastTime = System.currentTimeMillis();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e(tagPriceFloor, "Super High interstitial is FailedToLoad!" + errorCode);
                    // The count goes up before the check, so with the limit of 5 the fifth failure
                    // in a row stops the retry chain until onAdLoaded or resetCounter clears it.
                    admobSuperHighInterstitialCounter++;
                    // Retries here skip the 8000 ms throttle; the failure count is the only limit
                    // on how fast they repeat.
                    if (!admobSuperHighInterstitialAd.isLoading() && !admobSuperHighInterstitialAd.isLoaded() && admobSuperHighInterstitialCounter < 5) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        Log.e(tagPriceFloor, "Request a new Super high Interstitial by failed");
                        admobSuperHighInterstitialAd.loadAd(adRequest);
                        admobSuperHighInterstitialLastTime = System.currentTimeMillis();
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    Log.e(tagPriceFloor, "Super High interstitial click");
                }

                @Override
                public void onAdOpened() {
                    Log.e(tagPriceFloor, "Super High interstitial is Opened!");
                }

                @Override
                public void onAdLoaded() {
                    // A success resets the count, so a later run of failures gets the full five
                    // attempts again.
                    admobSuperHighInterstitialCounter = 0;
                    Log.e(tagPriceFloor, "Super High interstitial is Loaded!");
                }
            });
        }
    }

    /**
     * Same setup as the super high ad, using the very high fields and its own counter and
     * timestamp.
     */
    private void initAdmobVeryHighInterstitial(String intersititialKey) {
        if (admobVeryHighInterstitialAd == null) {
            admobVeryHighInterstitialAd = new InterstitialAd(mActivity.getApplicationContext());
            admobVeryHighInterstitialAd.setAdUnitId(intersititialKey);
            if (!admobVeryHighInterstitialAd.isLoading() && !admobVeryHighInterstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                admobVeryHighInterstitialAd.loadAd(adRequest);
                admobVeryHighInterstitialLastTime = System.currentTimeMillis();
            }
            admobVeryHighInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Same close handling as super high: notify first, then reload this ad if it
                    // is free.
                    sendGoToNextMessage();
                    if (!admobVeryHighInterstitialAd.isLoading() && !admobVeryHighInterstitialAd.isLoaded()) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        Log.e(tagPriceFloor, "Request a new Very high Interstitial by Closed");
                        admobVeryHighInterstitialAd.loadAd(adRequest);
                        admobVeryHighInterstitialLastTime = System.currentTimeMillis();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e(tagPriceFloor, "Very High interstitial is FailedToLoad!" + errorCode);
                    // Same count-then-check retry limit as super high: at most five failed
                    // attempts in a row.
                    admobVeryHighInterstitialCounter++;
                    if (!admobVeryHighInterstitialAd.isLoading() && !admobVeryHighInterstitialAd.isLoaded() && admobVeryHighInterstitialCounter < 5) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        Log.e(tagPriceFloor, "Request a new Very high Interstitial by failed");
                        admobVeryHighInterstitialAd.loadAd(adRequest);
                        admobVeryHighInterstitialLastTime = System.currentTimeMillis();
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    Log.e(tagPriceFloor, "Very High interstitial click");
                }

                @Override
                public void onAdOpened() {
                    Log.e(tagPriceFloor, "Very High interstitial is Opened!");
                }

                @Override
                public void onAdLoaded() {
                    admobVeryHighInterstitialCounter = 0;
                    Log.e(tagPriceFloor, "Very High interstitial is Loaded!");
                }
            });
        }
    }

    /**
     * Same setup as the super high ad, using the high fields.
     */
    private void initAdmobHighInterstitial(String intersititialKey) {
        if (admobHighInterstitialAd == null) {
            admobHighInterstitialAd = new InterstitialAd(mActivity.getApplicationContext());
            admobHighInterstitialAd.setAdUnitId(intersititialKey);
            if (!admobHighInterstitialAd.isLoading() && !admobHighInterstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                admobHighInterstitialAd.loadAd(adRequest);
                admobHighInterstitialLastTime = System.currentTimeMillis();
            }
            admobHighInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    sendGoToNextMessage();
                    if (!admobHighInterstitialAd.isLoading() && !admobHighInterstitialAd.isLoaded()) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        Log.e(tagPriceFloor, "Request a new high Interstitial by Closed");
                        admobHighInterstitialAd.loadAd(adRequest);
                        admobHighInterstitialLastTime = System.currentTimeMillis();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e(tagPriceFloor, "High interstitial is FailedToLoad!" + errorCode);
                    // Same retry rule: the count is incremented first, then another attempt is
                    // made only while it is below 5.
                    admobHighInterstitialCounter++;
                    if (!admobHighInterstitialAd.isLoading() && !admobHighInterstitialAd.isLoaded() && admobHighInterstitialCounter < 5) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        Log.e(tagPriceFloor, "Request a new high Interstitial by failed");
                        admobHighInterstitialAd.loadAd(adRequest);
                        admobHighInterstitialLastTime = System.currentTimeMillis();
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    Log.e(tagPriceFloor, "High interstitial click");
                }

                @Override
                public void onAdOpened() {
                    Log.e(tagPriceFloor, "High interstitial is Opened!");
                }

                @Override
                public void onAdLoaded() {
                    admobHighInterstitialCounter = 0;
                    Log.e(tagPriceFloor, "High interstitial is Loaded!");
                }
            });
        }
    }

    /**
     * Same setup as the super high ad, using the mid fields.
     */
    private void initAdmobMidInterstitial(String intersititialKey) {
        if (admobMidInterstitialAd == null) {
            admobMidInterstitialAd = new InterstitialAd(mActivity.getApplicationContext());
            admobMidInterstitialAd.setAdUnitId(intersititialKey);
            if (!admobMidInterstitialAd.isLoading() && !admobMidInterstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                admobMidInterstitialAd.loadAd(adRequest);
                admobMidInterstitialLastTime = System.currentTimeMillis();
            }
            admobMidInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    sendGoToNextMessage();
                    if (!admobMidInterstitialAd.isLoading() && !admobMidInterstitialAd.isLoaded()) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        Log.e(tagPriceFloor, "Request a new mid Interstitial by Closed");
                        admobMidInterstitialAd.loadAd(adRequest);
                        admobMidInterstitialLastTime = System.currentTimeMillis();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e(tagPriceFloor, "Mid interstitial is FailedToLoad!" + errorCode);
                    admobMidInterstitialCounter++;
                    // The counter test comes first here, but since all three conditions must hold,
                    // the result is the same as the other ads' ordering.
                    if (admobMidInterstitialCounter < 5 && !admobMidInterstitialAd.isLoading() && !admobMidInterstitialAd.isLoaded()) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        Log.e(tagPriceFloor, "Request a new mid Interstitial by failed");
                        admobMidInterstitialAd.loadAd(adRequest);
                        admobMidInterstitialLastTime = System.currentTimeMillis();
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    Log.e(tagPriceFloor, "Mid interstitial click");
                }

                @Override
                public void onAdOpened() {
                    Log.e(tagPriceFloor, "Mid interstitial is Opened!");
                }

                @Override
                public void onAdLoaded() {
                    // Clears the mid failure count once a load succeeds.
                    admobMidInterstitialCounter = 0;
                    Log.e(tagPriceFloor, "Mid interstitial is Loaded!");
                }
            });
        }
    }

    /**
     * Same setup as the super high ad, using the low fields. As the last of the five, this ad is
     * the final fallback in every show chain.
     */
    private void initAdmobLowInterstitial(String intersititialKey) {
        if (admobLowInterstitialAd == null) {
            admobLowInterstitialAd = new InterstitialAd(mActivity.getApplicationContext());
            admobLowInterstitialAd.setAdUnitId(intersititialKey);
            if (!admobLowInterstitialAd.isLoading() && !admobLowInterstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                admobLowInterstitialAd.loadAd(adRequest);
                admobLowInterstitialLastTime = System.currentTimeMillis();
            }
            admobLowInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    sendGoToNextMessage();
                    if (!admobLowInterstitialAd.isLoading() && !admobLowInterstitialAd.isLoaded()) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        Log.e(tagPriceFloor, "Request a new low Interstitial by Closed");
                        admobLowInterstitialAd.loadAd(adRequest);
                        admobLowInterstitialLastTime = System.currentTimeMillis();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e(tagPriceFloor, "Low interstitial is FailedToLoad!" + errorCode);
                    admobLowInterstitialCounter++;
                    // As for mid, the retry stops after five failures in a row.
                    if (admobLowInterstitialCounter < 5 && !admobLowInterstitialAd.isLoading() && !admobLowInterstitialAd.isLoaded()) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        Log.e(tagPriceFloor, "Request a new Low Interstitial by failed");
                        admobLowInterstitialAd.loadAd(adRequest);
                        admobLowInterstitialLastTime = System.currentTimeMillis();
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    Log.e(tagPriceFloor, "Low interstitial click");
                }

                @Override
                public void onAdOpened() {
                    Log.e(tagPriceFloor, "Low interstitial is Opened!");
                }

                @Override
                public void onAdLoaded() {
                    // Clears the low failure count once a load succeeds.
                    admobLowInterstitialCounter = 0;
                    Log.e(tagPriceFloor, "Low interstitial is Loaded!");
                }
            });
        }
    }

    /**
     * Called at the start of loadAd, loadAd1 and showAd, so every public load or show request
     * restarts all five retry budgets at 0.
     */
    private void resetCounter () {
        admobSuperHighInterstitialCounter = 0;
        admobVeryHighInterstitialCounter = 0;
        admobHighInterstitialCounter = 0;
        admobMidInterstitialCounter = 0;
        admobLowInterstitialCounter = 0;
    }
}
