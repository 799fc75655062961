/*
 * Abstract base for the photo editing screens. It loads a source image from the camera or an image
 * picker, hosts stickers through StickerManager, and turns the sliding menu into a share page once
 * the user saves. Subclasses render the edited bitmap through saveImage(boolean) and receive
 * onImageLoaded, onImageLoadFailed and the menu hooks. This class writes that bitmap to a
 * timestamped JPEG on a worker thread and posts the result to mHandler, which hands the file to
 * Instagram, Facebook, the system share sheet or the gallery. The isSaved flag switches the back
 * key, options menu and item handling between edit mode and share mode.
 */
package com.qualarel.zphoto.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.qualarel.adnew.newAd.AdNew1;
import com.qualarel.adnew.newAd.NativeAd1;
import com.qualarel.album.bean.ImageMediaData;
import com.qualarel.apps.bean.AndroidApp;
import com.qualarel.apps.db.DatabaseHelper;
import com.qualarel.moreapp.util.STAppUtils;
import com.qualarel.moreapp.util.STImageUtils;
import com.qualarel.nocroppics.MyPhotoApplication;
import com.qualarel.nocroppics.R;
import com.qualarel.sticker.activity.StickersActivity;
import com.qualarel.zphoto.Constants;
import com.qualarel.zphoto.ad.noadlib.util.SpUtil;
import com.qualarel.zphoto.analytics.EventUtil;
import com.qualarel.zphoto.bean.ImageShare;
import com.qualarel.zphoto.bean.RecommendInfo;
import com.qualarel.zphoto.db.RecommendDb;
import com.qualarel.zphoto.manager.AppDataInitManager;
import com.qualarel.zphoto.prefs.ApplicationPreference;
import com.qualarel.zphoto.prefs.SendPreference;
import com.qualarel.zphoto.sticker.bean.Sticker;
import com.qualarel.zphoto.sticker.ctrl.StickerManager;
import com.qualarel.zphoto.sticker.inf.StickerOperationInterface;
import com.qualarel.zphoto.sticker.widget.StickerView;
import com.qualarel.zphoto.utils.BitmapDecoder;
import com.qualarel.zphoto.utils.CommonUtil;
import com.qualarel.zphoto.utils.FileUtil;
import com.qualarel.zphoto.utils.ImageProcessHelper;
import com.qualarel.zphoto.utils.NoCropUtils;
import com.qualarel.zphoto.utils.SharedPreferencesUtil;
import com.qualarel.zphoto.utils.ToastUtils;
import com.qualarel.zphoto.widget.CommentRateDialog;
import com.qualarel.zphoto.widget.MagicTextView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.npi.blureffect.Blur;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Also implements OnSaveImageListener itself: onCreate sets mListener to this, so the share-page
 * buttons route back into the onShareToInstagram, onShareMore and onSaveToGallery overrides below.
 */
public abstract class OperationActivity extends BaseSlidingActivity implements
		OnSaveImageListener, StickerView.OnStickerClickListener,
		StickerOperationInterface, View.OnClickListener {
	private static final String INSTANCE_KEY_IMAGE_URI = "image_uri";
	private static final String KEY_SHARE_IMAGE = "options_share_image";
	/**
	 * BitmapDecoder posts these what codes to mHandler after an async copy. They share that
	 * handler with MSG_WHAT_SAVE_SUCCESS and MSG_WHAT_SAVE_FAIL, so all four values must stay
	 * distinct.
	 */
	private static final int MSG_WHAT_IMAGE_LOADED = 1000;
	private static final int MSG_WHAT_IMAGE_LOAD_FAILED = 1001;
	/**
	 * Request codes matched in onActivityResult; the sticker codes are also passed on to
	 * StickersActivity and TextEditActivity by requestSticker.
	 */
	private static final int REQUEST_CODE_CAMERA = 300;
	private static final int REQUEST_CODE_ALBUM = 301;
	private static final int REQUEST_CODE_HANDLE_IMAGE = 302;
	private static final int REQUEST_CODE_STICKER = 3;
	private static final int REQUEST_CODE_TEXT_STICKER = 4;
	private static final int REQUEST_CODE_TEXT_STICKER_UPDATE = 5;
	/**
	 * Target values carried in msg.arg1 from saveImage(boolean, int) to sendImageToTarget;
	 * MSG_ARG_SEND_FACEBOOK is used as a target in the same way.
	 */
	private static final int TARGET_SEND_INSTAGRAM = 1;
	private static final int TARGET_SEND_SYSTEM = 2;
	private static final int TARGET_INSERT_ALBUM = 3;
	private static final int MSG_ARG_SEND_FACEBOOK = 1101;
	/**
	 * Result codes that the compassBitmap worker thread posts to mHandler.
	 */
	static final int MSG_WHAT_SAVE_SUCCESS = 0;
	static final int MSG_WHAT_SAVE_FAIL = 1;
	private NativeAd1 NativeAd;
	/**
	 * Ad container
	 */
	private LinearLayout facebookNativeAdContainer;
	/**
	 * Set by showSaveMenu and cleared when the user goes back to the editor; it selects the
	 * share-mode branches in onBackPressed, onCreateOptionsMenu, onOptionsItemSelected and close.
	 */
	private boolean isSaved = false;
	private boolean isLoadExitAdSucc = false;
	/**
	 * Holds the camera output Uri between startCamera and the result. It is written to the saved
	 * state, because the activity can be recreated while the camera app is in front.
	 */
	private Uri mImageUri;
	protected Dialog mSourceChooseDialog;
	private OnSaveImageListener mListener;
	/**
	 * Holds the last saved file together with its watermark choice, so a repeat share can reuse
	 * the file instead of rendering again; showSaveMenu resets it.
	 */
	private ImageShare mImageWillShare = new ImageShare();
	private BitmapDecoder mBitmapDecoder;
	private StickerManager mStickerManager;
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * UI thread even though the compassBitmap and BitmapDecoder worker threads post to it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int status = msg.what;
			switch (status) {
			case MSG_WHAT_SAVE_SUCCESS:
				// arg1 is the target passed to saveImage(boolean, int), so the saved file goes to
				// the destination the user tapped.
				final int target = msg.arg1;
				File file = (File) msg.obj;
				sendImageToTarget(target, file);
				break;
			case MSG_WHAT_SAVE_FAIL:
				ToastUtils.showToast(getApplicationContext(),
						R.string.operation_fail, Toast.LENGTH_SHORT);
				break;

			case MSG_WHAT_IMAGE_LOADED:
				// obj is the path of the copy that BitmapDecoder wrote into the temp directory,
				// wrapped as a file Uri for the subclass.
				final String path = (String) msg.obj;
				onImageLoaded(Uri.fromFile(new File(path)));
				dismissWaitingDialog();
				break;

			case MSG_WHAT_IMAGE_LOAD_FAILED:
				onImageLoadFailed();
				dismissWaitingDialog();
				break;
			}
			// Runs for every message, so the waiting dialog opened by saveImage(boolean, int) also
			// closes after save success or failure, which do not dismiss it themselves.
			dismissWaitingDialog();
		};
	};

	/**
	 * Set to 1 when the share page is left through the home item or the ad callback; close()
	 * checks for 1 or 2 only to log before calling onFinish.
	 */
	public int type = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 将当前界面加入到集合中
		MyPhotoApplication.getApplication().addActivity(this);
		// initDir runs before the camera or the decoder builds any path from
		// FileUtil.getTempFilePath.
		AppDataInitManager.getInstance().initDir();
		mBitmapDecoder = new BitmapDecoder(this, mHandler,
				MSG_WHAT_IMAGE_LOADED, MSG_WHAT_IMAGE_LOAD_FAILED);
		mListener = this;
		initDialog();
		// The exit dialog is not cancelable, so back and outside touches leave it open; its
		// tv_exit and tv_cancel views are handled in onClick.
		mExitDialog = new Dialog(this, R.style.dialog_exit);
		mExitDialog.setCancelable(false);
		View exitView = LayoutInflater.from(this)
				.inflate(R.layout.exit_ad_layout, null);
		mExitDialog.setContentView(exitView);

		// These ids come from the sticker module's R class because exit_ad_layout uses that
		// module's view ids.
		mInstallView = (Button) exitView
				.findViewById(com.qualarel.sticker.R.id.facebook_native_ad_btn);
		mExitView = exitView.findViewById(com.qualarel.sticker.R.id.tv_exit);
		mExitCancle = exitView.findViewById(com.qualarel.sticker.R.id.tv_cancel);
		mExitContainer = exitView.findViewById(R.id.ll_root);
		mRecommendDb = new RecommendDb(this);
		mRecommendDb.getWritableDatabase();
		mShareRecommendList = mRecommendDb.getLocalCacheData(3);
		mShareRecommendList =mRecommendDb.getLocalCacheData(3);
		// Keeps only the recommendations whose package is not installed. For example, a cache of
		// [A installed, B not installed] becomes [B]. Clearing and refilling keeps the same list
		// instance that getShareRecommend indexes.
		List<RecommendInfo> tmpShareList = new ArrayList<>();
		for (RecommendInfo _info :mShareRecommendList){
			if(!STAppUtils.isApplicationInstalled(this,_info.getPackageName())){
				tmpShareList.add(_info);
			}
		}
		mShareRecommendList.clear();
		mShareRecommendList.addAll(tmpShareList);

	}

	/**
	 * Looks up the ad views inside the sliding menu, so the menu must already hold its layout.
	 * Each call builds a new NativeAd1 and starts a new load.
	 */
	private void initNativeAd() {
		facebookNativeAdContainer = (LinearLayout) getSlidingMenu()
				.findViewById(R.id.facebook_ad_container);
		NativeExpressAdView adView = (NativeExpressAdView) getSlidingMenu().findViewById(R.id.adView);
		NativeAd = new NativeAd1(this, "YOUR_FACEBOOK_PLACEMENT_ID", "YOUR_ADMOB_AD_UNIT_ID", facebookNativeAdContainer,adView);
		NativeAd.loadNativeExpressAd();
	}
	private void showNativeAd() {
			initNativeAd();	
	}


	private void bindExitClick() {
		mExitView.setOnClickListener(this);
		mExitCancle.setOnClickListener(this);
	}

	/**
	 * Subclasses set their layout through this override, which then binds the sliding menu views;
	 * a native ad is loaded only when mLoadValue is 0.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initSlidingMenuView();
		if (mLoadValue == 0) {
			showNativeAd();
		}
	}

	protected void initActionbar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setTitle(getResources().getString(R.string.edit_name));
	}

	@Override
	public final void onBackPressed() {
		if (isSaved) {
			SharedPreferences shps = getSharedPreferences(
					"nocrop_addata", MODE_PRIVATE);
			int consum_data = shps.getInt("consum_data",
					0);

			if (consum_data == 0) {

				if (isLoadExitAdSucc) {
					if (mExitDialog != null)
						mExitDialog.show();
				} else { // 退出广告未准备好
					isSaved = false;
					getSlidingMenu().toggle();
					if (SpUtil.loadData(this) == 0) {
						Log.e("NoCrop", "广告  分享会编辑 operration action_home +isMenuShown:");
					}
				}

			} else { // data消耗
				isSaved = false;
				getSlidingMenu().toggle();
			}
		} else {
			onBackPressedNormal();
		}
	}

	/**
	 * Clears isBackHome, so a later message 1 on mAdHandler does not send the user home.
	 */
	public void setNoBackHome() {
		isBackHome = false;
	}

	public abstract void onBackPressedNormal();

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		if (isSaved) {
			ActionBar actionBar = getSupportActionBar();
			actionBar
					.setTitle(getResources().getString(R.string.share));
			getMenuInflater().inflate(R.menu.menu_fragment_share, menu);
			showNativeAd();
		} else {
			ActionBar actionBar = getSupportActionBar();
			actionBar
					.setTitle(getResources().getString(R.string.edit_name));
			onCreateNormalOptionsMenu(menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	public abstract void onCreateNormalOptionsMenu(Menu menu);

	private boolean isBackHome;

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (isSaved) {
			int id = item.getItemId();
			// The home item does not navigate here. It sets isBackHome and asks for the back
			// interstitial, and navigation happens when mAdHandler receives message 1 and calls
			// mListener.onBackHome.
			if (id == R.id.action_home) {
				isBackHome = true;
				type = 1;
				AdNew1.getInstance(OperationActivity.this)
						.showBackInterstitial();
			} else if (id == android.R.id.home) {
				Log.e("NoCrop", "operationActivity android.R.id.home");
				isSaved = false;
				getSlidingMenu().toggle();
				if (SpUtil.loadData(this) == 0) {
					Log.e("NoCrop", "广告 分享到编辑 operration action_home +isMenuShown:");
				}
			}
		} else {
			// Edit mode clears isBackHome, so an interstitial callback that arrives late cannot
			// navigate home.
			isBackHome = false;
			onOptionsItemSelectedNormal(item);
		}
		return super.onOptionsItemSelected(item);
	}

	protected abstract void onOptionsItemSelectedNormal(MenuItem mItem);

	protected abstract void onImageLoadFailed();

	protected abstract void onImageLoaded(Uri imageUri);

	/**
	 * The item index follows the order of R.array.image_sources: 0 starts the camera and 1 starts
	 * the album, so reordering that array changes which action each row runs.
	 */
	private void initDialog() {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					startCamera();
					break;
				case 1:
					startAlbum();
					break;
				}
				dialog.dismiss();
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog_Light);
		builder.setItems(R.array.image_sources, listener);
		mSourceChooseDialog = builder.create();
	}

	protected void showImageSourceChooseDialog() {
		mSourceChooseDialog.show();
	}

	protected void startAlbum() {
		Intent intent = new Intent(this, com.qualarel.album.activity.ImagePickActivity.class);
		startActivityForResult(intent, REQUEST_CODE_ALBUM);
	}

	/**
	 * Every capture is written to the same temp file named photo, overwriting the previous one;
	 * the Uri is kept in mImageUri for handleCameraResult.
	 */
	protected void startCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File cameraFile = new File(FileUtil.getTempFilePath() + "photo");
		mImageUri = Uri.fromFile(cameraFile);
		intent.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
		startActivityForResult(intent, REQUEST_CODE_CAMERA);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(INSTANCE_KEY_IMAGE_URI, mImageUri);
		outState.putSerializable(KEY_SHARE_IMAGE, mImageWillShare);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			mImageUri = (Uri) savedInstanceState
					.getParcelable(INSTANCE_KEY_IMAGE_URI);
			mImageWillShare = (ImageShare) savedInstanceState
					.getSerializable(KEY_SHARE_IMAGE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_CAMERA:
				handleCameraResult(data);
				break;
			case REQUEST_CODE_ALBUM:
				handleAlbumResult(data);
				break;
			case REQUEST_CODE_STICKER:
				loadImageSticker(data);
				break;
			case REQUEST_CODE_TEXT_STICKER:
				EventUtil.TemplateEdit.textConfirm(getApplicationContext());
				loadTextSticker(data);
				break;
			case REQUEST_CODE_TEXT_STICKER_UPDATE:
				updateTextSticker(data);
				break;
			}
		}
	}

	private void updateTextSticker(Intent data) {
		mStickerManager.updateTextSticker(data);
	}

	private void handleAlbumResult(Intent data) {
		// The picker returns a list under result_key_select_images and only its first item is
		// used; a null or empty list does nothing.
		ArrayList<ImageMediaData> result = (ArrayList<ImageMediaData>) data
				.getSerializableExtra("result_key_select_images");
		if (result != null && result.size() > 0) {
			Uri resultData = result.get(0).getUri();
			if (resultData != null) {
				mImageUri = resultData;
			}
			// If the picked item has no Uri, the previous mImageUri is used, which may be the last
			// camera Uri.
			if (mImageUri != null) {
				showWaitingDialog();
				// The copy runs in the background, and the result comes back to mHandler as
				// MSG_WHAT_IMAGE_LOADED or MSG_WHAT_IMAGE_LOAD_FAILED, which also closes this
				// waiting dialog.
				mBitmapDecoder.copyBitmapFromUriAsync(mImageUri,
						FileUtil.getTempFilePath());
			}
			// Cleared after the copy starts, so a later result cannot pick up this album Uri
			// again.
			mImageUri = null;
		}
	}

	/**
	 * A camera app given EXTRA_OUTPUT may return null data; then the Uri set in startCamera, or
	 * restored in onRestoreInstanceState, is used. The Uri goes straight to onImageLoaded without
	 * the decoder copy or a waiting dialog.
	 */
	private void handleCameraResult(Intent data) {
		if (data != null) {
			Uri resultData = data.getData();
			if (data.getData() != null) {
				mImageUri = resultData;
			}
		}
		onImageLoaded(mImageUri);
	}

	private RecommendInfo mCurrentRcInfo;
	private List<RecommendInfo> mShareRecommendList;
	private RecommendDb mRecommendDb;
	/**
	 * Rotates through mShareRecommendList using an index stored in SendPreference. For example,
	 * with 3 items a stored index of 2 returns item 2 and stores 0, and a stored 5 is reset to 0,
	 * returns item 0 and stores 1. An empty list returns null and leaves the stored index
	 * unchanged.
	 */
	public RecommendInfo getShareRecommend() {
		RecommendInfo recommend = null;
		int index = SendPreference.getNextRecommend(this);
		int length = mShareRecommendList.size();
		if (index > length - 1) {
			index = 0;
		}
		if (index < length) {
			recommend = mShareRecommendList.get(index);
			if (index >= length - 1) {
				index = 0;
			} else {
				index = index + 1;
			}
			SendPreference.refreshNextRecommend(this, index);
		}
		return recommend;
	}

	@Override
	public void onShareToInstagram(boolean isCheckedWatermark) {
		shareToInstagram(isCheckedWatermark);
	}

	@Override
	public void onShareMore(boolean isCheckedWatermark) {
		shareToSystem(isCheckedWatermark);
	}

	@Override
	public void onSaveToGallery(boolean isCheckedWatermark) {
		saveToAlbum(isCheckedWatermark);
	}

	public void setClearSelected() {
		if (mStickerManager != null)
			mStickerManager.clearSelected();
	}

	/**
	 * Enters share mode: sets the flag, clears the sticker selection before refreshApplock renders
	 * the image, opens the menu and rebuilds the options menu.
	 */
	protected void showSaveMenu() {
		isSaved = true;
		if (mStickerManager != null) {
			mStickerManager.clearSelected();
		}
		getSlidingMenu().showMenu();
		invalidateOptionsMenu();
		// Forgets any earlier saved file, so the first share after entering share mode writes a
		// fresh one.
		mImageWillShare.reset();
		if (SpUtil.loadData(this) == 0) {
			// Runs only when SpUtil.loadData returns 0 and the app-list interval has expired; it
			// refreshes the request time and scans the stored apps up to the first one that is not
			// installed.
			if (SendPreference.isAndroidAppExpired(this)) {
				SendPreference.refreshAndroidAppLastRequestTime(this);
				List<AndroidApp> appList = DatabaseHelper.getDatabase(this)
						.getApps();
				if (appList != null && appList.size() > 0) {
					for (AndroidApp app : appList) {
						if (!STAppUtils.isApplicationInstalled(this,
								app.getPackageName())) {
							break;
						}
					}
				}
			}
		}
		// Must run before refreshApplock, which reads mCurrentRcInfo to fill the recommendation
		// card.
		mCurrentRcInfo = getShareRecommend();
		refreshApplock();
	}

	/**
	 * Renders the image without watermark through the subclass, crops it to the card size and sets
	 * it as the card background, then loads the recommendation preview with Glide. A null render
	 * or crop leaves the card unchanged.
	 */
	private void refreshApplock() {
		Bitmap tmpBmp = saveImage(false);
		if (tmpBmp != null) {
			Bitmap source = createPhotoLockSource(tmpBmp);
			if (source != null) {
				mPhotoLockRoot.setBackgroundDrawable(new BitmapDrawable(source));
				if (mCurrentRcInfo != null) {
					String preViewUrl = mCurrentRcInfo.getPreviewUrl();
					// type 1: recommendation with a GIF preview
					if (mCurrentRcInfo.getType() == 1) {
						preViewUrl = mCurrentRcInfo.getGifUrl();
					}
					Glide.with(this)
							.load(preViewUrl)
							.diskCacheStrategy(DiskCacheStrategy.SOURCE)
							.centerCrop().crossFade().into(mRecommendGifView);
					EventUtil.ShareAdDisplay.display(this,
							mCurrentRcInfo.getPackageName());
					
					mRcTitle.setText(mCurrentRcInfo.getTitle());
					mRcContent.setText(mCurrentRcInfo.getContent());
					mRcDownloadDesc.setText(mCurrentRcInfo.getDownloadDesc());
				}
			}
		}
	}

	/**
	 * Slices source into a 4 by 3 grid of square tiles centred in the image, then blurs it with
	 * radius 10 off the UI thread. For example, a 600x800 source with 150 px buttons gives left 75
	 * and top 100, so the tile in row 1, column 2 starts at (375, 250). The source must be at
	 * least 3 buttons wide and 4 high, otherwise createBitmap throws.
	 */
	private void applyPhotoLockAsync(final Bitmap source) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				int buttonSize = getResources().getDimensionPixelSize(
						R.dimen.photo_lock_button_size);
				final Bitmap[] buttonBgs = new Bitmap[12];
				int left = (source.getWidth() - ((3 * buttonSize))) / 2;
				int top = (source.getHeight() - ((4 * buttonSize))) / 2;
				int index = 0;
				for (int r = 0; r < 4; ++r) {
					for (int c = 0; c < 3; ++c) {
						int x = left + c * buttonSize;
						int y = top + r * buttonSize;
						buttonBgs[index++] = Bitmap.createBitmap(source, x, y,
								buttonSize, buttonSize);
					}
				}
				final Bitmap blurBackground = Blur.fastblur(
						getApplicationContext(), source, 10);
				// Views may only be touched on the UI thread, so the finished bitmaps are applied
				// through runOnUiThread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						fillPhotoLock(blurBackground, buttonBgs);
					}
				});
			}
		};
		thread.start();
	}

	/**
	 * Button i gets tile i in row-major order, matching the loop in applyPhotoLockAsync; null
	 * buttons or tiles are skipped.
	 */
	private void fillPhotoLock(Bitmap blurBackground, Bitmap[] buttonBgs) {
		mPhotoLockRoot.setBackgroundDrawable(new BitmapDrawable(blurBackground));
		for (int i = 0; i < mPhotoLockButtons.length; ++i) {
			Bitmap background = buttonBgs[i];
			View button = mPhotoLockButtons[i];
			if (button == null || background == null) {
				continue;
			}
			button.setBackgroundDrawable(new BitmapDrawable(background));
		}
	}

	/**
	 * Center-crops tmpBmp to the photo lock size. The scale is the larger ratio, so both sides
	 * cover the target. For example, a 300x200 target and a 1200x600 image give scale max(0.25,
	 * 0.333), a 400x200 bitmap and a crop of 300x200 at left 50.
	 */
	private Bitmap createPhotoLockSource(Bitmap tmpBmp) {
		Bitmap source = null;
		int photoLockWidth = getResources().getDimensionPixelSize(
				R.dimen.photo_lock_image_width);
		int photoLockHeight = getResources().getDimensionPixelSize(
				R.dimen.photo_lock_image_height);
		float scale = Math.max((float) photoLockWidth / tmpBmp.getWidth(),
				(float) photoLockHeight / tmpBmp.getHeight());
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(tmpBmp,
				(int) (tmpBmp.getWidth() * scale),
				(int) (tmpBmp.getHeight() * scale), true);
		if (scaledBitmap != null) {
			int left = 0;
			int top = 0;
			if (scaledBitmap.getWidth() > photoLockWidth) {
				left = (scaledBitmap.getWidth() - photoLockWidth) / 2;
			} else {
				top = (scaledBitmap.getHeight() - photoLockHeight) / 2;
			}
			// The int casts can leave the scaled height one pixel short, making top negative; then
			// the scaled bitmap is returned uncropped.
			if (left < 0 || top < 0) {
				source = scaledBitmap;
			} else {
				source = Bitmap.createBitmap(scaledBitmap, left, top,
						photoLockWidth, photoLockHeight);
			}
		}
		return source;
	}

	@Override
	public void onClosed() {
		invalidateOptionsMenu();
	}

	/**
	 * Subclass renders the edited image; a null return makes the save path post
	 * MSG_WHAT_SAVE_FAIL.
	 */
	abstract protected Bitmap saveImage(boolean isCheckedWatermark);

	/**
	 * Checks only that the file exists, not its length.
	 */
	private boolean isFileEmpty(File file) {
		if (file == null || !file.exists()) {
			return true;
		}
		return false;
	}

	/**
	 * Renders on the calling thread and compresses in compassBitmap on a worker thread. The
	 * waiting dialog shown here is closed by mHandler once the result arrives.
	 */
	private void saveImage(boolean isCheckedWatermark, int target) {

		System.gc();
		showWaitingDialog();
		String photoPath = getPhotoPath();
		File file = new File(photoPath);
		Bitmap bmp = saveImage(isCheckedWatermark);
		compassBitmap(bmp, isCheckedWatermark, file, target);
	}

	private void compassBitmap(final Bitmap bmp,
			final boolean isCheckedWatermark, final File file, final int target) {
		// Writes bmp to file off the UI thread. On success the message carries target and file,
		// and mImageWillShare records the file so later shares can reuse it. A null bitmap or a
		// failed write posts MSG_WHAT_SAVE_FAIL.
		Thread thread = new Thread() {
			@Override
			public void run() {
				boolean isSuccess = false;
				if (bmp != null) {
					isSuccess = ImageProcessHelper.saveImage(bmp, file);
				}
				Message msg = new Message();
				if (isSuccess) {
					msg.what = MSG_WHAT_SAVE_SUCCESS;
					msg.arg1 = target;
					msg.obj = file;
					setContentImage(file, isCheckedWatermark);
					CommonUtil.setCustomSaveHintFlag(false);
				} else {
					msg.what = MSG_WHAT_SAVE_FAIL;
				}
				System.gc();
				mHandler.sendMessage(msg);
			}
		};
		thread.start();
	}

	/**
	 * Builds <save dir>/<current millis>.jpg, so two saves in the same millisecond get the same
	 * name.
	 */
	private String getPhotoPath() {
		StringBuilder sb = new StringBuilder();
		sb.append(ApplicationPreference.getSavePath(getApplicationContext()))
				.append(File.separatorChar).append(System.currentTimeMillis())
				.append(".jpg");
		return sb.toString();
	}

	private void setContentImage(File file, boolean isCheckedWatermark) {
		if (mImageWillShare != null) {
			mImageWillShare.setImage(file, isCheckedWatermark);
		}
	}

	/**
	 * Unknown targets are ignored.
	 */
	private void sendImageToTarget(int target, File file) {
		switch (target) {
		case TARGET_SEND_INSTAGRAM:
			startInstagram(file);
			break;
		case TARGET_SEND_SYSTEM:
			startSystemSend(file);
			break;
		case TARGET_INSERT_ALBUM:
			insertAlbum(file);
			break;
		case MSG_ARG_SEND_FACEBOOK:
			startShareToFacebook(file);
			break;
		}
	}

	/**
	 * Reuses the saved file when it exists; otherwise it renders and saves first, and the send
	 * happens later through mHandler. The catch covers a null mImageWillShare.
	 */
	private void shareToInstagram(boolean withWatermark) {
		EventUtil.Share.instagram(getApplicationContext());
		File file = null;
		try {
			file = mImageWillShare.getImage(withWatermark);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		if (isFileEmpty(file)) {
			saveImage(withWatermark, TARGET_SEND_INSTAGRAM);
		} else {
			startInstagram(file);
		}
	}

	/**
	 * Any exception, including a missing Instagram activity, ends in the not-installed toast.
	 */
	private void startInstagram(File file) {
		try {
			Intent intent = getSendIntent(file);
			intent.setPackage("com.instagram.android");
			startActivity(intent);
		} catch (Exception e) {
			ToastUtils.showToast(
					this,
					getResources().getString(R.string.instagram_notinstall),
					Toast.LENGTH_SHORT);
		}
	}

	private void startSystemSend(File file) {
		Intent intent = getSendIntent(file);
		startActivity(intent);
	}

	/**
	 * Shared by the Instagram and system sends: a file Uri as the stream, send_text as the text,
	 * and an image MIME type.
	 */
	private Intent getSendIntent(File file) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.send_text));
		intent.setType("image/*");
		return intent;
	}

	private void shareToSystem(boolean withWatermark) {
		EventUtil.Share.more(getApplicationContext());
		File file = null;
		try {
			file = mImageWillShare.getImage(withWatermark);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		if (isFileEmpty(file)) {
			saveImage(withWatermark, TARGET_SEND_SYSTEM);
		} else {
			startSystemSend(file);
		}
	}

	private CommentRateDialog mRateDialog;

	/**
	 * Writes a new file each time, whatever is cached; the getImage result is not kept. The save
	 * time is recorded first, then SendPreference decides whether the rate dialog appears.
	 */
	private void saveToAlbum(boolean withWatermark) {
		mRateDialog = new CommentRateDialog(this, false);
		EventUtil.Share.save(getApplicationContext());
		try {
			mImageWillShare.getImage(withWatermark);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		saveImage(withWatermark, TARGET_INSERT_ALBUM);
		SendPreference.shareSaveAddStartTime(this);
		if (SendPreference.isShowSaveCommentDialog(this)) {
			mRateDialog.show();
		}
	}

	private void insertAlbum(File file) {
		// Registers the new file through STImageUtils before the saved toast, so the gallery can
		// list it.
		STImageUtils.notifyAlbumInsertToContentProvider(this, file);
		ToastUtils.showToast(getApplicationContext(), R.string.saved_in_album,
				Toast.LENGTH_SHORT);
		// Runs showSaveMenu again. That keeps the share page open and resets mImageWillShare, so
		// the file just saved is not reused by a later share.
		showSaveMenu();
	}

	/**
	 * In edit mode a confirmation dialog is shown, and only its positive button calls onFinish; in
	 * share mode onFinish runs at once. The type branches only log.
	 */
	protected void close() {
		if (!isSaved) {
			final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					if (type == 1) {
						if (SpUtil.loadData(OperationActivity.this) == 0) {
							Log.e("NoCrop", "type:" + type);
							Log.e("NoCrop", "广告 分享页房子action_home +isMenuShown:");
						}
					} else if (type == 2) {
						if (SpUtil.loadData(OperationActivity.this) == 0) {
							Log.e("NoCrop", "type:" + type);
							Log.e("NoCrop", "广告 编辑页回首页:");
						}

					}
					onFinish();
				}
			};
			AlertDialog dialog = new AlertDialog.Builder(this,
					R.style.AlertDialog_Light)
					.setMessage(R.string.exit_watermark_hint)
					.setNegativeButton(R.string.exit_custom_positive, null)
					.setPositiveButton(R.string.exit_custom_negitive, listener)
					.show();
		} else {
			if(type==1){
				
				if (SpUtil.loadData(OperationActivity.this) == 0) {
					Log.e("NoCrop", "type:" + type);
					Log.e("NoCrop", "广告 分享页房子action_home +isMenuShown:");
				}
			}
			
			else if (type == 2) {
								
                  if (SpUtil.loadData(this) == 0) {
						Log.e("NoCrop", "type:" + type);
						Log.e("NoCrop", "广告 编辑页回首页:");
					}
				}
			onFinish();
		}
	}

	public abstract void onFinish();

	@Override
	public void onCloseMenu() {
		getSlidingMenu().showContent();
	}

	@Override
	public void onStickerSelected(StickerView.ViewImage sticker) {
		mStickerManager.setSelectedSticker(sticker);
	}

	@Override
	public void onStickerDoubleClick(final StickerView.ViewImage sticker) {
		if (sticker.getView() instanceof MagicTextView) {
			TextEditActivity.startActivityForResult(this,
					NoCropUtils.getTextStickerInfo((MagicTextView) sticker
							.getView()), REQUEST_CODE_TEXT_STICKER_UPDATE);
		}
	}

	@Override
	public void onStickerDeletePressed(final StickerView.ViewImage sticker) {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// BUTTON1 has the same value as BUTTON_POSITIVE, so only the Confirm button
				// deletes the sticker.
				if (which == AlertDialog.BUTTON1) {
					mStickerManager.deleteSticker(sticker);
				}
			}
		};
		AlertDialog dialog = new AlertDialog.Builder(this,
				R.style.AlertDialog_Light).setMessage(R.string.confirm_remove)
				.setPositiveButton(R.string.confirm, listener)
				.setNegativeButton(com.cyteto.adnew.R.string.cancel, null).create();
		dialog.show();
	}

	/**
	 * Subclasses must call this before any sticker action, since several methods here use
	 * mStickerManager without a null check.
	 */
	protected void initStickerManager(StickerView stickerView) {
		stickerView.setOnStickerClickListener(this);
		mStickerManager = new StickerManager(stickerView);
	}

	private void loadTextSticker(Intent data) {
		mStickerManager.addTextSticker(OperationActivity.this, data);
	}

	private void loadImageSticker(Intent data) {
		mStickerManager.addImageSticker(OperationActivity.this, data);
	}

	private void requestSticker(int requestCode) {
		switch (requestCode) {
		case REQUEST_CODE_STICKER:
			StickersActivity.startActivityForResult(this, requestCode);
			break;
		case REQUEST_CODE_TEXT_STICKER:
			TextEditActivity.startActivityForResult(this, requestCode);
			break;
		}
	}

	protected void requestImageSticker() {
		// Only image stickers are limited by StickerManager's count; text stickers are always
		// requested.
		if (!mStickerManager.isOverCount()) {
			requestSticker(REQUEST_CODE_STICKER);
		} else {
			ToastUtils.showToast(
					getApplicationContext(),
					getString(R.string.image_sticker_over_count,
							mStickerManager.getMaxStickerCount()),
					Toast.LENGTH_SHORT);
		}
	}

	protected void requestTextSticker() {
		requestSticker(REQUEST_CODE_TEXT_STICKER);
	}

	@Override
	public Sticker getSelectedSticker() {
		return mStickerManager.getSelectedSticker();
	}

	@Override
	public void refresh() {
		mStickerManager.refresh();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mStickerManager != null) {
			mStickerManager.recyle();
			System.gc();
		}
		if (mExitDialog != null && mExitDialog.isShowing()) {
			mExitDialog.dismiss();
		}
		if (mRateDialog != null) {
			mRateDialog.release();
		}

		MyPhotoApplication.getApplication().removeElement(this);
	}

	// *******************************Sliding
	// Menu**********************************//
	private View mExitView;
	private Button mInstallView;
	private View mExitCancle;
	private Dialog mExitDialog;
	private View mExitContainer;
	private void initSlidingMenuView() {
		initView(getSlidingMenu());
	}

	private ImageView mRecommendGifView;
	private View mPhotoLockRoot;
	private ImageView mIvAppDetail;

	/**
	 * Binds the four share buttons to onClick and reads the watermark checkbox state before its
	 * listener is attached.
	 */
	private void initView(SlidingMenu contentView) {
		initPhotoLockViews(contentView);

		mIvAppDetail = (ImageView) contentView.findViewById(com.qualarel.sticker.R.id.facebook_native_ad_image);
		mIvTagMsg = (TextView) contentView.findViewById(R.id.tv_share_tag_msg);
		contentView.findViewById(R.id.main_menu_instagram).setOnClickListener(
				this);
		contentView.findViewById(R.id.main_menu_facebook).setOnClickListener(
				this);
		contentView.findViewById(R.id.main_menu_gallery).setOnClickListener(
				this);
		contentView.findViewById(R.id.main_menu_sharemore).setOnClickListener(
				this);
		facebookNativeAdContainer = (LinearLayout) contentView
				.findViewById(R.id.facebook_ad_container);
		CheckBox btnWatermark = (CheckBox) contentView
				.findViewById(R.id.main_menu_watermark);
		isCheckedWatermark = btnWatermark.isChecked();
		btnWatermark
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Unchecking the watermark is allowed only after 3 counted shares. With a
						// count of 2 the dialog appears and the box is checked again, which runs
						// this listener once more with isChecked true and keeps isCheckedWatermark
						// true.
						if (!isChecked) {
							EventUtil.Share
									.hideWatermark(getApplicationContext());
							if (SharedPreferencesUtil.getInt(
									getApplicationContext(), "share_count",
									"user_share_count", 0) < 3) {
								showShareCountLessDialog();
								buttonView.setChecked(true);
							} else {
								isCheckedWatermark = isChecked;
							}
						} else {
							isCheckedWatermark = isChecked;
							EventUtil.Share
									.showWatermark(getApplicationContext());
						}
					}
				});

		// initTagMsg.
		Bitmap b = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_emoji_se);
		ImageSpan imgSpan = new ImageSpan(this, b);
		SpannableString spanString = new SpannableString("icon");
		spanString.setSpan(imgSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mIvTagMsg.setText(spanString);
		Spanned text = Html.fromHtml(getResources().getString(
				R.string.share_tag_msg)
				.replace(
						"#rcnocrop",
						"<font color='#FF0000'>"
								+ "#rcnocrop" + "</font>"));

		mIvTagMsg.append(text);

		initPNativeAd(contentView);
	}

	/**
	 * Registers mAdHandler with AdNew1, so the back interstitial can report message 1 to this
	 * activity.
	 */
	private void initPNativeAd(SlidingMenu contentView) {
		AdNew1.getInstance(this).initBackInterstitial(125);
		AdNew1.getInstance(this).setHandler(mAdHandler);
	}

	private void startRecommendApplication(AndroidApp app) {
		STAppUtils.startApplicationByDownloadUrl(this, app.getDownloadUrl(),
				app.getPackageName());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.main_menu_instagram) {
			if (!STAppUtils.isApplicationInstalled(this,
					"com.instagram.android")) {
				ToastUtils.showToast(this, R.string.instagram_notinstall, Toast.LENGTH_LONG);
			} else {
				mListener.onShareToInstagram(isCheckedWatermark);
				addShareCount();
			}
		} else if (id == R.id.main_menu_gallery) {
			mListener.onSaveToGallery(isCheckedWatermark);
			if (SpUtil.loadData(this) == 0) {
				Log.e("NoCrop", "广告 分享页保存action_home +isMenuShown:");
			}
		} else if (id == R.id.main_menu_sharemore) {
			mListener.onShareMore(isCheckedWatermark);
			addShareCount();

		} else if (id == R.id.main_menu_facebook) {
			EventUtil.Share.facebook(this);
			shareToFacebook(isCheckedWatermark);
		} else if (id == com.qualarel.sticker.R.id.tv_cancel) {
			if (mExitDialog != null && mExitDialog.isShowing()) {
				mExitDialog.dismiss();
			}

		} else if (id == com.qualarel.sticker.R.id.tv_exit) { // 退出app
			if (mExitDialog != null && mExitDialog.isShowing()) {
				mExitDialog.dismiss();
			}
			// Leaves the whole app through MyPhotoApplication rather than finishing only this
			// activity.
			MyPhotoApplication.getApplication().exit();

		}

	}

	public void setMenuGallery() {
		mListener.onSaveToGallery(isCheckedWatermark);
	}

	/**
	 * Checks for the Facebook package first, then uses the same reuse-or-save flow as the other
	 * share targets.
	 */
	private void shareToFacebook(boolean withWatermark) {
		boolean isInstall = NoCropUtils.isPackageInstalled(this,
				"com.facebook.katana");
		if (isInstall) {
			File file = null;
			try {
				file = mImageWillShare.getImage(withWatermark);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			if (isFileEmpty(file)) {
				saveImage(withWatermark, MSG_ARG_SEND_FACEBOOK);
			} else {
				startShareToFacebook(file);
			}
		} else {
			Toast.makeText(this, R.string.not_install_facebook,
					Toast.LENGTH_SHORT).show();

		}
	}

	private void startShareToFacebook(File file) {
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.setPackage("com.facebook.katana");
			Uri uri = Uri.fromFile(file);
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.clip_share_tag));
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.not_install_facebook,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Only a positive button is set, and the listener does nothing, so the dialog just closes. The
	 * message includes the app name from the cropper library's resources.
	 */
	private void showShareCountLessDialog() {
		DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case -2:
					break;

				case -1:
					break;

				case -3:
					break;
				}
			}
		};

		AlertDialog dialog = new AlertDialog.Builder(this,
				R.style.AlertDialog_Light)
				.setPositiveButton(R.string.sharecount_ok, onClick).setMessage(
						getString(R.string.sharecount_less,
								getString(com.edmodo.cropper.R.string.app_name)))
				.create();
		dialog.show();
	}

	/**
	 * Increments while the count is 3 or less, so the stored value stops at 4: 3 becomes 4, and 4
	 * stays 4. It counts the tap, not a completed share.
	 */
	private void addShareCount() {
		int count = SharedPreferencesUtil.getInt(getApplicationContext(),
				"share_count", "user_share_count", 0);
		if (count <= 3) {
			count = count + 1;
			SharedPreferencesUtil.setInt(this, "share_count", "user_share_count", count);
		}
	}

	public void clearStickerSelected() {
		mStickerManager.clearSelected();
	}

	private TextView mRcDownloadDesc;

	private TextView mRcContent;

	private TextView mRcTitle;

	private boolean isCheckedWatermark = false;

	private TextView mIvTagMsg;
	/**
	 * Message 1 follows the back interstitial; the handler navigates home only when the share-page
	 * home item set isBackHome.
	 */
	private Handler mAdHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Log.e("AdHandler", "====" + msg.what);
			switch (msg.what) {
			case 1: // ****************Back to 主界面*********************//
				if (isBackHome == true) {
					type = 1;
					mListener.onBackHome();
				}
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandle = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			if (mRateDialog != null && mRateDialog.isShow()) {
				isHandle = true;
				mRateDialog.release();
			} else {
				isHandle = super.onKeyDown(keyCode, event);
			}
		} else {
			isHandle = super.onKeyDown(keyCode, event);
		}
		return isHandle;
	}

	/**
	 * One view per tile of the 4 by 3 grid that fillPhotoLock fills.
	 */
	private View[] mPhotoLockButtons = new View[12];

	/**
	 * A tap on the card opens the store for the current recommendation, or for a default package
	 * when none is set, and logs the click first.
	 */
	private void initPhotoLockViews(SlidingMenu contentView) {
		
		findViewById(R.id.card_photo_lock).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mCurrentRcInfo == null) {

							EventUtil.ShareAdClick.click(
									OperationActivity.this,
									"com.rcplatform.rose3dlivewp");
							STAppUtils.startApplicationByDownloadUrl(
									OperationActivity.this,
									Constants.getGoogleAnalyticsUrl(
											"com.rcplatform.rose3dlivewp", "share"),
									"com.rcplatform.rose3dlivewp");

						} else {
							EventUtil.ShareAdClick.click(
									OperationActivity.this,
									mCurrentRcInfo.getPackageName());
							STAppUtils.startApplicationByDownloadUrl(
									OperationActivity.this,
									Constants.getGoogleAnalyticsUrl(
											mCurrentRcInfo.getPackageName(),
											"share"),
									mCurrentRcInfo.getPackageName());
						}
					}
				});
		mPhotoLockRoot = contentView.findViewById(R.id.photo_applock);
		mRecommendGifView = (ImageView) findViewById(R.id.iv_recommend);
		mRcTitle = (TextView) contentView.findViewById(R.id.tv_photo_lock_title);
		mRcContent = (TextView) contentView.findViewById(R.id.tv_photo_lock_desc);
		mRcDownloadDesc = (TextView) contentView.findViewById(R.id.tv_photo_lock_use);
		((TextView) findViewById(R.id.tv_photo_lock_use)).setTextColor(getResources().getColor(R.color.photo_lock_use));
	}
}
