/*
 * Base fragment that owns one lazily created, non-cancelable waiting dialog, which subclasses show
 * and hide around slow work.
 */
package com.qualarel.nocroppics.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.v4.app.Fragment;

import com.qualarel.nocroppics.R;

public class BaseFragment extends Fragment {

    private Dialog mWaitingDialog;

    public BaseFragment() {
    }

    public void showWaitingDialog() {
        if (mWaitingDialog == null) {
            // The dialog is built once and then reused, so it keeps the activity that was current
            // at the first call. show() runs before setContentView so the dialog is created before
            // its content is replaced with the custom layout.
            mWaitingDialog = new ProgressDialog(getActivity(), R.style.Theme_Dialog_Transparent);
            mWaitingDialog.setCancelable(false);
            mWaitingDialog.show();
            mWaitingDialog.setContentView(getActivity().getLayoutInflater().inflate(R.layout.dialog_waiting, null));
        }
        mWaitingDialog.show();
    }

    public void dismissWaitingDialog() {
        // This does nothing if the dialog was never created or is already hidden.
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }
}
