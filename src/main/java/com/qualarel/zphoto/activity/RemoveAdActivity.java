/*
 * Screen that offers an in-app purchase to remove ads. An RCNoAd is created in onStart with the
 * product id and mPayComplete, released in onStop, and its helper receives activity results. The
 * callback shows and caches the loaded price, and reports errors as toasts. Success or restore
 * broadcasts the ad-removal intent, and restore first saves the no-ad flag.
 */
package com.qualarel.zphoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.qualarel.nocroppics.MyPhotoApplication;
import com.qualarel.nocroppics.R;
import com.qualarel.zphoto.ad.noadlib.RCNoAd;
import com.qualarel.zphoto.ad.noadlib.callback.PayPalCallBack;
import com.qualarel.zphoto.ad.noadlib.util.SpUtil;
import com.qualarel.zphoto.utils.DensityUtil;
import com.qualarel.zphoto.utils.ToastUtils;

public class RemoveAdActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton mBtnClose;
    private RCNoAd mPayPal;
    private TextView mPayTextView;
    /**
     * It is 0 below API level 21 and 200 from API 21 on, as set in onCreate.
     */
    private long delayMillis = 0;
    /**
     * Time of the last pay tap that started a purchase; used for the 500 ms guard in onClick.
     */
    private long lastClick = 0;

    PayPalCallBack mPayComplete = new PayPalCallBack() {
        @Override
        public void onSuccess() {
            hideAd();
        }

        @Override
        public void onLoadSkuPrice(String priceStr) {
            // The price is kept in a static field so that the next opening of this screen can show
            // it at once.
            MyPhotoApplication.mPrice = priceStr;
            mPayTextView.setText("Remove Ads " + priceStr);
        }

        @Override
        public void onHandlerError(String msg) {
            ToastUtils.showToast(RemoveAdActivity.this, msg, Toast.LENGTH_SHORT);
        }

        @Override
        public void onRestorePurchase() {
            // Only the restore path stores the value 1 through SpUtil; onSuccess only broadcasts.
            SpUtil.saveNoAdData(getApplicationContext(),1);
            ToastUtils.showToast(RemoveAdActivity.this,getResources().getString(R.string.options_ads_restore_success),Toast.LENGTH_SHORT);
            hideAd();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_more_ads_layout);

        mBtnClose = (ImageButton) findViewById(R.id.ib_close);
        mPayTextView = (TextView) findViewById(R.id.tv_paypal_btn);

        mBtnClose.setOnClickListener(this);
        mPayTextView.setOnClickListener(this);

        // A price cached by an earlier load is shown at once; otherwise the layout's own text
        // stays until onLoadSkuPrice arrives.
        if (!"".equals(MyPhotoApplication.mPrice)) {
            mPayTextView.setText("Remove Ads " + MyPhotoApplication.mPrice);
        }

        if (DensityUtil.getAndroidSDKVersion() >= 21) {
            delayMillis = 200;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_close) {
            // Closes once the press has shown (delayMillis).
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, delayMillis);
        } else if (v.getId() == R.id.tv_paypal_btn) {
            // A second tap within 500 ms starts no second purchase.
            long current = System.currentTimeMillis();
            if (current - lastClick > 500) {
                lastClick = current;
                mPayPal.purchase();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new instance is made on every start, because onStop releases the previous one.
        mPayPal = new RCNoAd(this, "nocrop_noad", mPayComplete);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mPayPal != null) {
            mPayPal.release();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When mPayPal or its helper is null, the result reaches neither the helper nor super.
        if (mPayPal != null && null != mPayPal.getHelpher()) {
            if (!mPayPal.getHelpher().handleActivityResult(requestCode, resultCode, data))
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void hideAd() {
        // Receivers of this action get tag 1 and can hide their ads without being told about the
        // purchase details.
        Intent intent = new Intent("intent.zphoto.bkbuy.ad");
        intent.putExtra("tag", 1);
        sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
