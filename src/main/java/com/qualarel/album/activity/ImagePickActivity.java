/*
 * Hosts an image picker that lets the user browse folders of images and pick either one image or
 * several, then either returns them as an activity result or forwards them to an activity named in
 * the launching intent. The launching intent's extras set the mode: without a max-count extra it
 * runs in single mode, where tapping an image or receiving one through onImageLoaded ends the flow
 * at once. With a max count, taps go to a selection fragment and the confirm button ends the flow.
 * The content container switches between the folder grid and one folder's image grid, and Back
 * from the image grid returns to the folders.
 */
package com.qualarel.album.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.qualarel.album.bean.AlbumData;
import com.qualarel.album.bean.ImageMediaData;
import com.qualarel.album.bean.MediaStoreData;
import com.qualarel.album.fragment.ImageDirFragment;
import com.qualarel.album.fragment.ImageSelectedFragment;
import com.qualarel.album.fragment.ImagesFragment;
import com.qualarel.apps.bean.MediaData;
import com.qualarel.nocroppics.MyPhotoApplication;
import com.qualarel.nocroppics.R;
import com.qualarel.zphoto.utils.ToastUtils;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives callbacks from all three fragments and handles clicks on the confirm and camera
 * buttons, so every path that ends the picker passes through finishSingle or finishMulti.
 */
public class ImagePickActivity extends com.qualarel.zphoto.activity.ImagePickActivity implements
        ImageDirFragment.OnImageDirSelectedListener, ImagesFragment.OnImageSelectedListener,
        ImageSelectedFragment.OnImageSelectedChangeListener, View.OnClickListener {
    private static final String INSTANCE_KEY_IMAGE_URI = "image_uri";

    /**
     * Decided once in initViews and read afterwards to route image taps, the confirm button and
     * the options menu.
     */
    private boolean isSingle = false;
    /**
     * When present, the value is passed to ImageSelectedFragment as its limit and switches the
     * picker to multi-select mode; when absent the picker runs in single mode.
     */
    public static final String PARAM_KEY_MAX_COUNT = "param_key_max_count";

    /**
     * Fully qualified class name of an activity to start with the picked images; when present, no
     * activity result is set.
     */
    public static final String PARAM_KEY_TARGET_ACTIVITY_NAME = "param_key_target_activity_name";
    /**
     * Name of the extra under which the multi-select list is put on the intent that starts the
     * target activity.
     */
    public static final String PARAM_KEY_TARGET_ACTIVITY_IMAGES_PARAM = "param_key_target_activity_images_param";

    private ActionBar mActionBar;

    private View mDataLayout;

    /**
     * The result extra holds an ArrayList of ImageMediaData, with one entry in single mode.
     */
    public static final String RESULT_KEY_SELECTED_IMAGES = "result_key_select_images";
    /**
     * Serializable ArrayList of MediaData that seeds the selection fragment when the picker opens.
     */
    public static final String PARAM_KEY_SELECTED_MEDIAS = "param_key_selected_media";

    /**
     * With a target activity, true keeps this picker open behind the target instead of finishing
     * it.
     */
    public static final String PARAM_KEY_IS_KEEP_ACTIVITY = "param_key_is_keep_activity";
    /**
     * Title restored whenever the folder grid is shown again.
     */
    private final int TITLE_DIRS = R.string.page_image_dir_pick;

    /**
     * Stays null in single mode, so only multi-select code paths use it.
     */
    private ImageSelectedFragment mImageSelectedFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with the application object; onDestroy removes it again.
        MyPhotoApplication.getApplication().addActivity(this);
        setContentView(R.layout.activity_image_pick);
        initViews();
        // The action bar is kept so folder switches can retitle it.
        mActionBar = initActionbar(R.string.page_image_dir_pick);
    }

    private void initViews() {

         // The confirm button is looked up before the mode is known because both modes change it,
         // by wiring it in multi-select mode or hiding it in single mode.
         View confirmBtn = findViewById(R.id.btn_image_select_confirmed);

        Bundle arguments = new Bundle();
        if (getIntent().hasExtra(PARAM_KEY_SELECTED_MEDIAS)) {
            ArrayList<MediaData> selectedMedias = (ArrayList<MediaData>)
                    getIntent().getSerializableExtra(PARAM_KEY_SELECTED_MEDIAS);
            arguments.putSerializable("argument_key_selected_images", selectedMedias);
        }

        // The presence of the extra, not its value, chooses the mode.
        if (getIntent().hasExtra(PARAM_KEY_MAX_COUNT)) {
            arguments.putInt("argument_key_max_count",
                    getIntent().getIntExtra(PARAM_KEY_MAX_COUNT, 0));
        } else {
            isSingle = true;
        }

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (!isSingle) {
            confirmBtn.setOnClickListener(this);
            mImageSelectedFragment = new ImageSelectedFragment();
            // In multi-select mode the bundle always holds at least the max count, so the fragment
            // always gets arguments here.
            if (arguments.size() > 0) {
                mImageSelectedFragment.setArguments(arguments);
            }
            transaction.add(R.id.content_image_selected, mImageSelectedFragment);
        } else {
            confirmBtn.setVisibility(View.GONE);
            View cameraBtn = findViewById(R.id.ib_camera);
            cameraBtn.setVisibility(View.VISIBLE);
            cameraBtn.setOnClickListener(this);
        }
        // The folder grid is always the first content, and both fragments are added in one
        // transaction; state loss is allowed so the commit does not throw after state is saved.
        transaction.add(com.qualarel.sticker.R.id.content, new ImageDirFragment()).commitAllowingStateLoss();
    }

    /**
     * In single mode the first tapped image ends the picker; in multi-select mode it is only added
     * to the selection fragment.
     */
    @Override
    public void onImageSelected(MediaData image, View selectedView) {
        if (!isSingle) {
            mImageSelectedFragment.addImage(image);
        } else {
            finishSingle(new MediaStoreData(image), selectedView);
        }
    }

    @Override
    public void onImageSelectedCancel() {
        showImageDirs();
    }

    /**
     * Swaps the folder grid for an ImagesFragment of that folder's images and shows the folder's
     * name as the title; onBackPressed and onImageSelectedCancel reverse this.
     */
    @Override
    public void onDirSelected(ArrayList<MediaData> images, File dirName) {
        Fragment imagesFragment = new ImagesFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_images", images);
        bundle.putString("key_dirname", dirName.getName());
        imagesFragment.setArguments(bundle);
        getFragmentManager().beginTransaction().replace(com.qualarel.sticker.R.id.content, imagesFragment)
                .commitAllowingStateLoss();
        mActionBar.setTitle(dirName.getName());
    }

    @Override
    public void onImageRomved(MediaData image) {
    }

    @Override
    public void onSelectcConfirmed(ArrayList<MediaData> images, ViewGroup parent) {
        // An empty or null selection shows a toast and keeps the picker open.
        if (images ==null || images.size() == 0) {
            ToastUtils.showToast(getApplicationContext(), R.string.must_selected_image, Toast.LENGTH_SHORT);
            return;
        }
        // Each item is wrapped in MediaStoreData so its URI is a file URI built from its path.
        ArrayList<ImageMediaData> newList = new ArrayList<>();
        for (MediaData image : images) {
            newList.add(new MediaStoreData(image));
        }
        finishMulti(newList, parent);
    }

    /**
     * With a target the list goes to the target activity; otherwise it is returned as the result
     * and the picker finishes.
     */
    private void finishMulti(ArrayList<ImageMediaData> images, ViewGroup parent) {
        if (isHasTarget()) {
            doFinish();
            startTargetActivity(images, parent);
        } else {
            finishWithResult(images);
        }
    }

    /**
     * selectView is null when the image arrives through onImageLoaded; the target path then gets a
     * single URI, while the result path gets a one-item list.
     */
    private void finishSingle(ImageMediaData image, View selectView) {
        if (isHasTarget()) {
            doFinish();
            startTargetActivity(image.getUri(), selectView);
        } else {
            ArrayList<ImageMediaData> images = new ArrayList<>();
            images.add(image);
            finishWithResult(images);
        }
    }

    /**
     * finish only schedules the close, so the caller can still start the target activity right
     * after.
     */
    private void doFinish() {
        if (!isKeepActivity()) {
            finish();
        }
    }

    private void finishWithResult(ArrayList<ImageMediaData> images) {
        Intent intent = new Intent();
        intent.putExtra(RESULT_KEY_SELECTED_IMAGES, images);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Builds a fresh intent limited to this app's package and passes the single image as
     * EXTRA_STREAM with an image MIME type.
     */
    private void startTargetActivity(Uri image, View selectedView) {
        String targetActivityName = getIntent().getStringExtra(PARAM_KEY_TARGET_ACTIVITY_NAME);
        Intent intent = new Intent();
        intent.setClassName(this, targetActivityName);
        intent.setPackage(getPackageName());
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, image);
        intent.putExtra("SOURCE", true);
        startActivity(intent);
    }

    /**
     * Reuses the launching intent, so every extra this picker received travels to the target along
     * with the list under the caller-chosen name.
     */
    private void startTargetActivity(ArrayList<ImageMediaData> images, ViewGroup parent) {
        String targetParamName = getIntent().getStringExtra(PARAM_KEY_TARGET_ACTIVITY_IMAGES_PARAM);
        String targetActivityName = getIntent().getStringExtra(PARAM_KEY_TARGET_ACTIVITY_NAME);
        Intent intent = getIntent();
        intent.setClassName(this, targetActivityName);
        intent.putExtra("SOURCE", true);
        intent.putExtra(targetParamName, images);
        startActivity(intent);
    }

    /**
     * Used by both finish paths to choose between forwarding and returning a result.
     */
    private boolean isHasTarget() {
        return getIntent().hasExtra(PARAM_KEY_TARGET_ACTIVITY_NAME);
    }

    private boolean isKeepActivity() {
        return getIntent().getBooleanExtra(PARAM_KEY_IS_KEEP_ACTIVITY, false);
    }

    @Override
    public void onDirSelectCanceled() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back from a folder's image grid returns to the folder grid; from the folder grid it
        // closes the picker as usual.
        if (getFragmentManager().findFragmentById(com.qualarel.sticker.R.id.content) instanceof ImagesFragment) {
            showImageDirs();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Creates a new ImageDirFragment, which starts its own folder load again in onCreate.
     */
    private void showImageDirs() {
        getFragmentManager().beginTransaction().replace(com.qualarel.sticker.R.id.content, new ImageDirFragment())
                .commitAllowingStateLoss();
        mActionBar.setTitle(TITLE_DIRS);
    }

    private static final int REQUEST_CODE_CAMERA = 300;
    private static final String[] MULTI_PERMISSIONS = {
            Manifest.permission.CAMERA,
    };

    /**
     * Once the camera permission is granted the camera starts; a denial does nothing here.
     */
    private PermissionListener permissionlistener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            startCamera();
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {

        }
    };

    // Requests the camera permission and opens the camera once it is granted
    private void checkPermission() {

        new TedPermission(this)
                .setPermissionListener(permissionlistener)
                .setDeniedMessage("Need access to camera\n\nYou won't be able to take photo without giving access to your device's camera. You can always change your permissions by going to Settings/Apps/PicsCollage/Permission.\n")
                .setPermissions(MULTI_PERMISSIONS)
                .check();
    }

    /**
     * Joins the permissions still not granted, each followed by a newline; for example two missing
     * permissions A and B give "A\nB\n", and none gives an empty string.
     */
    private String getExplanation() {
        String[] neededPermissions = declinedPermissions(this, MULTI_PERMISSIONS);
        StringBuilder builder = new StringBuilder(neededPermissions.length);
        if (neededPermissions.length > 0) {
            for (String permission : neededPermissions) {
                builder.append(permission).append("\n");
            }
        }
        return builder.toString();
    }

    /**
     * Keeps the input order and returns only permissions whose check is not PERMISSION_GRANTED, so
     * an empty array means all are granted.
     */
    @Override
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
    public void onClick(View v) {
        // The confirm button is wired only in multi-select mode and the camera button only in
        // single mode, so each branch runs only in its own mode.
        int id = v.getId();
        if (id == R.id.btn_image_select_confirmed) {
            mImageSelectedFragment.confirm();
        } else if (id == R.id.ib_camera) {
            startCamera();
        }
    }

    /**
     * Images delivered here always take the single-image path, wrapped as AlbumData around the URI
     * string, with no source view.
     */
    @Override
    protected void onImageLoaded(Uri imageUri) {
        finishSingle(new AlbumData(imageUri.toString()), null);
    }

    @Override
    protected void onImageLoadFailed() {
        ToastUtils.showToast(getApplicationContext(), R.string.unsupport_image, Toast.LENGTH_SHORT);
    }

    /**
     * The album menu exists only in single mode.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isSingle) {
            getMenuInflater().inflate(R.menu.menu_image_pick, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_album) {
            startAlbum();
        } else if (id == android.R.id.home) {
            // The up arrow behaves like Back, so it also leaves an image grid for the folder grid
            // first.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the registration made in onCreate.
        MyPhotoApplication.getApplication().removeElement(this);
    }
}
