package com.gun0912.tedpermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

/**
 * Stand-in for TedPermission: check() looks up each asked permission with
 * ContextCompat.checkSelfPermission and reports at once. It shows no system request: the
 * permissions already held are all it can grant. When some are missing, the denied message (if
 * set) is shown in a dialog on an Activity, and onPermissionDenied gets the missing ones once the
 * dialog closes (at once when there is no message or no Activity).
 */
public class TedPermission {

    private final Context mContext;
    private PermissionListener mListener;
    private String mDeniedMessage;
    private String[] mPermissions = new String[0];

    public TedPermission(Context context) {
        mContext = context;
    }

    public TedPermission setPermissionListener(PermissionListener listener) {
        mListener = listener;
        return this;
    }

    public TedPermission setDeniedMessage(String deniedMessage) {
        mDeniedMessage = deniedMessage;
        return this;
    }

    public TedPermission setPermissions(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    public void check() {
        final ArrayList<String> denied = new ArrayList<>();
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            mListener.onPermissionGranted();
        } else if (mDeniedMessage != null && mContext instanceof Activity) {
            new AlertDialog.Builder(mContext)
                    .setMessage(mDeniedMessage)
                    .setPositiveButton(android.R.string.ok, null)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            mListener.onPermissionDenied(denied);
                        }
                    })
                    .show();
        } else {
            mListener.onPermissionDenied(denied);
        }
    }
}
