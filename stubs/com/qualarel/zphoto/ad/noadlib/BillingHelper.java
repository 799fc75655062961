package com.qualarel.zphoto.ad.noadlib;

import android.content.Intent;

/**
 * Stand-in for the billing library's helper behind RCNoAd.getHelpher(): it would take the result
 * of a purchase screen. No purchase screen is ever opened here, so no result is its own.
 */
public class BillingHelper {

    BillingHelper() {
    }

    /** Returns false: the result belongs to the activity, not to a purchase. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
