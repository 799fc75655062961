package com.google.android.gms.analytics;

import java.util.Map;

/**
 * Stand-in for Google Analytics' Tracker: keeps its settings and the screen name, and accepts
 * and drops every hit (no analytics service here).
 */
public class Tracker {

    private final String mTrackingId;
    private long mSessionTimeout;
    private boolean mAutoActivityTracking;
    private boolean mAdvertisingIdCollection;
    private boolean mExceptionReporting;
    private String mScreenName;

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    public void setSessionTimeout(long seconds) {
        mSessionTimeout = seconds;
    }

    public void enableAutoActivityTracking(boolean enabled) {
        mAutoActivityTracking = enabled;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        mAdvertisingIdCollection = enabled;
    }

    public void enableExceptionReporting(boolean enabled) {
        mExceptionReporting = enabled;
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    /** Accepts the hit and drops it: there is no analytics service to send it to. */
    public void send(Map<String, String> params) {
    }
}
