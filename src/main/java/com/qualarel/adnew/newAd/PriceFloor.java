/*
 * Keeps one AdMob interstitial ad for each of five price tiers, from super high down to low, and
 * shows the highest tier that has an ad ready. Building the single instance through getInstance
 * runs init, which creates every tier's ad, sends its first request and attaches a listener. The
 * listener reloads the ad after it is closed, retries after a failed load up to a limit, and may
 * show the ad as soon as it loads. All state is static and shared: the five ads, each tier's last
 * request time and failure counter, and two flags. The autoShow flag arms an automatic show, and
 * the show flag records that a show has already happened since the last loadAd. loadAd either
 * shows a ready ad in tier order or, when none is ready, requests new ads for tiers that have
 * waited long enough.
 */
package com.qualarel.adnew.newAd;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * 按价格档位依次加载和展示 admob interstitial 广告
 */
@Deprecated
public class PriceFloor {
    //base 逻辑单例模式
    private static PriceFloor instance;

    /**
     * Private so that instances are made only through getInstance. mActivity must be set before
     * init, because every InterstitialAd is created from its application context.
     */
    private PriceFloor(Activity activity) {
        mActivity = activity;
        // Building the instance sends the first load request for all five tiers, so ads start
        // loading before the first loadAd call.
        init();
    }

    public static PriceFloor getInstance(Activity activity) {
        // Only the first caller's Activity is used to build the ads, because init runs only inside
        // the constructor.
        if (instance == null) {
            instance = new PriceFloor(activity);
        } else {
            // The instance is built only once. A later Activity replaces only the static
            // mActivity. The InterstitialAd objects hold the application context, not an Activity.
            mActivity = activity;
        }
        return instance;
    }

    //////////////////////////////////
    public static Activity mActivity;
    /**
     * Set to true by every show call in this class and cleared only by loadAd. While it is true,
     * onAdLoaded will not auto show, so one loadAd round shows at most one automatic ad.
     */
    public static boolean admobInterstitialShow;

    /**
     * Log tag shared by every log line in this class.
     */
    private static String tagPriceFloor = "Ad_PRICE_FLOOR";

    /**
     * Armed by loadAd(true) or setAutoShow. The first tier whose onAdLoaded sees it armed, with no
     * show yet in the round, disarms it and shows its own ad.
     */
    private static boolean admobInterstitialAutoShow;

    //admob super high floor
    private static InterstitialAd admobSuperHighInterstitialAd;
    /**
     * Time in milliseconds from System.currentTimeMillis of the tier's latest load request. loadAd
     * sends a new request only when more than 8000 ms have passed since then.
     */
    private static long admobSuperHighInterstitialLastTime;
    /**
     * Failed loads in a row for this tier. The failure callback increments it before checking it
     * is below 5, so the first request plus four retries make five attempts before retrying stops.
     * For example, the fifth failure raises it to 5 and no new request is sent.
     */
    private static int admobSuperHighInterstitialCounter = 0;

    //admob very high floor
    private static InterstitialAd admobVeryHighInterstitialAd;
    /**
     * Same roles as the super high tier's time and counter, for the very high tier.
     */
    private static long admobVeryHighInterstitialLastTime;
    private static int admobVeryHighInterstitialCounter = 0;

    //admob high floor
    private static InterstitialAd admobHighInterstitialAd;
    /**
     * Same roles as the super high tier's time and counter, for the high tier.
     */
    private static long admobHighInterstitialLastTime;
    private static int admobHighInterstitialCounter = 0;

    //admob mid floor
    private static InterstitialAd admobMidInterstitialAd;
    /**
     * Same roles as the super high tier's time and counter, for the mid tier.
     */
    private static long admobMidInterstitialLastTime;
    private static int admobMidInterstitialCounter = 0;

    //admob low floor
    private static InterstitialAd admobLowInterstitialAd;
    /**
     * Same roles as the super high tier's time and counter, for the low tier.
     */
    private static long admobLowInterstitialLastTime;
    private static int admobLowInterstitialCounter = 0;


    /**
     * Each call receives the ad unit id for its tier and does nothing if that tier's ad already
     * exists. The five first requests go out in order from the highest tier to the lowest.
     */
    private void init() {
        initAdmobSuperHighInterstitial("YOUR_SUPER_HIGH_INTERSTITIAL_AD_UNIT_ID");
        initAdmobVeryHighInterstitial("YOUR_VERY_HIGH_INTERSTITIAL_AD_UNIT_ID");
        initAdmobHighInterstitial("YOUR_HIGH_INTERSTITIAL_AD_UNIT_ID");
        initAdmobMidInterstitial("YOUR_MID_INTERSTITIAL_AD_UNIT_ID");
        initAdmobLowInterstitial("YOUR_LOW_INTERSTITIAL_AD_UNIT_ID");
    }

    /**
     * 设置自动显示标记
     */
    @Deprecated
    public void setAutoShow() {
        // Arms only the auto-show flag and leaves the show flag as it is. If an ad was already
        // shown since the last loadAd, no ad will auto show until loadAd clears that flag.
        admobInterstitialAutoShow = true;
    }

    /**
     * 是否可以展示interstitial广告
     */
    @Deprecated
    public boolean isLoaded() {
        // Has no null checks because it is called on the instance, and the constructor's init has
        // created all five ads by then. Returns true when any one tier has an ad ready.
        if (admobSuperHighInterstitialAd.isLoaded() || admobVeryHighInterstitialAd.isLoaded() || admobHighInterstitialAd.isLoaded() || admobMidInterstitialAd.isLoaded() || admobLowInterstitialAd.isLoaded()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 可以设置自动展示
     *
     * @param isAutoShow 是否自动展示
     */
    public void loadAd(boolean isAutoShow) {
        // Clearing the show flag starts a new round in which one ad may be shown, and resetting
        // the counters lets tiers that stopped after five failures retry again.
        admobInterstitialAutoShow = isAutoShow;
        admobInterstitialShow = false;
        resetCounter();
        // Checks the tiers from highest to lowest and shows only the first ready one. For example,
        // if only the mid and low ads are loaded, mid is shown and low stays cached. A shown ad is
        // reloaded in its own onAdClosed callback, not here.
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
            // Reached only when no tier has an ad ready. Each tier is requested on its own if more
            // than 8000 ms have passed since its last request and it is neither loading nor
            // loaded. For example, a request at t=10000 blocks calls at t=15000 but allows a new
            // one at t=18001. If autoShow is armed, the first of these to load shows itself.
            if (System.currentTimeMillis() - admobSuperHighInterstitialLastTime > 8000 && !admobSuperHighInterstitialAd.isLoading() && !admobSuperHighInterstitialAd.isLoaded()) {
                // A fresh AdRequest is built for every load call in this class.
                AdRequest adRequest = new AdRequest.Builder().build();
                Log.e(tagPriceFloor, "Request a new super high Interstitial by timeout");
                admobSuperHighInterstitialAd.loadAd(adRequest);
                // Stamping the time after the request restarts the 8000 ms wait for this tier.
                admobSuperHighInterstitialLastTime = System.currentTimeMillis();
            }
            if (System.currentTimeMillis() - admobVeryHighInterstitialLastTime > 8000 && !admobVeryHighInterstitialAd.isLoading() && !admobVeryHighInterstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                Log.e(tagPriceFloor, "Request a new very high Interstitial by timeout");
                admobVeryHighInterstitialAd.loadAd(adRequest);
                admobVeryHighInterstitialLastTime = System.currentTimeMillis();
            }
            // Same throttled request as for the higher tiers. Every tier is checked, not only the
            // first idle one, so several tiers can load at once.
            if (System.currentTimeMillis() - admobHighInterstitialLastTime > 8000 && !admobHighInterstitialAd.isLoading() && !admobHighInterstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                Log.e(tagPriceFloor, "Request a new high Interstitial by timeout");
                admobHighInterstitialAd.loadAd(adRequest);
                admobHighInterstitialLastTime = System.currentTimeMillis();
            }
            if (System.currentTimeMillis() - admobMidInterstitialLastTime > 8000 && !admobMidInterstitialAd.isLoading() && !admobMidInterstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                Log.e(tagPriceFloor, "Request a new mid Interstitial by timeout");
                admobMidInterstitialAd.loadAd(adRequest);
                admobMidInterstitialLastTime = System.currentTimeMillis();
            }
            // The lowest tier gets the same throttled request, so a ready ad can still come from
            // it when all higher tiers fail.
            if (System.currentTimeMillis() - admobLowInterstitialLastTime > 8000 && !admobLowInterstitialAd.isLoading() && !admobLowInterstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                Log.e(tagPriceFloor, "Request a low high Interstitial by timeout");
                admobLowInterstitialAd.loadAd(adRequest);
                admobLowInterstitialLastTime = System.currentTimeMillis();
            }
        }
    }

    @Deprecated
    public void show() {
        // Uses the same tier order as loadAd but never loads, disarms autoShow or resets counters.
        // It does nothing when no tier is ready.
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
        } else if (admobLowInterstitialAd != null && admobLowInterstitialAd.isLoaded()) {
            admobInterstitialShow = true;
            admobLowInterstitialAd.show();
        }
    }

    /**
     * create admob super high interstitial ad
     */
    private void initAdmobSuperHighInterstitial(String intersititialKey) {
        // Create the interstitial.
        if (admobSuperHighInterstitialAd == null) {
            // Runs only while this tier's static ad is null, so the ad and its listener are built
            // once, and later init calls keep the existing ad.
            admobSuperHighInterstitialAd = new InterstitialAd(mActivity.getApplicationContext());
            admobSuperHighInterstitialAd.setAdUnitId(intersititialKey);
            // A newly built ad is neither loading nor loaded, so this first request is sent.
            // Setting the time here stops loadAd from requesting this tier again within 8000 ms.
            if (!admobSuperHighInterstitialAd.isLoading() && !admobSuperHighInterstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                admobSuperHighInterstitialAd.loadAd(adRequest);
                admobSuperHighInterstitialLastTime = System.currentTimeMillis();
            }
            // Every callback below refers to the static field, so it always acts on this tier's
            // single ad.
            admobSuperHighInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // A shown interstitial cannot be shown again, so closing it starts a new load
                    // to refill the tier. The show flag stays set until the next loadAd, so this
                    // reload never auto shows in the same round.
                    if (!admobSuperHighInterstitialAd.isLoading() && !admobSuperHighInterstitialAd.isLoaded()) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        Log.e(tagPriceFloor, "Request a new Super high Interstitial by onAdClosed");
                        admobSuperHighInterstitialAd.loadAd(adRequest);
                        admobSuperHighInterstitialLastTime = System.currentTimeMillis();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e(tagPriceFloor, "Super High interstitial is FailedToLoad!" + errorCode);
                    // Incremented before the limit check, so failures 1 to 4 each send a retry and
                    // the fifth stops them. The count is cleared by a successful load or by
                    // loadAd.
                    admobSuperHighInterstitialCounter++;
                    if (!admobSuperHighInterstitialAd.isLoading() && !admobSuperHighInterstitialAd.isLoaded() && admobSuperHighInterstitialCounter < 5) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        Log.e(tagPriceFloor, "Request a new Super high Interstitial by failed");
                        admobSuperHighInterstitialAd.loadAd(adRequest);
                        admobSuperHighInterstitialLastTime = System.currentTimeMillis();
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    // This callback is logged as a click on the ad.
                    Log.e(tagPriceFloor, "Super High interstitial click");
                }

                @Override
                public void onAdOpened() {
                    Log.e(tagPriceFloor, "Super High interstitial onAdOpened");
                }

                public void onAdLoaded() {
                    // A successful load clears the failure count, so later failures get a full
                    // five attempts again.
                    admobSuperHighInterstitialCounter = 0;
                    Log.e(tagPriceFloor, "Super High interstitial onAdLoaded!");
                    // The first tier to finish loading wins the automatic show, whatever its
                    // price. For example, after loadAd(true) with nothing cached, if low loads
                    // before super high, low is shown, and super high only caches when it loads
                    // because the show flag is already set.
                    if (admobInterstitialAutoShow && !admobInterstitialShow) {
                        admobInterstitialAutoShow = false;
                        admobInterstitialShow = true;
                        Log.e(tagPriceFloor, "2016Super High interstitial is auto show!");
                        admobSuperHighInterstitialAd.show();
                    }
                }
            });
        }
    }

    /**
     * create admob very high interstitial ad
     */
    private void initAdmobVeryHighInterstitial(String intersititialKey) {

        // Create the interstitial.
        if (admobVeryHighInterstitialAd == null) {
            // Built once, like the super high tier, from the same application context.
            admobVeryHighInterstitialAd = new InterstitialAd(mActivity.getApplicationContext());
            admobVeryHighInterstitialAd.setAdUnitId(intersititialKey);
            if (!admobVeryHighInterstitialAd.isLoading() && !admobVeryHighInterstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                admobVeryHighInterstitialAd.loadAd(adRequest);
                // Seeds the very high tier's 8000 ms throttle used by loadAd.
                admobVeryHighInterstitialLastTime = System.currentTimeMillis();
            }
            admobVeryHighInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Refills the tier after its shown ad is closed, unless a load is already
                    // running or an ad is ready.
                    if (!admobVeryHighInterstitialAd.isLoading() && !admobVeryHighInterstitialAd.isLoaded()) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        Log.e(tagPriceFloor, "Request a new Very high Interstitial by onAdClosed");
                        admobVeryHighInterstitialAd.loadAd(adRequest);
                        admobVeryHighInterstitialLastTime = System.currentTimeMillis();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e(tagPriceFloor, "Very High interstitial is FailedToLoad!" + errorCode);
                    // Same five-attempt retry limit as the super high tier.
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
                    Log.e(tagPriceFloor, "Very High interstitial onAdOpened!");
                }

                public void onAdLoaded() {
                    admobVeryHighInterstitialCounter = 0;
                    Log.e(tagPriceFloor, "Very High interstitial onAdLoaded!");
                    // Auto shows only if no tier has shown yet this round. Disarming the flag
                    // first keeps the other tiers' later loads from showing as well.
                    if (admobInterstitialAutoShow && !admobInterstitialShow) {
                        admobInterstitialAutoShow = false;
                        admobInterstitialShow = true;
                        Log.e(tagPriceFloor, "2016Very High interstitial is auto show!");
                        admobVeryHighInterstitialAd.show();
                    }
                }
            });
        }
    }

    /**
     * create admob high interstitial ad
     */
    private void initAdmobHighInterstitial(String intersititialKey) {

        // Create the interstitial.
        if (admobHighInterstitialAd == null) {
            // Built once, like the higher tiers, from the application context.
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
                    // Refills the high tier after its ad is closed.
                    if (!admobHighInterstitialAd.isLoading() && !admobHighInterstitialAd.isLoaded()) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        Log.e(tagPriceFloor, "Request a new high Interstitial by onAdClosed");
                        admobHighInterstitialAd.loadAd(adRequest);
                        admobHighInterstitialLastTime = System.currentTimeMillis();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e(tagPriceFloor, "High interstitial is FailedToLoad!" + errorCode);
                    // Same count and five-attempt limit as the higher tiers.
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
                    Log.e(tagPriceFloor, "High interstitial onAdOpened!");
                }

                public void onAdLoaded() {
                    admobHighInterstitialCounter = 0;
                    Log.e(tagPriceFloor, "High interstitial onAdLoaded!");
                    // Same first-loaded-wins auto show as the other tiers.
                    if (admobInterstitialAutoShow && !admobInterstitialShow) {
                        admobInterstitialAutoShow = false;
                        admobInterstitialShow = true;
                        Log.e(tagPriceFloor, "2016High interstitial is auto show!");
                        admobHighInterstitialAd.show();
                    }
                }
            });
        }
    }

    /**
     * create admob mid interstitial ad
     */
    private void initAdmobMidInterstitial(String intersititialKey) {
        // Create the interstitial.
        if (admobMidInterstitialAd == null) {
            // Built once from the application context, like the other tiers.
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
                    // Refills the mid tier after its ad is closed.
                    if (!admobMidInterstitialAd.isLoading() && !admobMidInterstitialAd.isLoaded()) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        Log.e(tagPriceFloor, "Request a new mid Interstitial by onAdClosed");
                        admobMidInterstitialAd.loadAd(adRequest);
                        admobMidInterstitialLastTime = System.currentTimeMillis();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e(tagPriceFloor, "Mid interstitial is FailedToLoad!" + errorCode);
                    admobMidInterstitialCounter++;
                    // The counter is tested before the ad state here. The result matches the other
                    // tiers: at most five attempts until the count is cleared.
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
                    Log.e(tagPriceFloor, "Mid interstitial is onAdOpened!");
                }

                public void onAdLoaded() {
                    admobMidInterstitialCounter = 0;
                    Log.e(tagPriceFloor, "Mid interstitial is onAdLoaded!");
                    // Same first-loaded-wins auto show as the other tiers.
                    if (admobInterstitialAutoShow && !admobInterstitialShow) {
                        admobInterstitialAutoShow = false;
                        admobInterstitialShow = true;
                        Log.e(tagPriceFloor, "2016Mid interstitial is auto show!");
                        admobMidInterstitialAd.show();
                    }
                }
            });
        }
    }

    /**
     * create admob low interstitial ad
     */
    private void initAdmobLowInterstitial(String intersititialKey) {

        // Create the interstitial.
        if (admobLowInterstitialAd == null) {
            // Built once from the application context, like the other tiers.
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
                    // Refills the low tier after its ad is closed.
                    if (!admobLowInterstitialAd.isLoading() && !admobLowInterstitialAd.isLoaded()) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        Log.e(tagPriceFloor, "Request a new low Interstitial by onAdClosed");
                        admobLowInterstitialAd.loadAd(adRequest);
                        admobLowInterstitialLastTime = System.currentTimeMillis();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e(tagPriceFloor, "Low interstitial is FailedToLoad!" + errorCode);
                    admobLowInterstitialCounter++;
                    // The counter is tested first, as in the mid tier, which gives the same
                    // five-attempt limit.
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
                    Log.e(tagPriceFloor, "Low interstitial onAdOpened!");
                }

                public void onAdLoaded() {
                    admobLowInterstitialCounter = 0;
                    Log.e(tagPriceFloor, "Low interstitial onAdLoaded!");
                    // Same auto-show rule, so a low-tier ad can be the one shown automatically if
                    // it loads first.
                    if (admobInterstitialAutoShow && !admobInterstitialShow) {
                        admobInterstitialAutoShow = false;
                        admobInterstitialShow = true;
                        Log.e(tagPriceFloor, "2016Low interstitial is auto show!");
                        admobLowInterstitialAd.show();
                    }
                }
            });
        }
    }

    /**
     * Called only from loadAd. Zeroing every counter lets each tier make five attempts again in
     * the new round, including tiers that had stopped retrying.
     */
    private void resetCounter() {
        admobSuperHighInterstitialCounter = 0;
        admobVeryHighInterstitialCounter = 0;
        admobHighInterstitialCounter = 0;
        admobMidInterstitialCounter = 0;
        admobLowInterstitialCounter = 0;
    }

}
