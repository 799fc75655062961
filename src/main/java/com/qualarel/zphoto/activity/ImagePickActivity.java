package com.qualarel.zphoto.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;

import com.qualarel.zphoto.utils.BitmapDecoder;
import com.qualarel.zphoto.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the picker screens: takes a photo with the camera or picks one with the system picker
 * and hands it to the subclass as a Uri.
 */
public abstract class ImagePickActivity extends BaseActivity {
	private static final String INSTANCE_KEY_IMAGE_URI = "image_uri";
	private static final int REQUEST_CODE_CAMERA = 300;
	private static final int REQUEST_CODE_ALBUM = 301;
	private static final int MSG_WHAT_IMAGE_LOADED = 1000;
	private static final int MSG_WHAT_IMAGE_LOAD_FAILED = 1001;

	private Uri mImageUri;
	private BitmapDecoder mBitmapDecoder;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_WHAT_IMAGE_LOADED:
					onImageLoaded(Uri.fromFile(new File((String) msg.obj)));
					break;
				case MSG_WHAT_IMAGE_LOAD_FAILED:
					onImageLoadFailed();
					break;
			}
			dismissWaitingDialog();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBitmapDecoder = new BitmapDecoder(this, mHandler, MSG_WHAT_IMAGE_LOADED, MSG_WHAT_IMAGE_LOAD_FAILED);
	}

	/**
	 * The picked image, as a file Uri the subclass can read.
	 */
	protected abstract void onImageLoaded(Uri imageUri);

	protected abstract void onImageLoadFailed();

	/**
	 * The system picker, so the album screen does not open inside itself.
	 */
	protected void startAlbum() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_CODE_ALBUM);
	}

	protected void startCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Each capture overwrites the previous one in the same temp file.
		File cameraFile = new File(FileUtil.getTempFilePath() + "photo");
		mImageUri = Uri.fromFile(cameraFile);
		intent.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
		startActivityForResult(intent, REQUEST_CODE_CAMERA);
	}

	/**
	 * Returns the ungranted permissions in request order, or an empty array when all are granted.
	 */
	public String[] declinedPermissions(Context context, String[] permissions) {
		List<String> permissionsNeeded = new ArrayList<>();
		for (String permission : permissions) {
			if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				permissionsNeeded.add(permission);
			}
		}
		return permissionsNeeded.toArray(new String[permissionsNeeded.size()]);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera app often runs while this activity is destroyed.
		outState.putParcelable(INSTANCE_KEY_IMAGE_URI, mImageUri);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mImageUri = savedInstanceState.getParcelable(INSTANCE_KEY_IMAGE_URI);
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
			}
		}
	}

	/**
	 * Many camera apps return no data and write to the EXTRA_OUTPUT file only.
	 */
	private void handleCameraResult(Intent data) {
		if (data != null && data.getData() != null) {
			mImageUri = data.getData();
		}
		onImageLoaded(mImageUri);
	}

	/**
	 * The picked image is copied to the temp path off the main thread; the handler reports it.
	 */
	private void handleAlbumResult(Intent data) {
		Uri uri = data == null ? null : data.getData();
		if (uri == null) {
			onImageLoadFailed();
			return;
		}
		showWaitingDialog();
		mBitmapDecoder.copyBitmapFromUriAsync(uri, FileUtil.getTempFilePath());
	}
}
