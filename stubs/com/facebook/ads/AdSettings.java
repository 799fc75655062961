package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's AdSettings: no ad video ever plays, so autoplay is off.
 */
public class AdSettings {

    public static boolean isVideoAutoplay() {
        return false;
    }

    public static boolean isVideoAutoplayOnMobile() {
        return false;
    }
}
