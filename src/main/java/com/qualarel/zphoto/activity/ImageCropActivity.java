/*
 * Hosts the crop fragment and answers its callbacks. It supplies the target size from preferences
 * and the source URI from the launching intent. It finishes with the cropped file's URI as the
 * result, or with a toast when the image cannot be used.
 */
package com.qualarel.zphoto.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.qualarel.nocroppics.MyPhotoApplication;
import com.qualarel.nocroppics.R;
import com.qualarel.zphoto.bean.Size;
import com.qualarel.zphoto.fragment.ImageCropFragment;
import com.qualarel.zphoto.prefs.ApplicationPreference;
import com.qualarel.zphoto.utils.ToastUtils;

import java.io.File;

public class ImageCropActivity extends BaseActivity implements ImageCropFragment.OnImageCropListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyPhotoApplication.getApplication().addActivity(this);
		setContentView(R.layout.activity_image_crop);
	}

	@Override
	public void onImageCropCancel() {
		finish();
	}

	@Override
	public Bundle onImageCroperCreate() {
		Size size = ApplicationPreference.getResultResolution(getApplicationContext());
		Bundle bundle = new Bundle();
		// The fragment reads the keys "result_size" and "uri"; the size is copied into a new Size
		// object.
		bundle.putSerializable("result_size", new Size(size.getWidth(), size.getHeight()));
		bundle.putParcelable("uri", getIntent().getData());
		return bundle;
	}

	@Override
	public void onImageCroped(String path) {
		Intent i = new Intent();
		i.setData(Uri.fromFile(new File(path)));
		// The caller receives a file URI built from the saved path, with RESULT_OK.
		setResult(RESULT_OK, i);
		finish();
	}

	@Override
	public void onImageCreateFail() {
		ToastUtils.showToast(getApplicationContext(), R.string.unsupport_image, Toast.LENGTH_SHORT);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyPhotoApplication.getApplication().removeElement(this);
	}
}
