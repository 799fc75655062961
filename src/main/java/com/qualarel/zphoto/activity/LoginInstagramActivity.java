/*
 * Opens the Instagram OAuth authorize page in a custom web view and returns the outcome to the
 * caller. When "from" is "setting", a confirmation dialog comes first and the page loads only from
 * its login button; otherwise the container is shown and the page loads at once. The web view
 * reports through OauthInstagramCallback. Loading shows the waiting dialog, and a non-empty token
 * finishes with RESULT_OK and a "jsonToken" extra. An empty token, a failure, the close button or
 * a cancelled dialog finish with RESULT_CANCELED.
 */
package com.qualarel.zphoto.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.qualarel.nocroppics.MyPhotoApplication;
import com.qualarel.nocroppics.R;
import com.qualarel.zphoto.utils.NoCropUtils;
import com.qualarel.zphoto.utils.ToastUtils;
import com.qualarel.zphoto.widget.CustomerWebView;

public class LoginInstagramActivity extends BaseActivity {

    private ProgressBar mOauthProgress;
    private CustomerWebView mOauthWebContent;
    private String mFrom;
    private AlertDialog mDialog;
    private RelativeLayout mContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyPhotoApplication.getApplication().addActivity(this);
        setContentView(R.layout.instagram_oauth);
        // May be null; any value other than "setting" goes straight to the login page.
        mFrom = getIntent().getStringExtra("from");
        intiView();
        if ("setting".equals(mFrom)) {
            initConfirm();
        } else {
            mContainer.setVisibility(View.VISIBLE);
            loginInstagram();
        }

    }

    private void initConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog_Light);
        builder.setMessage(getResources().getString(R.string.oauth_instagram));
        builder.setPositiveButton(getResources().getString(R.string.next_try), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // This button finishes without calling setResult, so the caller gets the default
                // canceled result.
                mDialog.dismiss();
                LoginInstagramActivity.this.finish();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.login_instagram), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                mDialog.dismiss();
                mContainer.setVisibility(View.VISIBLE);

                loginInstagram();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialogInterface) {
                setResult(Activity.RESULT_CANCELED, null);
                LoginInstagramActivity.this.finish();
            }
        });
        mDialog = builder.create();
        // Touches outside the dialog do not dismiss it, but the back key still cancels it and
        // triggers the cancel listener.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    private void intiView() {
        mOauthWebContent = (CustomerWebView) findViewById(R.id.web_oauth);
        mOauthProgress = (ProgressBar) findViewById(R.id.oauth_progress);
        mContainer = (RelativeLayout) findViewById(R.id.web_container);
        mOauthProgress.setMax(100);
        mOauthWebContent.setWebChromeProgressBar(mOauthProgress);
        // The progress bar, setWebViewLoadUrl() and the callback are set up before
        // loginInstagram() loads any URL.
        mOauthWebContent.setWebViewLoadUrl();
        mOauthWebContent.setCallback(callback);
        mOauthWebContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        // Requests focus on press and release so fields inside the page can take
                        // keyboard input. Returning false leaves the touch for the web view to
                        // handle.
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });

        findViewById(R.id.ib_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(Activity.RESULT_CANCELED, null);
                LoginInstagramActivity.this.finish();
            }
        });
    }

    private void loginInstagram() {
        // Requests an authorization code with the likes scope. The client id resource is passed
        // through NoCropUtils.decodeData first, and the redirect URI is read from resources.
        mOauthWebContent.loadUrl("https://api.instagram.com/oauth/authorize/?client_id="
                + NoCropUtils.decodeData(getResources().getString(R.string.instagram_client_id))
                + "&redirect_uri="
                + getResources().getString(R.string.instagram_redirect_uri)
                + "&response_type=code&scope=likes");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissWaitingDialog();
        if (mOauthWebContent != null) {
            // Stops a page that is still loading and closes the confirmation dialog if it is open.
            mOauthWebContent.stopLoading();
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        MyPhotoApplication.getApplication().removeElement(this);
    }

    private OauthInstagramCallback callback = new OauthInstagramCallback() {
        @Override
        public void loadSuccess(String jsonToken) {
            dismissWaitingDialog();
            // A null or empty token is treated as a cancel, not a success.
            if (TextUtils.isEmpty(jsonToken)) {
                setResult(Activity.RESULT_CANCELED, null);
                LoginInstagramActivity.this.finish();
            } else {
                Intent data = new Intent();
                data.putExtra("jsonToken", jsonToken);
                setResult(Activity.RESULT_OK, data);
                LoginInstagramActivity.this.finish();
            }
        }

        @Override
        public void loading() {
            showWaitingDialog();
        }

        @Override
        public void loadFailed(final String msg) {
            dismissWaitingDialog();
            // The toast, result and finish are posted to the UI thread, so they run there even if
            // this callback arrives on another thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(LoginInstagramActivity.this, msg, Toast.LENGTH_SHORT);
                    setResult(Activity.RESULT_CANCELED, null);
                    LoginInstagramActivity.this.finish();
                }
            });
        }
    };

    /**
     * Implemented by the anonymous callback field and handed to the web view through setCallback.
     */
    public interface OauthInstagramCallback {
        void loadSuccess(String token);

        void loading();

        void loadFailed(String msg);
    }

}
