/*
 * Application object that sets up process-wide services at startup and keeps a static handle to
 * itself. onCreate stores the instance, registers with the FCM helper, initializes result
 * resolution, directories, image loading and base values, and installs an Analytics exception
 * reporter. Trackers are created lazily and cached per TrackerName. It also keeps a list of open
 * activities so exit can finish them all at once, and it signs Instagram data with a key from
 * resources.
 */
package com.qualarel.nocroppics;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.qualarel.nocroppics.R;
import com.qualarel.nocroppics.utils.LegoGcmInterface;
import com.qualarel.stfcmlibrary.data.FcmServerUtilities;
import com.qualarel.zphoto.manager.AppDataInitManager;
import com.qualarel.zphoto.manager.ImageLoaderHelper;
import com.qualarel.zphoto.utils.BaseValuesUtils;
import com.qualarel.zphoto.utils.NoCropUtils;
import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class MyPhotoApplication extends MultiDexApplication {
    private static MyPhotoApplication mApplication;
    // GoogleAnalytics
    private static final String GA_PROPERTY_ID = "UA-00000000-0";
    public static final String PANEL_OPTIONS_POSITION = "intent.zphoto.options.position";
    public static final String BACKUP_AD_ACTION = "intent.zphoto.bkbuy.ad";

    public static boolean isShowPannelAd = false;
    public static String mPrice = "";
    public static String mPackageName = "";

    /**
     * Define the tracker
     *
     */
    public enum TrackerName {
        APP_TRACKER,// Tracker used only in this app.
        GLOBAL_TRACKER,// Tracker used by all the apps from a company.
    }

    // Trackers, one per tracker name
    private HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
    private Typeface mTitleTypeface;
    public List<Activity> mActivityList = new LinkedList<Activity>();

    /**
     * Loads the typeface from assets on the first call and caches it, so later calls return the
     * same instance.
     */
    public Typeface getActionbarTitleTypeface() {
        if (mTitleTypeface == null) {
            mTitleTypeface = Typeface.createFromAsset(getAssets(), "raleway_thin.ttf");
            return mTitleTypeface;
        } else {
            return mTitleTypeface;
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run here, before onCreate, so that classes in secondary dex
        // files can load during startup.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getApplication and signInstagram work for the rest of startup; both see
        // null before this line runs.
        mApplication = this;
        try {
            // A registration failure is caught and printed so the remaining initialization still
            // runs.
            FcmServerUtilities.register(this, new LegoGcmInterface());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mPackageName = getPackageName();
        com.qualarel.zphoto.Constants.initResultResolution(this);
        try {
            // Forces AsyncTask's static initialization to run on the main thread at startup; any
            // Throwable is ignored.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            // ignored.
        }
        AppDataInitManager.getInstance().initDir();
        // Runs after directory and resolution setup, so exceptions thrown before this point are
        // not seen by the reporter.
        initUnCatchExceptionHandler();
        ImageLoaderHelper.getInstance().config();
        BaseValuesUtils.setValuesSet(this);
    }


    private void initUnCatchExceptionHandler() {
        // ExceptionReporter sends uncaught exceptions to the app tracker and then hands them to
        // the previous default handler, so the normal crash behaviour still follows.
        Thread.UncaughtExceptionHandler myHandler = new ExceptionReporter(
                getTracker(TrackerName.APP_TRACKER),
                Thread.getDefaultUncaughtExceptionHandler(),
                this);
        Thread.setDefaultUncaughtExceptionHandler(myHandler);
    }

    public static MyPhotoApplication getApplication() {
        return mApplication;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Creates one tracker per name on the first request and caches it; synchronized so concurrent
     * callers share one instance. Both names use the same property ID. Only APP_TRACKER gets a
     * 300-second session timeout, automatic activity tracking, advertising ID collection and
     * exception reporting.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            // Google analytics initialization
            Tracker t = GoogleAnalytics.getInstance(this).newTracker(GA_PROPERTY_ID);
            if (trackerId == TrackerName.APP_TRACKER) {
                t.setSessionTimeout(300);
                t.enableAutoActivityTracking(true);
                t.enableAdvertisingIdCollection(true);
                t.enableExceptionReporting(true);
            }

            mTrackers.put(trackerId, t);

        }
        return mTrackers.get(trackerId);
    }

    public static String signInstagram(String data) {
        // Uses the instagram_client_secret string resource as the key for NoCropUtils.hmacSHA512.
        // It depends on mApplication, so it throws NullPointerException if called before onCreate.
        return NoCropUtils.hmacSHA512(data, mApplication.getResources().getString(R.string.instagram_client_secret));
    }

    public void addActivity(Activity activity) {
        mActivityList.add(activity);
    }

    public synchronized void exit() {
        // Finishes every registered activity, then clears the list so the finished activities are
        // no longer held.
        for (Activity activity : mActivityList) {
            activity.finish();
        }
        mActivityList.clear();
    }

    public synchronized void removeElement(Activity activity) {
        // The size check skips the call on an empty list; removing an activity that is not in the
        // list leaves the list unchanged.
        if (mActivityList != null && mActivityList.size() > 0)
            mActivityList.remove(activity);
    }
}
