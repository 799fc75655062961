/*
 * Shows an interstitial promotion with a close icon and a main image from a fixed layout. The
 * constructor inflates the layout and wires both clicks, and onCreate attaches it. Close only
 * dismisses. The image dismisses, calls SystemUtil.openGoogleMarket1 with the package name in
 * R.string.gf_pname, and logs an interstitial click. show logs a display only when the dialog
 * actually appears, and release makes later show calls do nothing.
 */
package com.qualarel.adnew.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.qualarel.adnew.utils.EventUtil;
import com.qualarel.adnew.utils.SystemUtil;
import com.cyteto.adnew.R;

public class GfIAdDialog extends Dialog implements View.OnClickListener {
    private static String TAG = "GfEAdDialog";
    public static final int STYLE_FULLSCREEN = R.style.com_ad_sdk_exit_dialog_fullscreen;
    public static final int STYLE_UNFULLSCREEN = R.style.com_ad_sdk_exit_dialog_unfullscreen;
    public static final int STYLE_TRANSPARENT = R.style.dialog_transparent_notitle;

    private Context mContext;
    private View mContainerView;//根布局包含xml里面的控件和动画
    private Typeface mTypeFace;//字体
    private boolean isRealse;//是否释放
    private Handler mHandler;

    public GfIAdDialog(Context context, int style) {
        super(context, style);
        mContext = context;
        // Back can still cancel it, since only outside touches are disabled.
        setCanceledOnTouchOutside(false);
        initView();

    }

    private void initView() {
        mContainerView = LayoutInflater.from(mContext).inflate(R.layout.gf_interstitial_dialog, null);

        ImageView ic_close = (ImageView) mContainerView.findViewById(R.id.ic_close);
        ImageView iv_ad_main = (ImageView) mContainerView.findViewById(R.id.iv_ad_main);

        ic_close.setOnClickListener(this);
        iv_ad_main.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mContainerView);
    }

    @Override
    public void show() {
        if (!isRealse) {
            super.show();
            // Logged after super.show, so a released dialog logs no display.
            EventUtil.GetFriend_Promotion.Interstitial_display(mContext);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ic_close) {
            // Close sends no event and no handler message.
            this.dismiss();
        } else if (view.getId() == R.id.iv_ad_main) {
            this.dismiss();
            SystemUtil.openGoogleMarket1(mContext, mContext.getResources().getString(R.string.gf_pname));
            EventUtil.GetFriend_Promotion.Interstitial_click(mContext);
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // Only blocks future show calls; a dialog that is already open stays open.
        isRealse = true;
    }

    public void setHandler(Handler handler) {
        mHandler = null;
        mHandler = handler;
    }

    public void setTypeface(Typeface typeFace, boolean isOverride) {
        mTypeFace = null;
        mTypeFace = typeFace;

        if (mTypeFace != null && isOverride) {
        }
    }
}
