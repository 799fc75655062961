/*
 * Decides what happens when the camera is requested. If a specific package is installed, it is
 * launched through STAppUtils; otherwise a preference chooses between showing a remind dialog and
 * calling OpenCameraListener directly. The constructor builds the non-cancelable dialog, sizes it
 * and wires its two buttons to onClick. onClick runs each button's action after a short delay on
 * mHandler, and the later button uses the listener kept from the last show call.
 */
package com.qualarel.zphoto.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualarel.moreapp.util.STAppUtils;
import com.qualarel.nocroppics.R;
import com.qualarel.zphoto.analytics.EventUtil;
import com.qualarel.zphoto.interfaces.OpenCameraListener;
import com.qualarel.zphoto.prefs.SendPreference;
import com.qualarel.zphoto.utils.DensityUtil;
import com.qualarel.zphoto.utils.NoCropUtils;

public class CameraRemindDialog implements View.OnClickListener {

	private View mContainerView = null;
	private Dialog mDialog;
	/**
	 * Held per instance; each getDialog call replaces it.
	 */
	private Context mContext;
	private ImageView mBestMeBg;
	private TextView mDownLoad, mTvLater;
	private OpenCameraListener mListener;
	/**
	 * 200 ms on SDK 21 and above, 0 below; both button actions wait this long before running.
	 */
	private long mDelayMillis = 0;
	private Handler mHandler = new Handler();
	private LinearLayout mDialogContainer;

	public CameraRemindDialog(Context context) {
		mDialog = getDialog(context);
		mDialog.setCancelable(false);
		if (DensityUtil.getAndroidSDKVersion() >= 21) {
			mDelayMillis = 200;
		}
		// init reads views from mContainerView, so it must run after getDialog has inflated it.
		init();
	}

	public Dialog getDialog(Context context) {
		mContext = context;
		// Reuses the existing dialog and inflated view; a new one is built only when either is
		// missing.
		if (mDialog == null || mContainerView == null) {
			mContainerView = LayoutInflater.from(context).inflate(R.layout.dialog_camera_remind, null, false);
			mDialog = new Dialog(mContext, R.style.dialog_remind);
			mDialog.setContentView(mContainerView);

		}
		return mDialog;
	}
	private void init() {
		mTvLater = (TextView) mContainerView.findViewById(R.id.tv_later);
		mDownLoad = (TextView) mContainerView.findViewById(R.id.tv_download);
		mBestMeBg = (ImageView) mContainerView.findViewById(R.id.iv_bestme_bg);
		mDialogContainer = (LinearLayout) mContainerView.findViewById(R.id.linear_dialog_container);
		
		int dialogWidth = DensityUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 60);
		ViewGroup.LayoutParams containerLayoutParams = mDialogContainer.getLayoutParams();
		ViewGroup.LayoutParams bestmeBgLayoutParams = mBestMeBg.getLayoutParams();
		containerLayoutParams.width = dialogWidth;
		mDialogContainer.setLayoutParams(containerLayoutParams);
		bestmeBgLayoutParams.width = dialogWidth;
		// Width is the screen minus 60dp, and the image keeps a fixed width-to-height ratio; a
		// 1000-pixel dialog width gives an image height of 511.
		bestmeBgLayoutParams.height = (int) (dialogWidth * 0.5113025f);
		mBestMeBg.setLayoutParams(bestmeBgLayoutParams);
		
		
		mTvLater.setOnClickListener(this);
		mDownLoad.setOnClickListener(this);
	}

	public boolean isShowing() {
		return mDialog != null ? mDialog.isShowing() : false;
	}
	public void dismiss(){
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}
	public void show(OpenCameraListener listener) {
			// Any visible dialog is dismissed first, so a repeated request starts fresh.
			if(isShowing()){
				dismiss();
			}
			mListener = listener;
			if (NoCropUtils.isPackageInstalled(mContext, "com.rcplatform.selfiecamera")) {
				//已经安装了
				STAppUtils.startApplicationByDownloadUrl(mContext, "market://details?id=com.rcplatform.selfiecamera", "com.rcplatform.selfiecamera");
			} else {
				//没有安装
				if (SendPreference.isShowCameraDialog(mContext)) {
					mDialog.show();
				} else {
					// When the preference says not to remind, the camera opens at once without the
					// dialog.
					mListener.OpenCamera();
				}
			}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_later:
			EventUtil.Home.home_camera_later(mContext);
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// Records the postponement, opens the camera through the listener set by the
					// last show call, then closes the dialog.
					SendPreference.laterRemindDialog(mContext);
					mListener.OpenCamera();
					dismiss();
				}
			}, mDelayMillis);
			break;
		case R.id.tv_download:
			EventUtil.Home.home_camera_download(mContext);
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// The download button leaves the listener uncalled, so the camera is not
					// opened on this path.
					STAppUtils.startApplicationByDownloadUrl(mContext,
							"http://ad.apps.fm/ZmdrtJGJteJgN0ZBnh7a5a5px440Px0vtrw1ww5B54ylDUkdBZ4TT1vYtZTgaUUrEWvuvXdni4TL5PWrcW4I-nZChfn7zhfD3hbWqyt8lP0",
							"com.rcplatform.selfiecamera");
					dismiss();
				}
			}, mDelayMillis);
			break;
		}
	}
}
