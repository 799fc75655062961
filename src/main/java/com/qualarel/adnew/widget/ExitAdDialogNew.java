/*
 * Shows a non-cancelable exit dialog whose body is a native ad that ExitAdNew loads into a
 * container of a layout inflated in the constructor. The views are inflated before the load starts
 * because both the ad listener and the load use them, and onCreate only attaches the layout. The
 * exit and cancel buttons get their click handlers only when the ad reports it has loaded. That
 * same callback sets the flag that isReadyToShow reads. Cancel dismisses the dialog, exit is
 * handed to the caller's ExitNewClickListener, and release blocks later show calls and frees the
 * ad.
 */
package com.qualarel.adnew.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.qualarel.adnew.listener.FacebookNativeAdListener;
import com.facebook.ads.MediaView;
import com.cyteto.adnew.R;

public class ExitAdDialogNew extends Dialog implements View.OnClickListener {
    private static String TAG = "Ad_native";
    public static final int STYLE_FULLSCREEN = R.style.com_ad_sdk_exit_dialog_fullscreen;
    public static final int STYLE_UNFULLSCREEN = R.style.com_ad_sdk_exit_dialog_unfullscreen;
    private Context mContext;
    private View view;
    private RoundImageView ivIcon;
    private MediaView ivImage;
    private View mLinearAdContainer;
    private ExitAdNew mExitAd;
    private ExitNewClickListener mExitClickListener;
    private boolean isRealse;

    public ExitAdDialogNew(Context context, int style) {
        super(context, style);
        mContext = context;
        // Back presses and outside touches cannot close it, so inside the dialog only the cancel
        // button, wired after loading, closes it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // initView must run before loadAd, which reads view and mLinearAdContainer.
        initView();
        loadAd();
    }

    private void initView() {
        view = LayoutInflater.from(mContext).inflate(R.layout.exit_ad_new_layout, null);
        mLinearAdContainer = view.findViewById(R.id.linear_ad_container);
        ivIcon = (RoundImageView) view.findViewById(R.id.facebook_native_ad_icon);
        ivImage = (MediaView) view.findViewById(R.id.facebook_native_ad_image);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
    }

    private void loadAd() {
        try {
            mExitAd = new ExitAdNew(getContext());
            mExitAd.setAdStateChangeListener(new FacebookNativeAdListener() {
                @Override
                public void onAdLoaded() {
                    // Until this callback runs, tapping exit or cancel does nothing, because
                    // neither has a listener yet.
                    isAdLoaded = true;
                    view.findViewById(R.id.tv_exit).setOnClickListener(ExitAdDialogNew.this);
                    view.findViewById(R.id.tv_cancel).setOnClickListener(ExitAdDialogNew.this);
                }

                @Override
                public void onAdFailedToLoad() {
                }
            });
            // Any exception while creating or starting the ad is printed and swallowed, which
            // leaves isAdLoaded false.
            mExitAd.loadAd(mLinearAdContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        if (!isRealse)
            super.show();
    }

    public void setExitClickListener(ExitNewClickListener listener) {
        mExitClickListener = listener;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_cancel) {
            Log.e(TAG, "new exit 999cancel click");
            dismiss();
        } else if (view.getId() == R.id.tv_exit) {
            // Exit does not dismiss here, so closing is up to the listener; with no listener set,
            // the tap has no effect.
            if (mExitClickListener != null) {
                mExitClickListener.onClick(ExitAdDialogNew.this);
                Log.e(TAG, "new exit 999tv_exit click");
            }

        }
    }

    public void release() {
        // Set before the ad is destroyed so any later show call is ignored.
        isRealse = true;
        if (mExitAd != null) {
            mExitAd.release();
        }
    }

    protected boolean isAdLoaded;

    /**
     * 用于判断广告能够显示
     */
    public boolean isReadyToShow() {
        // ExitAdNew.isHasExitAd returns true, so this comes down to the loaded flag plus a
        // non-null ad.
        return (isAdLoaded && mExitAd != null && mExitAd.isHasExitAd());
    }


    public interface ExitNewClickListener {
        public void onClick(ExitAdDialogNew dialog);
    }
}
