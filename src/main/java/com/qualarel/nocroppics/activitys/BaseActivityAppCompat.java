package com.qualarel.nocroppics.activitys;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;

import com.qualarel.nocroppics.R;

/**
 * Base of the app module's screens. Each subclass sets its own content view, binds its views and
 * registers with MyPhotoApplication itself; this class only adds the waiting dialog.
 */
public class BaseActivityAppCompat extends AppCompatActivity {

    private Dialog mWaitingDialog;

    /**
     * Shows a non-cancelable spinner, built on first use and reused after that.
     */
    public void showWaitingDialog() {
        if (mWaitingDialog == null) {
            mWaitingDialog = new ProgressDialog(this, R.style.Theme_Dialog_Transparent);
            mWaitingDialog.setCancelable(false);
            // show() comes before setContentView because the dialog builds its own layout on first
            // show, which would replace a view set earlier.
            mWaitingDialog.show();
            mWaitingDialog.setContentView(getLayoutInflater().inflate(R.layout.dialog_waiting, null));
        }
        mWaitingDialog.show();
    }

    /**
     * Does nothing if the dialog was never created or is already hidden.
     */
    public void dismissWaitingDialog() {
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }
}
