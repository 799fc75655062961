package com.qualarel.zphoto.ad.noadlib.callback;

/**
 * Stand-in for the billing library's PayPalCallBack: what RCNoAd reports to its screen.
 */
public interface PayPalCallBack {

    /** A purchase went through. */
    void onSuccess();

    /** The shop's price of the sku, ready to show. */
    void onLoadSkuPrice(String priceStr);

    /** Something failed; msg is shown to the user. */
    void onHandlerError(String msg);

    /** An earlier purchase of the sku was found again. */
    void onRestorePurchase();
}
