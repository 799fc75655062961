/*
 * Shows a promotion dialog with an exit button, an install button and a main image from a fixed
 * layout. The constructor inflates the layout and wires all three clicks, and onCreate attaches
 * it. Install and image both dismiss, call SystemUtil.openGoogleMarket1 with the package name in
 * R.string.gf_pname, and log a click. Exit dismisses and sends a message to the handler given
 * through setHandler. show logs a display only when the dialog really appears, and release turns
 * later show calls into no-ops.
 */
package com.qualarel.adnew.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualarel.adnew.utils.EventUtil;
import com.qualarel.adnew.utils.SystemUtil;
import com.cyteto.adnew.R;

public class GfEAdDialog extends Dialog implements View.OnClickListener {
    private static String TAG = "GfEAdDialog";
    public static final int STYLE_FULLSCREEN = R.style.com_ad_sdk_exit_dialog_fullscreen;
    public static final int STYLE_UNFULLSCREEN = R.style.com_ad_sdk_exit_dialog_unfullscreen;
    public static final int STYLE_TRANSPARENT = R.style.dialog_transparent_notitle;

    private Context mContext;
    private View mContainerView;//根布局包含xml里面的控件和动画
    private Typeface mTypeFace;//字体
    private boolean isRealse;//是否释放
    private Handler mHandler;

    public GfEAdDialog(Context context, int style) {
        super(context, style);
        mContext = context;
        // Only outside touches are blocked, so back still cancels the dialog without any event or
        // handler message.
        setCanceledOnTouchOutside(false);
        initView();

    }

    private void initView() {
        mContainerView = LayoutInflater.from(mContext).inflate(R.layout.gf_ad_dialog, null);

        TextView btn_exit = (TextView) mContainerView.findViewById(R.id.btn_exit);
        TextView btn_intall = (TextView) mContainerView.findViewById(R.id.btn_intall);
        ImageView iv_ad_main = (ImageView) mContainerView.findViewById(R.id.iv_ad_main);

        btn_exit.setOnClickListener(this);
        btn_intall.setOnClickListener(this);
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
            // Logged after super.show, so a released dialog never counts a display.
            EventUtil.GetFriend_Promotion.Quit_native_display(mContext);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_exit) {
            this.dismiss();
            // setHandler must be called before exit is tapped, since mHandler is used with no null
            // check. The only signal sent is a message with what set to 3.
            Message msg = Message.obtain();
            msg.what = 3;
            mHandler.sendMessage(msg);
        } else if (view.getId() == R.id.iv_ad_main) {
            this.dismiss();
            // Image and install share the same store call and click event.
            SystemUtil.openGoogleMarket1(mContext, mContext.getResources().getString(R.string.gf_pname));
            EventUtil.GetFriend_Promotion.Quit_native_click(mContext);
        } else if (view.getId() == R.id.btn_intall) {
            this.dismiss();
            SystemUtil.openGoogleMarket1(mContext, mContext.getResources().getString(R.string.gf_pname));
            EventUtil.GetFriend_Promotion.Quit_native_click(mContext);
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // Only sets the flag; an already visible dialog stays open and its views stay referenced.
        isRealse = true;
    }

    public void setHandler(Handler handler) {
        mHandler = null;
        // Replaces any earlier handler; only the exit button reads it.
        mHandler = handler;
    }

    public void setTypeface(Typeface typeFace, boolean isOverride) {
        mTypeFace = null;
        mTypeFace = typeFace;

        if (mTypeFace != null && isOverride) {
        }
    }
}
