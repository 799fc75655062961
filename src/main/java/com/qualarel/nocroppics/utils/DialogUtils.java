/*
 * Shows a modal dialog sized to 90% of the screen width and 85% of its height, which loads a web
 * page in a JavaScript-enabled WebView. A first press of back dismisses it and, when context is a
 * MainActivity, finishes that activity. The agree button dismisses it and saves true under
 * "message" in the "create_icon" preferences. context must be an Activity, since the window
 * manager is read through a cast.
 */
package com.qualarel.nocroppics.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.qualarel.nocroppics.R;
import com.qualarel.nocroppics.activitys.MainActivity;

public class DialogUtils {
    public static AlertDialog setShowMessage(Context context){
        final AlertDialog cancelDialog = new AlertDialog.Builder(context).create();
        cancelDialog.setCanceledOnTouchOutside(false);
        cancelDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    cancelDialog.dismiss();
                    if (context instanceof MainActivity){
                        MainActivity activity = (MainActivity) context;
                        activity.finish();
                    }

                }
                return true;
            }
        });
        cancelDialog.show();
        Window window = cancelDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        WindowManager m =((Activity) context).getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        // Sizes use the display size at call time and are truncated to int: a 1080 × 2340 display
        // gives 972 × 1989.
        lp.width =(int) (d.getWidth() * 0.9F); //宽度为屏幕90%
        lp.height = (int) (d.getHeight() * 0.85F); //设置高度为屏幕85%
        window.setAttributes(lp);
        window.setContentView(R.layout.dialog_message);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        WebView webview = (WebView) window.findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl("http://docs.example/policy.html");
        window.findViewById(R.id.bt_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelDialog.dismiss();
                SharedPreferences create_icon = context.getSharedPreferences("create_icon", 0);
                SharedPreferences.Editor edit = create_icon.edit();
                edit.putBoolean("message",true);
                // commit writes the flag synchronously before onClick returns.
                edit.commit();
            }
        });
        return cancelDialog;
    }
}
