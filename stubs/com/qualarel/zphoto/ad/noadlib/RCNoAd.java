package com.qualarel.zphoto.ad.noadlib;

import android.app.Activity;

import com.qualarel.zphoto.ad.noadlib.callback.PayPalCallBack;

/**
 * Stand-in for the billing library's RCNoAd (the "remove ads" purchase of one sku): there is no
 * shop here, so it answers unpaid. No price is loaded, no purchase ever succeeds and a restore
 * finds nothing; both report onHandlerError.
 */
public class RCNoAd {

    private Activity mActivity;
    private final String mSku;
    private PayPalCallBack mCallBack;
    private final BillingHelper mHelper = new BillingHelper();

    public RCNoAd(Activity activity, String sku, PayPalCallBack callBack) {
        mActivity = activity;
        mSku = sku;
        mCallBack = callBack;
    }

    public BillingHelper getHelpher() {
        return mHelper;
    }

    /** Buying the sku: there is no shop, so it fails. */
    public void purchase() {
        if (mCallBack != null) {
            mCallBack.onHandlerError("Purchase is not available");
        }
    }

    /** Looking for an earlier purchase of the sku: there is none. */
    public void restorePurchase() {
        if (mCallBack != null) {
            mCallBack.onHandlerError("No purchase to restore");
        }
    }

    /** Drops the activity and the callback; later calls report nothing. */
    public void release() {
        mActivity = null;
        mCallBack = null;
    }
}
