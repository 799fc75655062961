package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's Ad: what the listeners' callbacks name. No ad ever
 * loads, so no callback fires.
 */
public interface Ad {
}
