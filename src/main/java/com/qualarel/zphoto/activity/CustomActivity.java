/*
 * Runs the photo editor: it decodes the incoming image on a background decoder, then places it as
 * a fixed background layer in a square layout, where the shared CustomeWatermarkController also
 * manages text and sticker layers. Tapping a tool in the category list swaps a fragment into the
 * bottom_menu container for edit, filter, background or adjust work, and those fragments call back
 * through the listener interfaces this activity implements. Image loading, filtering and saving
 * each run off the main thread and report back through mCustomHandler, which also dismisses the
 * waiting dialog. Saving renders the layout to a JPEG, then the handler sends the file to album
 * insertion or a share target. Album insertion opens the sliding share page, and isMenuShown
 * switches the options menu and back-key handling between that page and the editor.
 */
package com.qualarel.zphoto.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.qualarel.adnew.newAd.AdNew1;
import com.qualarel.adnew.newAd.NativeAd1;
import com.qualarel.apps.bean.AndroidApp;
import com.qualarel.apps.db.DatabaseHelper;
import com.qualarel.filter.opengl.Filter;
import com.qualarel.moreapp.util.STAppUtils;
import com.qualarel.moreapp.util.STImageUtils;
import com.qualarel.nocroppics.MyPhotoApplication;
import com.qualarel.nocroppics.R;
import com.qualarel.sticker.activity.StickersActivity;
import com.qualarel.zphoto.Constants;
import com.qualarel.zphoto.ad.noadlib.util.SpUtil;
import com.qualarel.zphoto.adapter.CustomCategoryAdapter;
import com.qualarel.zphoto.analytics.EventUtil;
import com.qualarel.zphoto.analytics.GoogleAnalyticsUtil;
import com.qualarel.zphoto.bean.BackgroundCategory;
import com.qualarel.zphoto.bean.EditOperation;
import com.qualarel.zphoto.bean.FullImageBgCate;
import com.qualarel.zphoto.bean.ImageAdjust;
import com.qualarel.zphoto.bean.ImageShare;
import com.qualarel.zphoto.bean.LayoutRatio;
import com.qualarel.zphoto.bean.RecommendInfo;
import com.qualarel.zphoto.bean.Size;
import com.qualarel.zphoto.boarder.AbsBoarder;
import com.qualarel.zphoto.db.RecommendDb;
import com.qualarel.zphoto.exception.UnSupportImageException;
import com.qualarel.zphoto.fragment.BackgroundCateListFragment;
import com.qualarel.zphoto.fragment.BoarderListFragment;
import com.qualarel.zphoto.fragment.ColorGridFragment;
import com.qualarel.zphoto.fragment.EditImageEdgeFragment;
import com.qualarel.zphoto.fragment.EditListFragment;
import com.qualarel.zphoto.fragment.FilterListFragment;
import com.qualarel.zphoto.fragment.FragmentBase;
import com.qualarel.zphoto.fragment.HugeImageBgCateFragment;
import com.qualarel.zphoto.fragment.ImageAdjustFragment;
import com.qualarel.zphoto.fragment.ImageBackgroundFragment;
import com.qualarel.zphoto.fragment.LightFilterListFragment;
import com.qualarel.zphoto.fragment.OnFilterSelectedListener;
import com.qualarel.zphoto.interfaces.OnBackgroundSelectedListener;
import com.qualarel.zphoto.interfaces.OnBoarderSelectedListener;
import com.qualarel.zphoto.manager.AppDataInitManager;
import com.qualarel.zphoto.manager.CustomeWatermarkController;
import com.qualarel.zphoto.manager.FontCacheManager;
import com.qualarel.zphoto.manager.ImageLoaderHelper;
import com.qualarel.zphoto.manager.TextWatermarkWrapperInterface;
import com.qualarel.zphoto.manager.WatermarkWrapperGenerator;
import com.qualarel.zphoto.manager.WatermarkWrapperInterface;
import com.qualarel.zphoto.prefs.ApplicationPreference;
import com.qualarel.zphoto.prefs.SendPreference;
import com.qualarel.zphoto.utils.BitmapDecoder;
import com.qualarel.zphoto.utils.CommonUtil;
import com.qualarel.zphoto.utils.DensityUtil;
import com.qualarel.zphoto.utils.ImageProcessHelper;
import com.qualarel.zphoto.utils.ImageUtils;
import com.qualarel.zphoto.utils.NoCropUtils;
import com.qualarel.zphoto.utils.SharedPreferencesUtil;
import com.qualarel.zphoto.utils.ToastUtils;
import com.qualarel.zphoto.widget.BgImageWatermarkWrapper;
import com.qualarel.zphoto.widget.CommentRateDialog;
import com.qualarel.zphoto.widget.EditAbleImageView;
import com.qualarel.zphoto.widget.FullImageBackgroundView;
import com.qualarel.zphoto.widget.LargeWatermarkLayout;
import com.qualarel.zphoto.widget.MagicTextView;
import com.qualarel.zphoto.widget.TouchParentLayout;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.npi.blureffect.Blur;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is itself the listener for every fragment, touch layout, controller and
 * sliding-menu callback it wires up, so each of these components reaches it through an interface
 * method here. Two onItemClick overloads exist because the category list may be either the library
 * HListView or a framework ListView, and the two use different AdapterView types.
 */
public class CustomActivity extends BaseSlidingActivity implements TouchParentLayout.WatermakEventListener,
        AdapterView.OnItemClickListener, android.widget.AdapterView.OnItemClickListener,
        CustomeWatermarkController.WatermarkCallback, OnFilterSelectedListener,
        EditListFragment.OnEditOperationSelectedListener, BackgroundCateListFragment.onBgCateSelectedListener,
        OnBackgroundSelectedListener, SlidingMenu.OnClosedListener, OnSaveImageListener, OnBoarderSelectedListener,
        ColorGridFragment.OnColorSelectedListener, View.OnClickListener,
        EditImageEdgeFragment.OnImageEdgeChangeListener, ImageAdjustFragment.OnImageAdjustedListener,
        FullImageBackgroundView.OnImageBackgroundChangeListener, HugeImageBgCateFragment.OnHugeImageBgSelectListener {

    public final static String KEY_IMAGE_PATH = "image_path";
    public final static String KEY_LEFT_POSITION = "left";
    public final static String KEY_TOP_POSITION = "top";
    public final static String KEY_RIGHT_POSITION = "right";
    public final static String KEY_BOTTOM_POSITION = "bottom";
    public final static String KEY_RATIO = "ratio";

    /**
     * Saved-state key holding whether a watermark was selected; onSaveInstanceState writes it and
     * onRestoreInstanceState uses it to reselect the controller's target.
     */
    private final static String KEY_TARGET_SELECTED = "selected";
    /**
     * Shared controller singleton, taken in setup and initialised with watermarkGrand; it owns the
     * layers and reports count changes back through WatermarkCallback.
     */
    private CustomeWatermarkController mgr;
    private TextView mIvTagMsg;
    private TouchParentLayout watermarkGrand;
    /**
     * Only one of toolsListView and toolsListView2 is set in setup, depending on the type of view
     * the layout supplies; clearTabSelection branches on which one is non-null.
     */
    private ListView toolsListView2;
    private LargeWatermarkLayout largeLayout;
    /**
     * Square 1:1 ratio built in initData; setup uses its real width and height as the minimum size
     * of the colour layer behind the picture.
     */
    private LayoutRatio ratio;
    /**
     * Set by onConfigurationChanged so that onDestroy skips exitWithClear during a configuration
     * change.
     */
    private boolean isScreenChange = false;
    private ImageView mIvBackgroud;
    /**
     * Background image view created in loadBGWatermark once decoding succeeds; it stays null until
     * then, and onFilterSuccess and onRestoreInstanceState finish the activity when they find it
     * null.
     */
    private EditAbleImageView mIvBg;
    private HListView toolsListView;

    private View mPhotoLockRoot;
    /**
     * Twelve slots, one per cell of the 3-column, 4-row grid that applyPhotoLockAsync cuts;
     * fillPhotoLock skips any slot still null.
     */
    private View[] mPhotoLockButtons = new View[12];

    private FullImageBackgroundView mFullImageBgView;
    /**
     * Cache of the files already saved with and without the watermark, so a share can reuse an
     * existing file instead of rendering again; it is kept in saved state and reset after each
     * album insert.
     */
    private ImageShare mImageWillShare = new ImageShare();

    private CustomCategoryAdapter customCategoryAdapter;

    /**
     * Last filter output on screen; null means mIvBg is showing the unfiltered bmp, and the filter
     * callbacks test it to decide whether to restore bmp first.
     */
    private Bitmap bitmapFilted;
    /**
     * current image resource handle
     */
    private Bitmap bmp;

    /**
     * Saved-state key under which mImageWillShare is serialised.
     */
    private static final String KEY_SHARE_IMAGE = "key_share_image";
    /**
     * True while the sliding share page is open; it selects the share or edit options menu and
     * changes what back and home do.
     */
    private boolean isMenuShown = false;
    /**
     * Adjustment state handed to ImageAdjustFragment; replaced in onImageAdjusted and reset when
     * the user picks a filter directly.
     */
    private ImageAdjust mImageAdjust = new ImageAdjust();
    /**
     * Built in onCreate with mCustomHandler and the two load message codes, so decode results
     * arrive on the main thread.
     */
    private BitmapDecoder mBitmapDecoder;

    /**
     * Created from the first decoded bitmap's size and rebuilt only by changeSourceBitmap; it
     * carries the fit scale and the mirror toggle state.
     */
    private MatrixBuilder mMatrixBuilder;
    /**
     * Wrapper around mIvBg; its rotation, scale and translation hold the background's rotate and
     * centre state.
     */
    private BgImageWatermarkWrapper mBgWrapper;

    /**
     * Recommendation store opened in setup; getShareRecommend cycles through mShareRecommendList,
     * which setup filters to packages not yet installed.
     */
    private RecommendDb mRecommendDb;
    private RecommendInfo mCurrentRcInfo;
    private List<RecommendInfo> mShareRecommendList;
    private TextView mRcTitle;
    private TextView mRcContent;
    private TextView mRcDownloadDesc;
    private ImageView mRecommendGifView;
    private View mExitView;
    private View mExitCancle;

    /**
     * Index of the last filter chosen, or NO_FILTER (-1) before any; sentResultUmengEvents reports
     * it when set.
     */
    private int mSelectedFilterId = NO_FILTER;
    /**
     * Path of the decoded working file; it starts as a timestamped temp file and changes to the
     * crop output when the user crops.
     */
    private String mImagePath;
    /**
     * Same temp path as mImagePath at load, but never changed by cropping, so each crop and the
     * huge-background lookup start from the first decoded image.
     */
    private String mImageSourcePath;
    private Uri mImageUri;
    /**
     * Target width and height from preferences; used as the decode bound, the background view size
     * and the matrix builder's view size.
     */
    private Size mResultResolution;
    /**
     * Not read or written in any method here.
     */
    private boolean mIsNativeAdLoaded;
    /**
     * Result of the last non-merge filter; merge filters use it as their input and
     * onLightFilterOriginSelected falls back to it.
     */
    private Bitmap mRecorderFilterSelected = null;
    private boolean isFromMain;
    /**
     * When true, back on the share page opens the exit dialog instead of closing the page; no
     * method here sets it to true.
     */
    private boolean isLoadExitData = false;
    /**
     * True after the "original" edit operation; it blocks rotate, edge and background tools, makes
     * the background view consume touches, and makes saveImage2 crop the render to the image
     * bounds.
     */
    private boolean isOrignalPic = false;
    /**
     * Set to this in onCreate; save and share clicks go through it rather than calling the methods
     * directly.
     */
    private OnSaveImageListener mListener;

    /**
     * MSG_ARG codes travel in Message.arg1 to choose a share target, and MSG_WHAT codes travel in
     * Message.what, so MSG_ARG_SEND_SYSTEM and MSG_WHAT_FILTER_SUCCESS can both be 2 without
     * clashing.
     */
    private static final int MSG_ARG_SEND_INSTAGRAM = 1;
    private static final int MSG_ARG_SEND_SYSTEM = 2;
    private static final int MSG_ARG_INSERT_ALBUM = 3;
    /**
     * Filter (2, 3) and load (4, 5) codes share the what space with SAVE_SUCCESS (0) and SAVE_FAIL
     * (1) in mCustomHandler, so any new code must avoid all six values.
     */
    private static final int MSG_WHAT_FILTER_SUCCESS = 2;
    private static final int MSG_WHAT_FILTER_FAIL = 3;
    private static final int MSG_WHAT_BITMAP_LOAD_SUCCESS = 4;
    private static final int MSG_WHAT_BITMAP_LOAD_FAILED = 5;
    private static final int MSG_ARG_SEND_FACEBOOK = 1101;
    private static final int NO_FILTER = -1;

    /**
     * The two colour codes are not activity results; they ride in ColorGridFragment's arguments so
     * returnToFirstMenu and onColorSelectCancel know which parent menu to return to.
     */
    private static final int REQUEST_CODE_COLOR_BOARDER = 1;
    private static final int REQUEST_CODE_COLOR_BACKGROUND = 2;
    /**
     * Request code for ImageCropActivity; text and sticker editors use their category ints
     * instead.
     */
    private static final int REQUEST_CODE_IMAGE_CROP = 5000;

    static final int SAVE_SUCCESS = 0;
    static final int SAVE_FAIL = 1;

    /**
     * Permissions requested together by checkPermission and checked one by one in getExplanation.
     */
    private static final String[] MULTI_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR,
    };
    private LinearLayout facebookNativeAdContainer;
    private ImageView mAdImageView;
    private View mAdContainer;
    private Dialog mExitDialog;
    private Button mInstallView;
    private View mExitContainer;

    /**
     * Denying any requested permission closes the editor; granting needs no action.
     */
    private PermissionListener permissionlistener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            finish();
        }
    };

    /**
     * Asks for MULTI_PERMISSIONS through TedPermission, which shows the denied message text before
     * the listener runs.
     */
    private void checkPermission() {
        new TedPermission(this).setPermissionListener(permissionlistener)
                .setDeniedMessage("Need access to storage\n\n" +
                        "You won't be able to edit photos without giving access to your device's storage. " +
                        "You can always change your permissions by going to Settings/Apps/PicsCollage/Permission.\n")
                .setPermissions(MULTI_PERMISSIONS)
                .check();
    }

    private void init_check() {
    }

    /**
     * Joins the still-declined permissions with a newline after each, giving an empty string when
     * all are granted; the builder's initial capacity is only a size hint.
     */
    private String getExplanation() {
        String[] neededPermission = declinedPermissions(this,
                MULTI_PERMISSIONS);
        StringBuilder builder = new StringBuilder(neededPermission.length);
        if (neededPermission.length > 0) {
            for (String permission : neededPermission) {
                builder.append(permission).append("\n");
            }
        }
        return builder.toString();
    }

    /**
     * Keeps the input order and returns only the permissions not currently granted to the context,
     * so an all-granted list gives an empty array.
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (SpUtil.loadData(this) == 0) {
            Log.e("NC", "Ad.getInstance(this) SpUtil.loadData(this)==" + SpUtil.loadData(this));
        }
        MyPhotoApplication.getApplication().addActivity(this);
        mListener = this;

        // Any saved state closes the activity instead of rebuilding it, because the decoded image
        // and layers are not restored from the bundle.
        if (savedInstanceState != null) {
            finish();
        } else {
            try {
                AppDataInitManager.getInstance().initDir();
                // initData must run before setup and the load, since it sets the ratio, resolution
                // and image URI they read.
                initData();
                setContentView(R.layout.activity_custom);

                final ActionBar actionBar = getSupportActionBar();
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setDisplayUseLogoEnabled(false);
                actionBar.setDisplayShowHomeEnabled(false);
                actionBar.setTitle(getResources().getString(R.string.edit_name));

                // The decoder posts MSG_WHAT_BITMAP_LOAD_SUCCESS or MSG_WHAT_BITMAP_LOAD_FAILED to
                // mCustomHandler, which must already exist when it is passed here.
                mBitmapDecoder = new BitmapDecoder(this, mCustomHandler, MSG_WHAT_BITMAP_LOAD_SUCCESS, MSG_WHAT_BITMAP_LOAD_FAILED);
                initSlidingMenuView(); // sliding menu config
                isScreenChange = false;
                // extractData returns true in every case, so this finish branch is not reached.
                boolean isSuccess = extractData();
                if (!isSuccess) {
                    finish();
                    return;
                }
                setup();
                // Decoding starts only after setup, because the success message uses mgr, the
                // layouts and toolsListView that setup creates.
                loadBitmapFromUriAsync();
                SpUtil.loadData(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (SpUtil.loadData(this) == 0 && SendPreference.isAndroidAppExpired(this)) {
                List<AndroidApp> appList = DatabaseHelper.getDatabase(this).getApps();
                if (appList != null && appList.size() > 0) {
                    AndroidApp popupApp = null;
                    for (AndroidApp app : appList) {
                        if (!STAppUtils.isApplicationInstalled(this, app.getPackageName())) {
                            popupApp = app;
                            break;
                        }
                    }
                }
            }
        }
    }

    private NativeAd1 NativeAd;

    private void showNativeAd() {
    }

    /**
     * Routes the exit dialog's exit and cancel views to onClick, which dismisses the dialog and,
     * for exit, closes the app.
     */
    private void bindExitClick() {
        mExitView.setOnClickListener(this);
        mExitCancle.setOnClickListener(this);

    }

    /**
     * The waiting dialog shown here is dismissed by mCustomHandler after whichever load message
     * arrives.
     */
    private void loadBitmapFromUriAsync() {
        showWaitingDialog();

        // The output name is the temp directory plus the current milliseconds, for example
        // "<temp>/123456"; mImageSourcePath keeps the same path as the crop source.
        mImagePath = Constants.TEMP_SOURCE_IMAGE_PATH + File.separatorChar + System.currentTimeMillis();
        mImageSourcePath = mImagePath;
        mBitmapDecoder.decoderBitmapFromUriAsync(mImageUri, mImagePath, mResultResolution.getWidth(), mResultResolution.getHeight());
    }

    /**
     * A VIEW intent carries the image as its data; any other action is read from EXTRA_STREAM.
     */
    private void initData() {
        isFromMain = getIntent().getBooleanExtra("SOURCE", false);
        ratio = new LayoutRatio(getApplicationContext(), 1, 1);
        mResultResolution = ApplicationPreference.getResultResolution(getApplicationContext());
        String action = getIntent().getAction();
        if (!TextUtils.isEmpty(action) && action.equals(Intent.ACTION_VIEW)) {
            mImageUri = getIntent().getData();
        } else {
            mImageUri = (Uri) getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
        }
        try {
            // A null URI or unresolvable path raises NullPointerException, which is treated as not
            // a GIF; any path ending in "gif" in any case counts as a GIF and later blocks
            // filters.
            String tmpPath = STImageUtils.getRealPath(this, mImageUri);
            isGif = tmpPath.toLowerCase().endsWith("gif");
        } catch (NullPointerException e) {
            isGif = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The prompt-toast flag is on only between onResume and onStop.
        CommonUtil.setShowGetDataPromptToastFlag(true);

    }

    @Override
    protected void onStop() {
        super.onStop();
        CommonUtil.setShowGetDataPromptToastFlag(false);
        releaseResource();
    }

    /**
     * 释放资源
     */
    private void releaseResource() {
        if (bitmapFilted != null) {
            bmp = null;
        }
    }

    /**
     * Called from onRestart; decodes mImagePath again when the source bitmap is missing or
     * recycled, and a decode failure is only printed.
     */
    private void reloadSourceBitmap() {
        if (bmp == null || bmp.isRecycled()) {
            try {
                loadBitmap();
            } catch (UnSupportImageException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean extractData() {
        return true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        reloadSourceBitmap();
        GoogleAnalyticsUtil.reportScreen(getApplicationContext(), R.string.screen_operation);
    }

    /**
     * A missing or unreadable Exif block leaves exif null, which getPhotoAngel turns into 0
     * degrees, so the file is decoded without rotation.
     */
    private void loadBitmap() throws UnSupportImageException {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(mImagePath);
        } catch (Exception e) {
        }
        // The sampled decode is bounded by the result resolution and rotated by the Exif angle; a
        // null result is reported as UnSupportImageException.
        Bitmap bitmap = STImageUtils.decodeSampledBitmapFromFile(mImagePath, mResultResolution.getWidth(),
                mResultResolution.getHeight(), getPhotoAngel(exif));
        if (bitmap == null)
            throw new UnSupportImageException();
        WeakReference<Bitmap> weakBmp = new WeakReference<Bitmap>(bitmap);
        bmp = weakBmp.get();
    }

    /**
     * Maps only the three pure rotations to 90, 180 or 270; flips, transposes and unknown values
     * give 0.
     */
    private int getPhotoAngel(ExifInterface exif) {
        int angel = 0;
        if (exif != null) {
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angel = (90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    angel = (180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    angel = (270);
                    break;
                default:
                    break;
            }
        }
        return angel;
    }

    /**
     * fill data
     */
    private void fillData() {
        // Runs only after a successful decode: resetBackground first switches to square mode on
        // white, then the picture is added as the background layer.
        if (bmp != null) {
            resetBackground();
            loadBGWatermark(bmp);
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    /**
     * invalidateOptionsMenu reruns this, so the title and menu follow isMenuShown: the share menu
     * on the share page, otherwise the edit menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isMenuShown) {
            final ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle(getResources().getString(R.string.share));
            getMenuInflater().inflate(R.menu.menu_fragment_share, menu);
        } else {
            final ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle(getResources().getString(R.string.edit_name));
            getMenuInflater().inflate(R.menu.custome, menu);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * On the share page, home marks isBackHome and shows the interstitial, and mAdHandler later
     * calls onBackHome when it closes; the up arrow closes the share page instead.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        final int itemId = item.getItemId();
        if (isMenuShown) {
            if (itemId == R.id.action_home) {
                isBackHome = true;
                EventUtil.Share.home(this);
                AdNew1.getInstance(this).showBackInterstitial();
                type = 1;
            } else if (itemId == android.R.id.home) {
                getSlidingMenu().toggle();
                isMenuShown = false;
            }
        } else {
            // In the editor, up asks about unsaved work, while save shows the interstitial with
            // isBackHome false so its close does not leave, then saves with the current watermark
            // choice.
            if (itemId == android.R.id.home) {
                type = 2;
                Log.e("NoCrop", "编辑页返回首页home +isMenuShown:" + isMenuShown);
                Log.e("NoCrop", "type:" + type);
                showUnsavedHint();
            } else if (itemId == R.id.action_save) {
                isBackHome = false;
                AdNew1.getInstance(this).showBackInterstitial();
                mListener.onSaveToGallery(isCheckedWatermark);
                showNativeAd();
            }
        }

        return true;
    }

    /**
     * Builds the share page preview: selections are cleared so their frames are not drawn, the
     * layout is rendered at the smaller size (last flag false) and cropped to the preview size.
     */
    private void refreshApplock() {
        // 去掉贴纸框
        watermarkGrand.clearAllSelect();
        mgr.clearAllSelectedWatermark();

        Bitmap tmpBmp = largeLayout.generateBitmap(false, mFullImageBgView, false);
        if (tmpBmp == null) {
            return;
        }

        Bitmap source = createPhotoLockSource(tmpBmp);
        if (source == null) {
            return;
        }
        mPhotoLockRoot.setBackgroundDrawable(new BitmapDrawable(source));
        // Without a recommendation that has a title, only the background is refreshed and the text
        // and image views keep their old content.
        if (mCurrentRcInfo == null || TextUtils.isEmpty(mCurrentRcInfo.getTitle())) {
            return;
        }
        String preViewUrl = mCurrentRcInfo.getPreviewUrl();
        // Recommendations of type 1 show their GIF URL instead of the still preview.
        if (mCurrentRcInfo.getType() == 1) {
            preViewUrl = mCurrentRcInfo.getGifUrl();
        }
        EventUtil.ShareAdDisplay.display(this, mCurrentRcInfo.getPackageName());
        Glide.with(this).load(preViewUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().crossFade()
                .into(mRecommendGifView);
        mRcTitle.setText(mCurrentRcInfo.getTitle());
        mRcContent.setText(mCurrentRcInfo.getContent());
        mRcDownloadDesc.setText(mCurrentRcInfo.getDownloadDesc());
    }

    /**
     * Cuts twelve square cells from the centre of source and blurs it on a worker thread, then
     * posts both to the main thread, since views may only change there.
     */
    private void applyPhotoLockAsync(final Bitmap source) {

        Thread thread = new Thread() {

            @Override
            public void run() {
                super.run();

                int buttonSize = getResources().getDimensionPixelSize(R.dimen.photo_lock_button_size);
                final Bitmap[] buttonBgs = new Bitmap[12];
                // The grid is centred: for a 600x800 source and 150-pixel buttons, left is
                // (600-450)/2 = 75 and top is (800-600)/2 = 100, so row 1, column 2 starts at
                // (375, 250); source must be at least 3 buttons wide and 4 high.
                int left = (source.getWidth() - buttonSize * 3) / 2;
                int top = (source.getHeight() - buttonSize * 4) / 2;

                int index = 0;

                for (int r = 0; r < 4; r++) {
                    for (int c = 0; c < 3; c++) {
                        int x = left + c * buttonSize;
                        int y = top + r * buttonSize;
                        buttonBgs[index++] = Bitmap.createBitmap(source, x, y, buttonSize, buttonSize);
                    }
                }

                final Bitmap blurBackground = Blur.fastblur(getApplicationContext(), source, 10);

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
     * Buttons are filled in array order, matching the row-major order the cells were cut in.
     */
    private void fillPhotoLock(Bitmap blurBackground, Bitmap[] buttonBgs) {
        mPhotoLockRoot.setBackgroundDrawable(new BitmapDrawable(blurBackground));
        for (int i = 0; i < mPhotoLockButtons.length; i++) {
            Bitmap background = buttonBgs[i];
            View button = mPhotoLockButtons[i];
            if (button != null && background != null) {
                button.setBackgroundDrawable(new BitmapDrawable(background));
            }
        }
    }

    /**
     * Scales to cover the preview size, then crops the centre. Example: preview 300x400 from a
     * 1000x1000 render gives scale max(0.3, 0.4) = 0.4, a 400x400 bitmap, left 50, top 0, and a
     * 300x400 crop.
     */
    private Bitmap createPhotoLockSource(Bitmap tmpBmp) {
        Bitmap source = null;
        int photoLockWidth = getResources().getDimensionPixelSize(R.dimen.photo_lock_image_width);
        int photoLockHeight = getResources().getDimensionPixelSize(R.dimen.photo_lock_image_height);
        float scale = Math.max((float) photoLockWidth / tmpBmp.getWidth(), (float) photoLockHeight / tmpBmp.getHeight());
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(tmpBmp, (int) (tmpBmp.getWidth() * scale),
                (int) (tmpBmp.getHeight() * scale), true);
        if (scaledBitmap != null) {
            int scaledBitmapWidth = scaledBitmap.getWidth();
            int scaledBitmapHeight = scaledBitmap.getHeight();
            int left = 0;
            int top = 0;
            if (scaledBitmapWidth > photoLockWidth) {
                left = (scaledBitmapWidth - photoLockWidth) / 2;
            } else {
                top = (scaledBitmapHeight - photoLockHeight) / 2;
            }
            if (left >= 0 && top >= 0) {
                source = Bitmap.createBitmap(scaledBitmap, left, top, photoLockWidth, photoLockHeight);
            } else {
                source = scaledBitmap;
            }
        }
        return source;
    }

    /**
     * 发送结果发送事件
     */
    private void sentResultUmengEvents() {
        // 背景统计
        if (mFullImageBgView != null && !TextUtils.isEmpty(mFullImageBgView.getImagePath())) {
            // Background-photo events are sent only when a full-image background path is set, plus
            // a blur event when its blur is non-zero.
            EventUtil.Edit.resultBackgroundPhoto(getApplicationContext());
            if (mFullImageBgView.getBlur() != 0) {
                EventUtil.Edit.resultBackgroundPhotoBlur(getApplicationContext());
            }
        }

        // 滤镜统计
        if (mSelectedFilterId != NO_FILTER) {
            EventUtil.Edit.result_filter_selected(getApplicationContext(), mSelectedFilterId);
        }

        // 美图统计
        ImageAdjust imageAdjust = mImageAdjust;
        if (imageAdjust.getBrightnessPercent() == 0.5f) {
            EventUtil.Edit.result_image_adjust_brightness(getApplicationContext());
        }
        if (imageAdjust.getContrastPercent() == 0.5f) {
            EventUtil.Edit.result_image_adjust_contrast(getApplicationContext());
        }
        if (imageAdjust.getSaturationPercent() == 0.5f) {
            EventUtil.Edit.result_image_adjust_saturation(getApplicationContext());
        }
        if (imageAdjust.getTemperaturePercent() == 0.5f) {
            EventUtil.Edit.result_image_adjust_temperature(getApplicationContext());
        }
        if (imageAdjust.getSharpenPercent() == 0) {
            EventUtil.Edit.result_image_adjust_sharpen(getApplicationContext());
        }
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
    }

    /**
     * Stores whether a watermark is selected and the share cache, which onRestoreInstanceState
     * reads back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_TARGET_SELECTED, mgr != null && mgr.getCurrentSelect() != null);
        outState.putSerializable(KEY_SHARE_IMAGE, mImageWillShare);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // No background view means no image was ever decoded, so there is nothing to restore and
        // the activity closes.
        if (mIvBg == null) {
            finish();
        } else if (savedInstanceState != null) {
            boolean selected = savedInstanceState.getBoolean(KEY_TARGET_SELECTED, false);
            if (selected && mgr != null) {
                mgr.setTargetSelected();
            }

            mImageWillShare = (ImageShare) savedInstanceState.getSerializable(KEY_SHARE_IMAGE);
        }
    }

    /***
     * 记录配置变化，onDestroy 时据此跳过清理
     ****/
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        isScreenChange = true;
    }

    /**
     * Both memory callbacks only request garbage collection; setup registers the activity for
     * them.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        System.gc();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    /**
     * 开启加载
     */
    private void setup() {
        // Loads cached recommendations and keeps only those whose packages are not installed;
        // refilling the same list keeps the instance getShareRecommend reads.
        mRecommendDb = new RecommendDb(this);
        mRecommendDb.getWritableDatabase();
        mShareRecommendList = mRecommendDb.getLocalCacheData(3);
        List<RecommendInfo> tmpShareList = new ArrayList<RecommendInfo>();
        for (RecommendInfo info : mShareRecommendList) {
            if (!STAppUtils.isApplicationInstalled(this, info.getPackageName())) {
                tmpShareList.add(info);
            }
        }
        mShareRecommendList.clear();
        mShareRecommendList.addAll(tmpShareList);

        // The exit dialog cannot be cancelled by back or an outside touch; only its exit and
        // cancel views, handled in onClick, close it.
        mExitDialog = new Dialog(this, R.style.dialog_exit);
        mExitDialog.setCancelable(false);
        View exitView = LayoutInflater.from(this).inflate(R.layout.exit_ad_layout, null);
        mExitDialog.setContentView(exitView);

        mInstallView = (Button) exitView.findViewById(com.qualarel.sticker.R.id.facebook_native_ad_btn);
        mExitView = exitView.findViewById(com.qualarel.sticker.R.id.tv_exit);
        mExitCancle = exitView.findViewById(com.qualarel.sticker.R.id.tv_cancel);

        mExitContainer = exitView.findViewById(R.id.ll_root);

        mIvBackgroud = (ImageView) findViewById(R.id.iv_bg);

        mFullImageBgView = (FullImageBackgroundView) findViewById(R.id.fibv);
        mFullImageBgView.setOnImageBackgroundChangeListener(this);
        // Both the full-image background and the layer layout are sized to a square of the screen
        // width, for example 1080x1080 on a 1080-pixel-wide screen.
        final int width = getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams bgParams = mFullImageBgView.getLayoutParams();
        bgParams.width = width;
        bgParams.height = width;
        mFullImageBgView.setLayoutParams(bgParams);
        mgr = CustomeWatermarkController.getInstance();
        // 设置callback
        mgr.setCallback(this);

        largeLayout = (LargeWatermarkLayout) findViewById(R.id.watermark_grand_grand);
        ViewGroup.LayoutParams largeParams = largeLayout.getLayoutParams();
        largeParams.width = width;
        largeParams.height = width;
        largeLayout.setLayoutParams(largeParams);
        watermarkGrand = (TouchParentLayout) largeLayout.findViewById(R.id.watermark_grand);
        largeLayout.setLayoutRatio(ratio);
        // The layout measures its children by their content: the colour layer spans the picture.
        mIvBackgroud.setMinimumWidth(ratio.getRealWidth());
        mIvBackgroud.setMinimumHeight(ratio.getRealHeight());
        watermarkGrand.setTargetTapListener(this);
        mgr.init(watermarkGrand);
        View v = findViewById(R.id.watermark_category_list);
        // The same view id is a HListView in some layouts and a ListView in others; exactly one
        // field is filled.
        if (v instanceof HListView) {
            toolsListView = (HListView) v;
        } else if (v instanceof ListView) {
            toolsListView2 = (ListView) v;
        }
        // 数据加载

        customCategoryAdapter = new CustomCategoryAdapter(this);

        // The adapter gets one entry per category in enum order, so adapter positions must match
        // the POSITION_ constants that onItemClick passes to showFirstLevelMenu.
        customCategoryAdapter.setData(buildCategory());
        if (toolsListView != null) {
            toolsListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            toolsListView.setAdapter(customCategoryAdapter);
            toolsListView.setOnItemClickListener(this);
            toolsListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        } else if (toolsListView2 != null) {
            toolsListView2.setOverScrollMode(View.OVER_SCROLL_NEVER);
            toolsListView2.setAdapter(customCategoryAdapter);
            toolsListView2.setOnItemClickListener(this);
            toolsListView2.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }
        // Registers this activity for memory callbacks; onDestroy unregisters it.
        registerComponentCallbacks(this);

    }

    /**
     * Cycles through the recommendations using a stored index. With 3 items and a stored 2 it
     * returns item 2 and stores 0; a stored 5 is first reset to 0, returning item 0 and storing 1;
     * an empty list returns null and stores nothing.
     */
    public RecommendInfo getShareRecommend() {
        RecommendInfo info = null;
        int nextId = SendPreference.getNextRecommend(this);
        int size = mShareRecommendList.size();
        if (nextId > size - 1) {
            nextId = 0;
        }
        int i = nextId;
        if (i < size) {
            info = mShareRecommendList.get(i);
            if (i >= size - 1) {
                SendPreference.refreshNextRecommend(this, 0);
            } else {
                SendPreference.refreshNextRecommend(this, (i + 1));
            }
        }
        return info;
    }

    /**
     * 构成分类数据，数据来源于WatermarkWrapperGenerator
     *
     * @return
     */
    private List<CustomCategoryAdapter.CategoryBean> buildCategory() {
        // One bean per enum constant in declaration order, each labelled with its string resource.
        WatermarkWrapperGenerator.Category[] arr = WatermarkWrapperGenerator.Category.values();
        int len = arr.length;
        List<CustomCategoryAdapter.CategoryBean> data =
                new ArrayList<CustomCategoryAdapter.CategoryBean>(len);
        for (int i = 0; i < len; i++) {
            CustomCategoryAdapter.CategoryBean bean = new CustomCategoryAdapter.CategoryBean(arr[i],
                    getString(arr[i].getTextRes()));
            data.add(bean);
        }
        return data;
    }

    /**
     * Only a down event that no view handled clears the layer selection, so taps on empty space
     * deselect; masking removes the pointer-index bits of multi-touch actions.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);

        if (mgr != null) {
            if (!handled) {
                if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                    mgr.clearAllSelectedWatermark();
                }
            }
        }
        return handled;
    }

    /**
     * Runs on the main thread; every message, including unknown ones, ends with the waiting dialog
     * dismissed.
     */
    private Handler mCustomHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int status = msg.what;
            switch (status) {

                case MSG_WHAT_FILTER_SUCCESS:
                    onFilterSuccess((Bitmap) msg.obj);
                    break;
                case MSG_WHAT_FILTER_FAIL:
                    onFilterFail();
                    break;
                // arg1 holds the share target and obj the saved file, as set by the save worker
                // thread.
                case SAVE_SUCCESS:
                    int target = msg.arg1;
                    File file = (File) msg.obj;
                    sendImageToTarget(target, file);
                    break;
                case SAVE_FAIL:
                    ToastUtils.showToast(getApplicationContext(), R.string.operation_fail, Toast.LENGTH_SHORT);
                    break;

                // After a decode the picture becomes the background layer, the unsaved flag is
                // raised, and the edit menu opens with its tool marked as checked.
                case MSG_WHAT_BITMAP_LOAD_SUCCESS:
                    bmp = (Bitmap) msg.obj;
                    fillData();
                    // From here on, leaving without a save asks first; a save clears it.
                    CommonUtil.setCustomSaveHintFlag(true);
                    showMenu(POSITION_EDIT);
                    toolsListView.setItemChecked(POSITION_EDIT, true);
                    break;
                case MSG_WHAT_BITMAP_LOAD_FAILED:
                    ToastUtils.showToast(getApplicationContext(), R.string.unsupport_image, Toast.LENGTH_SHORT);
                    finish();
                    break;
                default:
                    break;
            }

            dismissWaitingDialog();
        }

    };

    /**
     * Shows a failure toast and leaves the image as it was.
     */
    private void onFilterFail() {
        dismissWaitingDialog();

        ToastUtils.showToast(getApplicationContext(), R.string.operation_fail, Toast.LENGTH_SHORT);
    }

    /**
     * A successful filter result replaces what mIvBg shows, but bmp stays the unfiltered source.
     */
    private void onFilterSuccess(Bitmap bitmap) {
        dismissWaitingDialog();

        if (mIvBg == null) {
            finish();
        } else {
            bitmapFilted = bitmap;
            mIvBg.setImageBitmap(bitmapFilted);
        }
    }

    /**
     *
     * @param target
     * @param file
     */
    private void sendImageToTarget(int target, File file) {
        // Routes the saved file by the arg1 target; an unknown target does nothing.
        switch (target) {
            case MSG_ARG_SEND_INSTAGRAM:
                startInstagram(file);
                break;
            case MSG_ARG_SEND_FACEBOOK:
                startShareToFacebook(file);
                break;
            case MSG_ARG_SEND_SYSTEM:
                startSystemSend(file);
                break;

            case MSG_ARG_INSERT_ALBUM:
                insertAlbum(file);

                break;

            default:
                break;
        }
    }

    /**
     * Renders the full layout first; if that runs out of memory it retries at the reduced size
     * (last flag false), and a null render posts SAVE_FAIL so the handler shows a toast and
     * dismisses the dialog.
     */
    private void saveImage2(final boolean hasWM, final int shareTarget) {
        showWaitingDialog();
        ImageLoaderHelper.clearCache();
        // remove all selection
        watermarkGrand.clearAllSelect();

        System.gc();
        Bitmap tmpBmp = null;
        try {
            tmpBmp = largeLayout.generateBitmap(hasWM, mFullImageBgView, true);
        } catch (OutOfMemoryError e) {
            System.gc();
            try {
                tmpBmp = largeLayout.generateBitmap(hasWM, mFullImageBgView, false);
            } catch (OutOfMemoryError e1) {
            }
        }
        if (tmpBmp == null) {
            System.gc();
            Message msg = mCustomHandler.obtainMessage();
            msg.what = SAVE_FAIL;
            mCustomHandler.sendMessage(msg);
        } else {

            // In original mode the render is cropped to the image's drawn rectangle. Example: left
            // 10.4 and right 500.8 give left ceil(10.4) = 11 and width (int)(500.8 - 11) = 489;
            // the crop is redrawn into an RGB_565 bitmap, which has no alpha.
            if (isOrignalPic) {
                int left = (int) Math.ceil(mIvBg.getBitmapDstSize().left);
                int top = (int) Math.ceil(mIvBg.getBitmapDstSize().top);
                int right = (int) (mIvBg.getBitmapDstSize().right - left);
                int bottom = (int) (mIvBg.getBitmapDstSize().bottom - top);

                Bitmap clipBmp = Bitmap.createBitmap(tmpBmp, left, top, right, bottom, new Matrix(), true);
                Bitmap targetBmp = Bitmap.createBitmap(clipBmp.getWidth(), clipBmp.getHeight(), Bitmap.Config.RGB_565);

                Canvas canvas = new Canvas(targetBmp);
                Paint clipPaint = new Paint();
                clipPaint.setAntiAlias(true);
                clipPaint.setFilterBitmap(true);
                canvas.drawBitmap(clipBmp, 0, 0, clipPaint);
                if (tmpBmp != null && !tmpBmp.isRecycled()) {
                    tmpBmp.recycle();
                }
                tmpBmp = targetBmp;
            }

            // This local bmp shadows the field, so the worker recycles only the rendered copy and
            // not the source image.
            final Bitmap bmp = tmpBmp;
            new Thread() {
                @Override
                public void run() {
                    boolean flag = false;
                    // Files go to the preference save path, named with the current milliseconds
                    // plus ".jpg".
                    String photoPath = getPhotoPath();

                    File file = new File(photoPath);
                    if (bmp != null) {
                        flag = ImageProcessHelper.saveImage(bmp, file);
                    }

                    if (bmp != null && !bmp.isRecycled()) {
                        bmp.recycle();
                    }

                    Message msg = new Message();
                    // On success the file is cached for reuse by later shares and the unsaved-exit
                    // prompt is turned off, both before the handler receives the message.
                    if (flag) {
                        msg.what = SAVE_SUCCESS;
                        msg.arg1 = shareTarget;
                        msg.obj = file;
                        setContentImage(file, hasWM);
                        // 已保存，退出时不再提示
                        CommonUtil.setCustomSaveHintFlag(false);
                    } else {
                        msg.what = SAVE_FAIL;
                    }
                    System.gc();
                    mCustomHandler.sendMessage(msg);
                }

                private String getPhotoPath() {
                    StringBuilder sb = new StringBuilder();
                    sb.append(ApplicationPreference.getSavePath(getApplicationContext())).append(File.separatorChar)
                            .append(System.currentTimeMillis()).append(".jpg");
                    return sb.toString();
                }
            }.start();
        }
    }

    /**
     * Same render-and-write flow as saveImage2, without the original-mode crop or the early
     * failure; a null render here reaches the worker and ends as SAVE_FAIL.
     */
    private void saveImage(final boolean hasWM, final int shareTarget) {
        showWaitingDialog();
        ImageLoaderHelper.clearCache();
        // remove all selection
        watermarkGrand.clearAllSelect();

        System.gc();
        Bitmap tmpBmp = null;
        try {
            tmpBmp = largeLayout.generateBitmap(hasWM, mFullImageBgView, true);
        } catch (OutOfMemoryError e) {
            System.gc();
            try {
                tmpBmp = largeLayout.generateBitmap(hasWM, mFullImageBgView, false);
            } catch (OutOfMemoryError e1) {
            }
        }
        final Bitmap bmp = tmpBmp;
        new Thread() {
            @Override
            public void run() {
                boolean flag = false;
                String photoPath = getPhotoPath();

                File file = new File(photoPath);
                if (bmp != null) {
                    flag = ImageProcessHelper.saveImage(bmp, file);
                }

                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }

                Message msg = new Message();
                if (flag) {
                    msg.what = SAVE_SUCCESS;
                    msg.arg1 = shareTarget;
                    msg.obj = file;
                    setContentImage(file, hasWM);
                    // 已保存，退出时不再提示
                    CommonUtil.setCustomSaveHintFlag(false);
                } else {
                    msg.what = SAVE_FAIL;
                }
                System.gc();
                mCustomHandler.sendMessage(msg);
            }

            private String getPhotoPath() {
                StringBuilder sb = new StringBuilder();
                sb.append(ApplicationPreference.getSavePath(getApplicationContext())).append(File.separatorChar)
                        .append(System.currentTimeMillis()).append(".jpg");
                return sb.toString();
            }
        }.start();
    }

    /**
     * 隐藏第二级菜单Fragment
     */
    public boolean hideTabFramgment() {
        // Removes the bottom menu fragment only if it is visible, using commitAllowingStateLoss so
        // it also works after state is saved, then clears the tool selection; returns whether
        // anything was removed.
        boolean hidden = false;

        FragmentManager fm = getFragmentManager();
        Fragment f = fm.findFragmentById(R.id.bottom_menu);
        if (f != null && f.isVisible()) {
            FragmentTransaction t = fm.beginTransaction();
            t.remove(f).commitAllowingStateLoss();

            clearTabSelection();
            hidden = true;
        }
        return hidden;
    }

    /**
     * 按sticker菜单id进行判断菜单是否需要隐藏
     *
     * @param c
     * @return
     */
    public boolean hideTabFramgment(WatermarkWrapperGenerator.Category c) {
        // Leaves the bottom fragment when it is the class matched for the category and removes it
        // otherwise; nothing happens when no class matches.
        boolean hidden = false;
        FragmentManager fm = getFragmentManager();
        Fragment f = fm.findFragmentById(R.id.bottom_menu);
        if (f != null) {
            Class<? extends FragmentBase> clazz = matchFragment(c);
            if (clazz != null) {
                if (CustomActivity.isAssignableFrom(clazz, f.getClass())) {
                    // hide;
                    hidden = true;
                } else {
                    FragmentTransaction t = fm.beginTransaction();
                    t.remove(f).commit();
                    clearTabSelection();
                    hidden = true;
                }
            }
        }
        return hidden;
    }

    private Class<? extends FragmentBase> matchFragment(WatermarkWrapperGenerator.Category id) {
        Class<? extends FragmentBase> clazz = null;
        switch (id) {
            case TEXT:
                break;
            default:
                break;
        }
        return clazz;
    }

    /**
     * 文字输入
     *
     * @param data
     */
    private void loadTextViewWatermark(Intent data) {

        // Text results either update the selected text layer or add a new text layer with the next
        // TEXT id, subject to the layer limit in addWatermark.
        if (data.hasExtra("result_key_text_sticker_info")) {
            // 结果返回
            TextEditActivity.TextStickerInfo info = (TextEditActivity.TextStickerInfo) data
                    .getSerializableExtra("result_key_text_sticker_info");
            WatermarkWrapperInterface target = watermarkGrand.getCurrentSelect();
            // 是对某一个TextView进行编辑 还是新建TextView
            // 如果当前选中的是TextView则进行编辑操作,否则是新建操作
            if (target != null && target instanceof TextWatermarkWrapperInterface) {
                TextWatermarkWrapperInterface t = (TextWatermarkWrapperInterface) target;
                WatermarkWrapperGenerator.resetTextWatermark(t, info);
            } else {
                EventUtil.Edit.text_done(getApplicationContext());

                // 输入文字
                View v = WatermarkWrapperGenerator.createTextWatermark(this, info);
                int id = mgr.generateNextIdForLocal(WatermarkWrapperGenerator.Category.TEXT);

                WatermarkWrapperInterface wrapper = WatermarkWrapperGenerator.wrapTextView(this, v,
                        WatermarkWrapperGenerator.Category.TEXT, id, info);
                addWatermark(wrapper);
            }
        }
    }

    /**
     * Every layer addition goes through checkCount; controller exceptions are printed and the
     * layer is dropped.
     */
    private void addWatermark(WatermarkWrapperInterface wrapper) {
        try {
            boolean flag = checkCount();
            if (flag) {
                mgr.addWatermark(wrapper);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 查看本地记录中添加的贴纸数量是否超过限制
     *
     * @return
     */

    public boolean checkCount() {
        // Refuses with a toast once the controller holds 7 or more layers, counting whatever
        // addWatermark has already added, including the background layer.
        boolean allowed = false;
        CustomeWatermarkController mgr = CustomeWatermarkController.getInstance();
        if (mgr.getTotalSize() >= 7) {
            Toast.makeText(this, R.string.watermark_count_exceed, Toast.LENGTH_SHORT).show();
        } else {
            allowed = true;
        }
        return allowed;
    }

    @Override
    public void onWatermarkNumberChanged() {
        // Rebuilds the options menu whenever the controller reports a layer count change.
        invalidateOptionsMenu();
    }

    /**
     * The sticker view keeps the bitmap's pixel size, which onActivityResult has already scaled,
     * and gets the next STICKER id.
     */
    private void loadImageWatermark(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();

        View v = WatermarkWrapperGenerator.createView(this, bmp, width, height);

        int id = mgr.generateNextIdForLocal(WatermarkWrapperGenerator.Category.STICKER);

        WatermarkWrapperInterface wrapper = WatermarkWrapperGenerator.wrapView(this, v,
                WatermarkWrapperGenerator.Category.STICKER, id, false);

        addWatermark(wrapper);
    }

    private void loadBGWatermark(Bitmap bitmap) {
        // The view is built from the field bmp rather than the parameter; callers pass that same
        // bitmap.
        mIvBg = (EditAbleImageView) WatermarkWrapperGenerator.createBgView(this, bmp, mResultResolution.getWidth(),
                mResultResolution.getHeight());
        mIvBg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the background deselects all layers; returning isOrignalPic consumes
                // the touch in original mode so it goes no further.
                mgr.clearAllSelectedWatermark();
                return isOrignalPic;
            }
        });

        // The matrix builder is created only once, so later decodes keep the first image's scale
        // unless changeSourceBitmap rebuilds it.
        if (mMatrixBuilder == null) {
            mMatrixBuilder = new MatrixBuilder(mResultResolution.getWidth(), mResultResolution.getHeight(),
                    bmp.getWidth(), bmp.getHeight());
        }
        mIvBg.setImageMatrix(mMatrixBuilder.getFitCenterMatrix());
        int id = mgr.generateNextIdForLocal(WatermarkWrapperGenerator.Category.STICKER);
        mBgWrapper = new BgImageWatermarkWrapper(this);
        mBgWrapper.addWatermarkView(mIvBg);
        // The background wrapper is added as a counted, non-editable STICKER layer with its frame
        // hidden.
        mBgWrapper.setEditable(false);
        mBgWrapper.setDecorViewVisible(false);
        mBgWrapper.setCategoryId(WatermarkWrapperGenerator.Category.STICKER);
        mBgWrapper.setWatermarkId(id);
        addWatermark(mBgWrapper);

    }

    /**
     * True when c2 is c1 or one of its subclasses or implementations.
     */
    public static boolean isAssignableFrom(Class c1, Class c2) {
        return c1.isAssignableFrom(c2);
    }

    /**
     *
     * @param wrapper
     */
    @Override
    public void onTap(WatermarkWrapperInterface wrapper) {
        // Tapping a text layer reopens the editor with that layer's first text view, using the
        // TEXT request code so the result edits the selected layer.
        switch (wrapper.getCategoryId()) {
            case TEXT:
                TextEditActivity.startActivityForResult(CustomActivity.this,
                        NoCropUtils.getTextStickerInfo((MagicTextView) ((TextWatermarkWrapperInterface) wrapper).getTextViews()[0]),
                        WatermarkWrapperGenerator.Category.TEXT.getCategoryInt());
                break;

            default:
                break;
        }
    }

    /**
     * Touch Listener
     *
     * @param w
     * @param alreadySelected
     */
    @Override
    public void onDown(WatermarkWrapperInterface w, boolean alreadySelected) {
        // Pressing a text layer that was not already selected closes the bottom menu.
        if (w.getCategoryId() == WatermarkWrapperGenerator.Category.TEXT) {
            // hide tab

            // 文字
            if (!alreadySelected) {
                hideTabFramgment();
            }

        }
    }

    @Override
    public void onRemove(WatermarkWrapperInterface w) {
        showRmoveDialog(w);
    }

    /**
     * Only the positive button removes the layer and clears the selection; cancel leaves
     * everything as it was.
     */
    private void showRmoveDialog(final WatermarkWrapperInterface w) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        removeWatermark(w);
                        watermarkGrand.clearAllSelect();
                        break;
                }
            }
        };

        AlertDialog dialog = new AlertDialog.Builder(CustomActivity.this, R.style.AlertDialog_Light)
                .setMessage(R.string.confirm_remove).setPositiveButton(R.string.confirm, listener)
                .setNegativeButton(com.cyteto.adnew.R.string.cancel, null).create();
        dialog.show();
    }

    private void removeWatermark(WatermarkWrapperInterface w) {
        mgr.removeWatermark(w);

    }

    /**
     * After the controller swaps the two layers' order, the bottom menu is closed.
     */
    @Override
    public void onSwap(int beforeIndex, WatermarkWrapperInterface before, int afterIndex, WatermarkWrapperInterface after) {
        // swap the index
        mgr.swapWatermark(beforeIndex, before, afterIndex, after);
        hideTabFramgment();

    }

    /**
     *
     * @param id
     */
    private void reqActivity(WatermarkWrapperGenerator.Category id) {
        // The layer limit is checked before either editor opens, so a full layout never starts
        // them.
        boolean countLimitFlag = checkCount();
        if (countLimitFlag) {

            switch (id) {
                case TEXT:
                    EventUtil.Edit.text(getApplicationContext());
                    mgr.clearAllSelectedWatermark();
                    TextEditActivity.startActivityForResult(
                            CustomActivity.this, WatermarkWrapperGenerator.Category.TEXT.getCategoryInt());
                    // Fonts are cached while the text editor opens.
                    FontCacheManager.getInstance().cacheFont();
                    break;
                case STICKER:
                    EventUtil.Edit.sticker(getApplicationContext());
                    StickersActivity.startActivityForResult(CustomActivity.this,
                            WatermarkWrapperGenerator.Category.STICKER.getCategoryInt());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Only OK results are handled; every result, handled or not, is also passed to the
            // superclass.
            if (requestCode == WatermarkWrapperGenerator.Category.TEXT.getCategoryInt()) {
                // 已经更新过TextView的数据

                loadTextViewWatermark(data);

            } else if (requestCode == WatermarkWrapperGenerator.Category.STICKER.getCategoryInt()) {
                Bitmap bitmap;
                try {
                    Bitmap tmpBitmap = BitmapFactory.decodeFile(STImageUtils.getRealPath(this, data.getData()));
                    data.getIntExtra("id", 0);
                    int bitmapW = tmpBitmap.getWidth();
                    int bitmapH = tmpBitmap.getHeight();
                    int dpi = DensityUtil.getScreenDpi(this);
                    int sw = DensityUtil.getScreenWidth(this);
                    // Sticker width target: dpi*300/480 uses integer maths (dpi 320 gives 200),
                    // then screens under 320 px use 150, screens 720 px or wider use 300, and
                    // tablets in between use 180.
                    float tmpW = dpi * 300 / 480;
                    if (sw < 320) {
                        tmpW = 150;
                    } else if (sw >= 720){
                        tmpW = 300;
                    } else if(CommonUtil.isPad(this)) {
                        tmpW = sw < 720 ? 180 : 400;
                    }
                    float tmpH = tmpW;
                    // Height keeps the aspect ratio: a width of 300 for a 400x200 sticker gives
                    // 300*200/400 = 150.
                    if (bitmapW != bitmapH) {
                        tmpH = tmpW * bitmapH / bitmapW;
                    }
                    Log.e("CUSTOM" , ">>>>>w:" + tmpW + ",h:" + tmpH + ">>>" + dpi + ">>>>w:" + sw + ">>h:" + DensityUtil.getScreenHeight(this));
                    bitmap = ImageUtils.zoomImage(tmpBitmap, tmpW, tmpH);
                    // The decoded original is recycled only when zooming produced a different
                    // bitmap.
                    if (!tmpBitmap.isRecycled() && tmpBitmap != bitmap) {
                        tmpBitmap.recycle();
                    }
                } catch (OutOfMemoryError e) {
                    bitmap = readBitMap(STImageUtils.getRealPath(this, data.getData()));
                } catch (Exception e) {
                    bitmap = null;
                }

                if (bitmap != null) {
                    loadImageWatermark(bitmap);
                }
            } else if (requestCode == REQUEST_CODE_IMAGE_CROP) {
                // 更换当前图片
                String path = data.getData().getPath();
                // A crop result's file path replaces the working image; an empty path is ignored.
                if (!TextUtils.isEmpty(path)) {
                    changeSourceBitmap(data.getData().getPath());
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Decodes at half size in each dimension (4000x3000 becomes 2000x1500) using 2-byte RGB_565
     * pixels; any error gives null, and the stream is closed in every case.
     */
    public static Bitmap readBitMap(String path) {
        Bitmap bitmap = null;
        FileInputStream fis = null;
        try {
            File file = new File(path);
            fis = new FileInputStream(file);
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            opt.inSampleSize = 2;

            bitmap = BitmapFactory.decodeStream(fis, null, opt);
        } catch (OutOfMemoryError e) {
        } catch (Exception e) {
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
        return bitmap;
    }

    /**
     * Full-resolution decode of the crop output: the matrix builder is rebuilt for the new size,
     * the filter result is dropped and the transforms are reset; the new bitmap also becomes the
     * base for merge filters.
     */
    private void changeSourceBitmap(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            mImagePath = path;
            mIvBg.setImageBitmap(bitmap);
            mMatrixBuilder = new MatrixBuilder(mResultResolution.getWidth(), mResultResolution.getHeight(),
                    bitmap.getWidth(), bitmap.getHeight());
            mIvBg.setImageMatrix(mMatrixBuilder.getFitCenterMatrix());
            bmp = bitmap;
            bitmapFilted = null;
            setImageCenterInside();
            mRecorderFilterSelected = bmp;
        }
    }

    /**
     * Goes back from a second-level menu to its parent; the colour grid uses its stored request
     * code. The edge fragment case reopens the edit list but still returns false, so onBackPressed
     * continues to hideTabFramgment.
     */
    private boolean returnToFirstMenu() {
        boolean handled = false;
        Fragment fragment = getFragmentManager().findFragmentById(R.id.bottom_menu);
        if (fragment != null) {
            if (fragment instanceof ColorGridFragment) {
                int requestCode = ((ColorGridFragment) fragment).getRequestCode();
                if (requestCode == REQUEST_CODE_COLOR_BACKGROUND) {
                    showBackgroundCateMenu();
                    handled = true;
                } else if (requestCode == REQUEST_CODE_COLOR_BOARDER) {
                    showBoarderListMenu();
                    handled = true;
                }
            } else if (fragment instanceof ImageBackgroundFragment
                    || fragment instanceof HugeImageBgCateFragment) {
                showBackgroundCateMenu();
                handled = true;
            } else if (fragment instanceof EditImageEdgeFragment) {
                showFirstLevelMenu(POSITION_EDIT);
            }
        }
        return handled;
    }

    @Override
    public void onBackPressed() {

        // In the editor, back first steps up a menu level, then closes the bottom menu, and only
        // then asks about unsaved work.
        if (!isMenuShown) {
            boolean handled = returnToFirstMenu();
            if (!handled) {
                if (!hideTabFramgment()) {
                    type = 2;
                    Log.e("NoCrop", "type:" + type);
                    Log.e("NoCrop", "编辑页物理键回首页home +isMenuShown:" + isMenuShown);
                    showUnsavedHint();
                }
            }
        } else {
            // On the share page, when the stored consum_data value is 0 and exit data is loaded,
            // the exit dialog is shown; otherwise the share page closes and the editor returns.
            if (getSharedPreferences("nocrop_addata", Context.MODE_PRIVATE).getInt("consum_data", 0) == 0) {
                if (isLoadExitData) {
                    if (mExitDialog != null) {
                        mExitDialog.show();
                    }
                } else {
                    isMenuShown = false;
                    getSlidingMenu().toggle();
                    if (SpUtil.loadData(this) == 0) {
                        Log.e("NoCrop", "广告 分享页返回编辑页物理键home +isMenuShown:" + isMenuShown);
                    }
                }
            } else {
                isMenuShown = false;
                getSlidingMenu().toggle();
            }
        }
    }

    /*****
     * 在结束操作时弹出是否放弃操作对话框
     *****/
    private void showUnsavedHint() {
        // The flag is raised after a decode and cleared after a save; when it is down the editor
        // closes at once, otherwise a dialog asks first. type only selects the log lines.
        if (CommonUtil.getCustomSaveHintFlag() == false) {
            exitWithClear();
            if (type == 1) {
                if (SpUtil.loadData(this) == 0) {
                    Log.e("NoCrop", "type:" + type);
                    Log.e("NoCrop", " 广告 存了 分享页房子action_home +isMenuShown:" + isMenuShown);
                }
            } else if (type == 2) {
                Log.e("NoCrop", "type:" + type);
                if (SpUtil.loadData(this) == 0) {
                    Log.e("NoCrop", "广告 存了 编辑页回首页:" + isMenuShown);
                }
            }
        } else {
            // The negative button just dismisses the dialog; only the positive button discards the
            // work and exits.
            new AlertDialog.Builder(this, R.style.AlertDialog_Light).setMessage(R.string.exit_watermark_hint)
                    .setNegativeButton(R.string.exit_custom_positive, null)
                    .setPositiveButton(R.string.exit_custom_negitive, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 在丢弃所有的东西时，清空所有数据有助于内存的释放
                            exitWithClear();
                            if (type == 1) {
                                if (SpUtil.loadData(CustomActivity.this) == 0) {
                                    Log.e("NoCrop", "type:" + type);
                                    Log.e("NoCrop", "广告show SHARE_TO_HOME 分享页房子action_home +isMenuShown:" + isMenuShown);
                                }
                            } else if (type == 2) {
                                Log.e("NoCrop", "type:" + type);
                                if (SpUtil.loadData(CustomActivity.this) == 0) {
                                    Log.e("NoCrop", "广告show EDIT_TO_HOME" + "编辑页回首页:" + isMenuShown);
                                }
                            }
                        }
                    }).show();
        }
    }

    /**
     * 释放资源
     */
    private void exitWithClear() {
        // Backgrounds are detached before recycling so no view draws a recycled bitmap; isRecycled
        // guards both recycles because mRecorderFilterSelected may be the same bitmap as bmp after
        // a crop.
        if (mFullImageBgView != null) {
            mFullImageBgView.setBackgroundDrawable(null);
        }
        if (mIvBackgroud != null) {
            mIvBackgroud.setBackgroundDrawable(null);
        }

        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
            bmp = null;
        }
        if (mRecorderFilterSelected != null && !mRecorderFilterSelected.isRecycled()) {
            mRecorderFilterSelected.recycle();
            mRecorderFilterSelected = null;
        }
        // The shared controller is cleared and uninstalled so the next editor starts with no
        // layers.
        if (mgr != null) {
            mgr.clearAll();
            mgr.uninstall();
        }
        if (watermarkGrand != null) {
            watermarkGrand.setTargetTapListener(null);
        }
        System.gc();
        GoogleAnalyticsUtil.reportScreen(getApplicationContext(), R.string.screen_home);
        finish();
    }

    private void clearTabSelection() {
        // The tag may hold an earlier selection index; that position, the checked position and all
        // choices are cleared, then the tag is reset.
        if (toolsListView != null) {
            Object tag = toolsListView.getTag();
            if (tag != null) {
                int selection = (Integer) tag;
                toolsListView.setItemChecked(selection, false);
            }
            int checkedItemPosition = toolsListView.getCheckedItemPosition();
            if (checkedItemPosition > -1) {
                toolsListView.setItemChecked(checkedItemPosition, false);
            }
            toolsListView.clearChoices();
            toolsListView.setTag(null);
        } else {
            Object tag = toolsListView2.getTag();
            if (tag != null) {
                int selection = (Integer) tag;
                toolsListView2.setItemChecked(selection, false);
            }
            int checkedItemPosition = toolsListView2.getCheckedItemPosition();
            if (checkedItemPosition > -1) {
                toolsListView2.setItemChecked(checkedItemPosition, false);
            }
            toolsListView2.clearChoices();
            toolsListView2.setTag(null);
        }
    }

    /**
     * On Custom Menu Selected
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // STICKER and TEXT reset the list, clear the sticker_circle preference, refresh the
        // adapter and open their editor; EDIT, FILTER and ADJUST toggle their menu, and BACKGROUND
        // does so only outside original mode.
        ListAdapter adapter = (ListAdapter) parent.getAdapter();
        CustomCategoryAdapter.CategoryBean item = (CustomCategoryAdapter.CategoryBean) adapter.getItem(position);

        switch (item.category) {
            case STICKER:
            case TEXT:
                // 归零
                clearTabSelection();
                hideTabFramgment();
                SharedPreferencesUtil.setBoolean(this, "pic_options", "sticker_circle", false);
                customCategoryAdapter.notifyDataSetChanged();
                reqActivity(item.category);
                break;


            case EDIT:
            case FILTER:
            case ADJUST:
                showFirstLevelMenu(position);
                break;
            case BACKGROUND:
                if (!isOrignalPic) {
                    showFirstLevelMenu(position);
                }
                break;

            default:
                break;
        }
    }

    private void showFirstLevelMenu(int position) {
        // A second tap on the tool whose menu is open closes it; otherwise its menu is shown.
        if (isMenuShowing(position)) {
            removeMenu(position);
        } else {
            showMenu(position);
        }
    }

    private void showBackgroundCateMenu() {
        showMenu(POSITION_BACKGROUND);
    }

    private void showBoarderListMenu() {
        showMenu(POSITION_BOARDER);
    }

    /**
     * On Custom Menu Selected (edit)
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
        // The framework-list variant handles only STICKER and TEXT; other categories do nothing
        // here.
        ListAdapter adapter = (ListAdapter) parent.getAdapter();
        CustomCategoryAdapter.CategoryBean item = (CustomCategoryAdapter.CategoryBean) adapter.getItem(position);
        switch (item.category) {
            case STICKER:
            case TEXT:
                // 归零
                clearTabSelection();
                hideTabFramgment();
                reqActivity(item.category);
                break;

            default:
                break;
        }
    }

    @Override
    public void finish() {
        // Dismissing a still-open dialog before finishing stops it from leaking its window.
        if (mExitDialog != null && mExitDialog.isShowing()) {
            mExitDialog.dismiss();
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // bmp is nulled before exitWithClear runs below, so that call no longer recycles it;
            // any exception, such as a null mgr, is swallowed.
            mIvBg = null;
            bmp = null;
            bitmapFilted = null;
            mgr.setCallback(null);
            unregisterComponentCallbacks(this);
            // Skipped during a configuration change so the shared controller's layers are not
            // cleared.
            if (!isScreenChange) {// 屏幕切换时不做clear
                exitWithClear();
            }
        } catch (Exception e) {
        }
        if (mRateDialog != null) {
            mRateDialog.release();
        }
        MyPhotoApplication.getApplication().removeElement(this);
    }

    private boolean isGif = false;
    /**
     * These values double as adapter positions from onItemClick, so they must match the order of
     * the category enum.
     */
    private static final int POSITION_EDIT = 0;
    private static final int POSITION_FILTER = 1;
    private static final int POSITION_BACKGROUND = 2;
    private static final int POSITION_BOARDER = 3;
    private static final int POSITION_ADJUST = 4;
    private static final int POSITION_LIGHT = 5;

    /**************************************
     * OnFilterSelectedListener **************************************
     */
    @Override
    public void onFilterSelected(Filter filter, boolean isFromUser) {
        // GIF sources cannot be filtered and only get a toast.
        if (isGif) {
            ToastUtils.showToast(this, "" + getString(R.string.unsupport_image), Toast.LENGTH_SHORT);
            return;
        }
        mSelectedFilterId = filter.getFilterIndex();
        // A new full filter starts from the unfiltered view; a user choice also resets the adjust
        // values, while calls from onImageAdjusted pass false to keep them.
        if (bitmapFilted != null) {
            bitmapFilted = null;
            mIvBg.setImageBitmap(bmp);
        }
        startFilter(filter, false);
        if (isFromUser) {
            mImageAdjust.reset();
        }
    }

    @Override
    public void onFilterMergeSelected(Filter filter, boolean isFromUser) {
        // Merge filters stack on the last recorded full filter and do not clear the current
        // filtered view first.
        mSelectedFilterId = filter.getFilterIndex();
        startFilter(filter, true);
        if (isFromUser) {
            mImageAdjust.reset();
        }
    }

    @Override
    public void onFilterOriginSelected() {
        // Returns to the unfiltered source and forgets the recorded filter, so later merges start
        // from bmp.
        showWaitingDialog();
        if (bitmapFilted != null) {
            bitmapFilted = null;
            mIvBg.setImageBitmap(bmp);
        }
        mRecorderFilterSelected = null;
        dismissWaitingDialog();
    }

    @Override
    public void onLightFilterOriginSelected() {
        // Drops only the light layer: it shows the recorded full-filter result if any, else the
        // source.
        showWaitingDialog();
        if (bitmapFilted != null) {
            bitmapFilted = null;
            if (mRecorderFilterSelected != null) {
                mIvBg.setImageBitmap(mRecorderFilterSelected);
            } else {
                mIvBg.setImageBitmap(bmp);
            }
        }
        dismissWaitingDialog();
    }

    /**
     *
     * @param f
     */
    private void startFilter(final Filter f, final boolean isMerge) {
        // Filtering runs on a worker thread; any Throwable, including out-of-memory, or a null
        // result becomes a failure message for the handler.
        showWaitingDialog();
        Thread thread = new Thread() {
            @Override
            public void run() {
                boolean isSuccess = true;
                Bitmap bitmap = null;
                try {

                    // A full filter always reads bmp and records its output as the merge base; a
                    // merge reads the recorded output when present.
                    if (!isMerge) {
                        bitmap = new WeakReference<>(f.filterBitmap(getApplicationContext(), bmp, false)).get();
                        if (bitmap != null) {
                            mRecorderFilterSelected = bitmap;
                        }
                    } else {
                        // 如果当前保存了已经上过滤镜的图片,缺省使用已有的数据
                        if (mRecorderFilterSelected != null) {
                            bitmap = new WeakReference<>(f.filterBitmap(getApplicationContext(), mRecorderFilterSelected, false)).get();
                        } else {
                            bitmap = new WeakReference<>(f.filterBitmap(getApplicationContext(), bmp, false)).get();
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    isSuccess = false;
                }

                if (bitmap == null) {
                    isSuccess = false;
                }
                Message msg = mCustomHandler.obtainMessage();
                if (isSuccess) {
                    msg.what = MSG_WHAT_FILTER_SUCCESS;
                    msg.obj = bitmap;
                } else {
                    msg.what = MSG_WHAT_FILTER_FAIL;
                }
                mCustomHandler.sendMessage(msg);
            }
        };
        thread.start();
    }

    @Override
    public Bitmap getFilterPreviewBitmap() {
        // Fragments preview filters on the unfiltered source.
        return bmp;
    }

    /**************************************
     * OnEditOperationSelected **************************************
     */
    @Override
    public void OnEditOperationSelected(EditOperation op) {
        // Operation 0 enters original mode: transforms, corners and feathering reset and the
        // backgrounds become transparent; 1 returns to square mode on white; 2 rotates and 6 opens
        // the edge editor, each only outside original mode.
        int opId = op.getOperationId();
        switch (opId) {
            case 0: // 原图
                EventUtil.Edit.edit_original(getApplicationContext());
                setImageCenterInside();
                setFlagButtonEnable(true);
                try {
                    mIvBg.setRoundCorner(0);
                    mIvBg.setFeatherPercent(0);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                mIvBackgroud.setBackgroundColor(Color.TRANSPARENT);
                mFullImageBgView.setVisibility(View.INVISIBLE);
                break;
            case 1: // instagram 尺寸
                EventUtil.Edit.edit_instagram(getApplicationContext());
                setFlagButtonEnable(false);
                customCategoryAdapter.bindIsOrignal(false);
                customCategoryAdapter.notifyDataSetChanged();
                mFullImageBgView.setVisibility(View.INVISIBLE);
                resetBackground();
                break;
            case 2: // 旋转
                if (!isOrignalPic) {
                    EventUtil.Edit.edit_rotate(getApplicationContext());
                    rotateBgImage();
                }
                break;
            case 3: // 水平镜像
            case 4: // 垂直镜像
                // 3 and 4 are horizontal and vertical mirror; getMirroMatrix may swap them
                // according to the current rotation.
                mirrorBgImage(op.getOperationId());
                break;

            case 5: // 裁剪
                EventUtil.Edit.edit_crop(getApplicationContext());
                startImageCropActivity();
                break;
            case 6: // 边缘
                if (!isOrignalPic) {
                    showImageEdgeFragment();
                }
                break;

            default:
                break;
        }
    }

    private void setFlagButtonEnable(boolean flag) {
        // Keeps the activity flag and the adapter's copy in step so the list redraws its enabled
        // state.
        isOrignalPic = flag;
        customCategoryAdapter.bindIsOrignal(flag);
        customCategoryAdapter.notifyDataSetChanged();
    }

    private void showImageEdgeFragment() {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // The edge fragment opens with the image's current corner and feather values as its
        // starting point.
        transaction.replace(
                R.id.bottom_menu,
                EditImageEdgeFragment.getInstance(mIvBg.getRoundCornerPercent(),
                        mIvBg.getFeatherPercent()));
        transaction.commitAllowingStateLoss();
    }

    private void startImageCropActivity() {
        Intent intent = new Intent(this, ImageCropActivity.class);
        // Always crops from the first decoded file, not from an earlier crop.
        intent.setData(Uri.fromFile(new File(mImageSourcePath)));
        startActivityForResult(intent, REQUEST_CODE_IMAGE_CROP);
    }

    /**
     * Scales the wrapper so the picture fills the view on its shorter side. Example: a 1000x500
     * bitmap at image scale 1.08 is 1080x540, so a 1080-high view gives scale 1080/540 = 2; at 90
     * or 270 degrees width and height swap first.
     */
    private void setBgImageCenterCrop() {
        if (mBgWrapper != null) {
            setImageCenterInside();
            float currentImageWidth = bmp.getWidth() * mMatrixBuilder.getImageScale();
            float currentImageHeight = bmp.getHeight() * mMatrixBuilder.getImageScale();
            float currentRotation = mBgWrapper.getRotation();

            if (currentRotation == 90 || currentRotation == 270) {
                float temp = currentImageHeight;
                currentImageHeight = currentImageWidth;
                currentImageWidth = temp;
            }

            float scale;
            if (currentImageWidth > currentImageHeight) {
                scale = mIvBg.getMeasuredHeight() / currentImageHeight;
            } else {
                scale = mIvBg.getMeasuredWidth() / currentImageWidth;
            }
            mBgWrapper.setScaleX(scale);
            mBgWrapper.setScaleY(scale);
        }
    }

    private void mirrorBgImage(int mirrorId) {
        if (mBgWrapper != null) {
            if (mirrorId == 3) {
                EventUtil.Edit.edit_hor(getApplicationContext());
            } else if (mirrorId == 4) {
                EventUtil.Edit.edit_ver(getApplicationContext());
            }

            // The mirror is applied to mIvBg's image matrix, separate from the wrapper's view
            // rotation.
            Matrix mirroMatrix = mMatrixBuilder.getMirroMatrix(mBgWrapper, mirrorId);
            mIvBg.setImageMatrix(mirroMatrix);
        }
    }

    private void rotateBgImage() {
        if (mBgWrapper != null) {
            // Rotation steps by 90 and wraps: 270 becomes 360 and then 0; the builder keeps a copy
            // for its mirror-mode checks.
            float targetRotation = mBgWrapper.getRotation() + 90f;
            if (targetRotation >= 360) {
                targetRotation = targetRotation - 360f;
            }
            mBgWrapper.setRotation(targetRotation);
            mMatrixBuilder.setRoatation(targetRotation);
        }
    }

    private void setImageCenterInside() {
        if (mBgWrapper != null) {
            // Resets the wrapper to an unmoved, unscaled, unrotated state, which the matrix shows
            // fitted and centred.
            mBgWrapper.setTranslationX(0);
            mBgWrapper.setTranslationY(0);
            mBgWrapper.setScaleX(1);
            mBgWrapper.setScaleY(1);
            mBgWrapper.setRotation(0);
        }
    }

    /**************************************
     * onBgCateSelectedListener **************************************
     */
    @Override
    public void onBgCategorySelected(BackgroundCategory cate) {
        // Category -1 resets to white, 0 opens the colour grid, 1 opens an image category, and -3
        // opens the full-image picker; other values do nothing.
        switch (cate.getBackgroundCategory()) {
            case -1:
                EventUtil.Edit.background_default(getApplicationContext());
                resetBackground();
                break;
            case 0:
                EventUtil.Edit.background_color(getApplicationContext());
                showColorSelectMenu(REQUEST_CODE_COLOR_BACKGROUND);
                break;
            case 1:
                EventUtil.Edit.background_category(getApplicationContext(), cate.getCateId());
                showImageBackgroundMenu(cate);
                break;
            case -3:
                showDownloadHugeImageMenu((FullImageBgCate) cate);
                break;
            default:
                break;
        }
    }

    private void showDownloadHugeImageMenu(FullImageBgCate cate) {
        Fragment fragment = HugeImageBgCateFragment.getInstance(cate, 0);
        // A null fragment means the category cannot be shown, so the user gets a toast.
        if (fragment != null) {
            getFragmentManager().beginTransaction().replace(R.id.bottom_menu, fragment).commitAllowingStateLoss();
        } else {
            ToastUtils.showToast(getApplicationContext(), R.string.unsupport_operation, Toast.LENGTH_SHORT);
        }
    }

    private void showImageBackgroundMenu(BackgroundCategory cate) {
        boolean isPackaged = cate.isPackaged();
        int cateId = cate.getCateId();
        // The fragment reads the category id and packaged flag from its arguments.
        Fragment fragment = new ImageBackgroundFragment();
        Bundle params = new Bundle();
        params.putBoolean("is_packaged", isPackaged);
        params.putInt("cate_id", cateId);
        fragment.setArguments(params);
        getFragmentManager().beginTransaction().replace(R.id.bottom_menu, fragment).commit();
    }

    /**
     * 重置背景
     */
    private void resetBackground() {
        // Leaves original mode and reuses the background colour path to apply white.
        setFlagButtonEnable(false);
        onColorSelected(REQUEST_CODE_COLOR_BACKGROUND, Color.WHITE);
    }

    /**************************************
     * OnBackgroundSelectedListener **************************************
     */
    @Override
    public void onBackgroundDrawableSelected(boolean isPackaged, Drawable background) {
        // Hides the full-image background so the drawable on the colour layer shows through.
        mFullImageBgView.clear();
        mFullImageBgView.setVisibility(View.INVISIBLE);
        mIvBackgroud.setBackgroundDrawable(background);
        setFlagButtonEnable(false);
    }

    /**************************************
     * Share **************************************
     */
    private void shareToInstagram(boolean withWM) {
        // A cached file with the same watermark choice is shared directly; otherwise the image is
        // saved first and mCustomHandler sends it once writing finishes.
        File image = mImageWillShare.getImage(withWM);
        if (isFileEmpty(image)) {
            saveImage2(withWM, MSG_ARG_SEND_INSTAGRAM);
        } else {
            startInstagram(image);
        }
    }

    /**
     * @param file
     */
    private void startInstagram(File file) {
        // Any failure to start the Instagram app, including it not being installed, is shown as
        // the not-installed toast.
        try {
            Intent intent = getSendIntent(file);
            intent.setPackage("com.instagram.android");
            startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showToast(this, getResources().getString(R.string.instagram_notinstall), Toast.LENGTH_SHORT);
        }
    }

    /**
     * @param file
     */
    private void startSystemSend(File file) {
        Intent intent = getSendIntent(file);
        // The caption is removed for generic sharing; the intent is started directly without a
        // chooser.
        intent.removeExtra(Intent.EXTRA_TEXT);
        startActivity(intent);
    }

    private Intent getSendIntent(File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        intent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.send_text));
        intent.setType("image/*");
        return intent;
    }

    /**
     * Share via system chooser
     */
    private void shareToSystem(boolean withWM) {
        // Same cache-or-save path as shareToInstagram, ending in startSystemSend.
        File image = mImageWillShare.getImage(withWM);
        if (isFileEmpty(image)) {
            saveImage2(withWM, MSG_ARG_SEND_SYSTEM);
        } else {
            startSystemSend(image);
        }
    }

    /**
     * Created on each save to album; onKeyDown and onDestroy release it.
     */
    private CommentRateDialog mRateDialog;

    @SuppressWarnings("unused")
    private void saveToAlbum(boolean withWM) {
        // Saving to the album always renders a new file, even when a cached one exists.
        mRateDialog = new CommentRateDialog(this, false);
        File image = mImageWillShare.getImage(withWM);
        saveImage2(withWM, MSG_ARG_INSERT_ALBUM);
        SendPreference.shareSaveAddStartTime(this);
        if (SendPreference.isShowSaveCommentDialog(this)) {
            mRateDialog.show();
        }

    }

    private void insertAlbum(File file) {
        // Tells the media provider about the file so it shows in the gallery, then opens the share
        // page.
        STImageUtils.notifyAlbumInsertToContentProvider(this, file);
        ToastUtils.showToast(getApplicationContext(), R.string.saved_in_album, Toast.LENGTH_SHORT);
        isMenuShown = true;
        if (SpUtil.loadData(this) == 0 && SendPreference.isAndroidAppExpired(this)) {
            SendPreference.refreshAndroidAppLastRequestTime(this);
        }
        sentResultUmengEvents();
        hideTabFramgment();
        if (getSlidingMenu() == null) {
            initSlidingMenuView();
        }
        // Saving again from the open share page keeps it open.
        getSlidingMenu().showMenu();
        // The share cache is cleared here, after the save thread filled it, so shares from the
        // page save a fresh file.
        mImageWillShare.reset();
        GoogleAnalyticsUtil.reportScreen(getApplicationContext(), R.string.screen_share);
        EventUtil.Share.sharePage(getApplicationContext());
        mCurrentRcInfo = getShareRecommend();
        refreshAdApp();
        Log.e("111", "refreshAdApp()");
        refreshApplock();
        invalidateOptionsMenu();
    }

    private boolean isFileEmpty(File file) {
        // Only null or missing files count as empty; a zero-length file counts as present.
        return file == null || !file.exists();
    }

    @Override
    public void onClosed() {
        // Called when the sliding share page closes; refreshes analytics and the options menu but
        // does not change isMenuShown.
        GoogleAnalyticsUtil.reportScreen(getApplicationContext(), R.string.screen_operation);
        invalidateOptionsMenu();
    }

    private void setContentImage(File file, boolean hasWatermark) {
        // Only an existing file is cached, under the given watermark choice.
        if (mImageWillShare != null && file != null && file.exists()) {
            mImageWillShare.setImage(file, hasWatermark);
        }
    }

    @Override
    public void onShareToInstagram(boolean isChecked) {
        shareToInstagram(isChecked);
    }

    @Override
    public void onShareMore(boolean isChecked) {
        shareToSystem(isChecked);
    }

    @Override
    public void onSaveToGallery(boolean isChecked) {
        saveToAlbum(isChecked);
    }

    /**
     * 在显示对应的fragment后 点击相同的menu 隐藏Menu
     *
     * @param position
     */
    private void removeMenu(int position) {
        // Uses a plain commit and clears the choice on toolsListView only.
        Fragment fragment = getFragmentManager().findFragmentById(R.id.bottom_menu);
        if (fragment != null) {
            getFragmentManager().beginTransaction().remove(fragment).commit();
        }
        clearListChoice(position);
    }

    /**
     * 当前菜单是否正显示 根据position 进行判断当前对应菜单是否处于显示状态
     *
     * @param position
     * @return
     */
    private boolean isMenuShowing(int position) {
        // The colour grid counts as showing for both the background and border positions, since
        // both open it.
        boolean isMenuShowing = false;
        Fragment fragment = getFragmentManager().findFragmentById(R.id.bottom_menu);
        if (fragment != null) {
            switch (position) {
                case POSITION_EDIT:
                    isMenuShowing = fragment instanceof EditListFragment;
                    break;
                case POSITION_FILTER:
                    isMenuShowing = fragment instanceof FilterListFragment;
                    break;
                case POSITION_BACKGROUND:
                    isMenuShowing = fragment instanceof ColorGridFragment
                            || fragment instanceof ImageBackgroundFragment
                            || fragment instanceof HugeImageBgCateFragment
                            || fragment instanceof BackgroundCateListFragment;
                    break;
                case POSITION_BOARDER:
                    isMenuShowing = fragment instanceof ColorGridFragment
                            || fragment instanceof BoarderListFragment;
                    break;
                case POSITION_ADJUST:
                    isMenuShowing = fragment instanceof ImageAdjustFragment;
                    break;
                case POSITION_LIGHT:
                    isMenuShowing = fragment instanceof LightFilterListFragment;
                    break;
                default:
                    break;
            }
        }
        return isMenuShowing;
    }

    /**
     * Each call creates a new fragment that replaces the bottom menu; commitAllowingStateLoss lets
     * this run from the load handler after state is saved.
     */
    private void showMenu(int position) {
        Fragment fragment = null;
        switch (position) {
            case POSITION_EDIT:
                fragment = EditListFragment.getInstance(!isOrignalPic);
                break;
            case POSITION_FILTER:
                fragment = new FilterListFragment();
                break;
            case POSITION_BACKGROUND:
                // Opening backgrounds clears the bg_circle preference and refreshes the adapter.
                SharedPreferencesUtil.setBoolean(this, "pic_options", "bg_circle", false);
                customCategoryAdapter.notifyDataSetChanged();
                fragment = BackgroundCateListFragment.getInstance(NoCropUtils.getHugeBgPath(mFullImageBgView, mImageSourcePath), 18);
                break;
            case POSITION_BOARDER:
                fragment = new BoarderListFragment();
                break;
            case POSITION_ADJUST:
                fragment = ImageAdjustFragment.getInstance(mImageAdjust);
                EventUtil.Edit.edit_image_adjust(getApplicationContext());
                break;
            case POSITION_LIGHT:
                EventUtil.Edit.light_filter(this);
                fragment = new LightFilterListFragment();
                break;
            default:
                break;
        }
        if (fragment != null) {
            getFragmentManager().beginTransaction().replace(R.id.bottom_menu, fragment).commitAllowingStateLoss();
        }
    }

    private void clearListChoice(int position) {
        // Clears only toolsListView; toolsListView2 is left unchanged.
        toolsListView.setItemChecked(position, false);
        toolsListView.clearChoices();
    }

    /**
     * Reached from mAdHandler after the interstitial closes, or from callers of the listener.
     */
    @Override
    public void onBackHome() {
        showUnsavedHint();
        Log.e("NoCrop", "onBackHome");
    }

    @Override
    public void onImageBoarderSelected(AbsBoarder boarder) {

    }

    @Override
    public void onBoarderSelectCanceled() {
        // Cancelling a border choice reopens the border list.
        showBoarderListMenu();
    }

    @Override
    public void onBoarderColorPickSelected() {
        showColorSelectMenu(REQUEST_CODE_COLOR_BOARDER);
    }

    @Override
    public void onColorSelectCancel(int requestCode) {
        switch (requestCode) {
            case REQUEST_CODE_COLOR_BOARDER:
                showBoarderListMenu();
                break;
            case REQUEST_CODE_COLOR_BACKGROUND:
                showBackgroundCateMenu();
                break;
            default:
                break;
        }
    }

    @Override
    public void onColorSelected(int requestCode, int color) {
        switch (requestCode) {
            case REQUEST_CODE_COLOR_BACKGROUND:
                mFullImageBgView.clear();
                mFullImageBgView.setVisibility(View.INVISIBLE);
                setFlagButtonEnable(false);
                mIvBackgroud.setBackgroundColor(color);
                break;
            default:
                break;
        }
    }

    private void showColorSelectMenu(int requestCode) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment colorFragment = new ColorGridFragment();
        Bundle arg = new Bundle();
        // The request code rides in the fragment arguments so the grid can report it back and
        // returnToFirstMenu can read it.
        arg.putInt("request_code", requestCode);
        colorFragment.setArguments(arg);
        transaction.replace(R.id.bottom_menu, colorFragment).commit();
    }

    @Override
    public void onBackgroundSelectCancel() {
        showBackgroundCateMenu();
    }

    @Override
    public void onBoarderRemove() {

    }

    @Override
    public void onCloseMenu() {
        // Closes the share page by showing the editor content.
        getSlidingMenu().showContent();
    }

    private void initSlidingMenuView() {
        initView(getSlidingMenu());

    }

    /**
     * Creates the sliding menu when none exists, then wires the photo lock views, recommendation
     * fields and share buttons into it.
     */
    private void initView(SlidingMenu contentView) {

        if (contentView == null) {
            initSlidingMenu();
            contentView = getSlidingMenu();
        }

        initPhotoLockViews(contentView);

        mRcTitle = (TextView) contentView.findViewById(R.id.tv_photo_lock_title);
        mRcContent = (TextView) contentView.findViewById(R.id.tv_photo_lock_desc);
        mRcDownloadDesc = (TextView) contentView.findViewById(R.id.tv_photo_lock_use);
        mAdImageView = (ImageView) contentView.findViewById(com.qualarel.sticker.R.id.facebook_native_ad_image);
        mAdContainer = contentView.findViewById(com.cyteto.adnew.R.id.ad_container);

        mIvTagMsg = (TextView) contentView.findViewById(R.id.tv_share_tag_msg);
        contentView.findViewById(R.id.main_menu_instagram).setOnClickListener(this);
        contentView.findViewById(R.id.main_menu_facebook).setOnClickListener(this);
        contentView.findViewById(R.id.main_menu_gallery).setOnClickListener(this);
        contentView.findViewById(R.id.main_menu_sharemore).setOnClickListener(this);
        final CheckBox watermarkCheckbox = (CheckBox) contentView.findViewById(R.id.main_menu_watermark);
        // The watermark choice starts from the checkbox's initial state.
        isCheckedWatermark = watermarkCheckbox.isChecked();
        watermarkCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

                // Turning the watermark off needs at least 3 recorded shares; below that a dialog
                // shows and the box is rechecked, which fires this listener again with true and
                // re-enables it.
                if (!arg1) {
                    EventUtil.Share.hideWatermark(getApplicationContext());
                    if (SharedPreferencesUtil.getInt(getApplicationContext(), "share_count", "user_share_count", 0) < 3) {
                        showShareCountLessDialog();
                        arg0.setChecked(true);
                    } else {
                        isCheckedWatermark = arg1;
                    }
                } else {
                    isCheckedWatermark = true;
                    EventUtil.Share.showWatermark(getApplicationContext());
                }
            }
        });

        // 设置带emoji表情的tag
        // 通过构造方法传入一个bitmap，得到一个将要插入的ImageSpan
        // 获得图片资源
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.ic_emoji_se);
        // The four characters of "icon" are replaced by the emoji image, then the tag message is
        // appended with #rcnocrop shown in red.
        ImageSpan imgSpan = new ImageSpan(this, b);
        // 生成一个SpannableString对象，以便插入ImageSpan对象
        SpannableString spanString = new SpannableString("icon");
        // 用ImageSpan对象替换icon
        spanString.setSpan(imgSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mIvTagMsg.setText(spanString);
        Spanned text = Html.fromHtml(getResources().getString(R.string.share_tag_msg).replace("#rcnocrop",
                "<font color='#FF0000'>#rcnocrop</font>"));
        mIvTagMsg.append(text);

        initPNativeAd(contentView);
    }

    private void initPNativeAd(SlidingMenu contentView) {
        // Prepares the back interstitial and routes its events to mAdHandler.
        AdNew1.getInstance(this).initBackInterstitial(125);

        AdNew1.getInstance(this).setHandler(mAdHandler);
    }

    private Handler mAdHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            Log.e("AdHandler", "====" + message.what);
            switch (message.what) {
                // Message 1 means the back interstitial closed; only a home press from the share
                // page (isBackHome) goes on to onBackHome and the unsaved check.
                case 1: // 返回插屏广告已关闭
                    if (isBackHome) {
                        type = 1;
                        mListener.onBackHome();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void initPhotoLockViews(SlidingMenu contentView) {
        // The card and hint views are looked up on the activity, while the lock root comes from
        // the sliding menu.
        findViewById(R.id.card_photo_lock).setOnClickListener(this);

        mPhotoLockRoot = contentView.findViewById(R.id.photo_applock);
        mRecommendGifView = (ImageView) findViewById(R.id.iv_recommend);

        TextView tvhint = (TextView) findViewById(R.id.tv_photo_lock_use);
        tvhint.setTextColor(getResources().getColor(R.color.photo_lock_use));
    }

    private void refreshAdApp() {
        if (SpUtil.loadData(this) > 0) {
        }
    }

    private void startRecommendApplication(AndroidApp app) {
        // Opens the app's download URL for the recommended package.
        STAppUtils.startApplicationByDownloadUrl(this, app.getDownloadUrl(), app.getPackageName());
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        // Instagram sharing needs the app installed; Instagram and "share more" add to the share
        // count, while Facebook and gallery do not.
        if (id == R.id.main_menu_instagram) {
            if (!STAppUtils.isApplicationInstalled(this, "com.instagram.android")) {
                ToastUtils.showToast(this, R.string.instagram_notinstall, Toast.LENGTH_LONG);
            } else {
                EventUtil.Share.instagram(this);
                mListener.onShareToInstagram(isCheckedWatermark);
                addShareCount();
            }
        } else if (id == R.id.main_menu_facebook) {
            EventUtil.Share.facebook(this);
            shareToFacebook(isCheckedWatermark);
        } else if (id == R.id.main_menu_gallery) {
            EventUtil.Share.save(this);
            mListener.onSaveToGallery(isCheckedWatermark);
            if (SpUtil.loadData(this) == 0) {
                Log.e("NoCrop", "广告 分享页 保存");
            }

        } else if (id == R.id.main_menu_sharemore) {
            EventUtil.Share.more(this);
            mListener.onShareMore(isCheckedWatermark);
            addShareCount();
        } else if (id == com.qualarel.sticker.R.id.tv_cancel) {
            if (mExitDialog != null && mExitDialog.isShowing()) {
                mExitDialog.dismiss();
            }

        } else if (id == com.qualarel.sticker.R.id.tv_exit) {
            if (mExitDialog != null && mExitDialog.isShowing()) {
                mExitDialog.dismiss();
            }
            MyPhotoApplication.getApplication().exit();
        } else if (id == R.id.card_photo_lock) {
        }
    }

    private void shareToFacebook(boolean withWM) {
        // Checks that the Facebook app is installed before using the share cache or saving.
        boolean packageInstalled = NoCropUtils.isPackageInstalled(this, "com.facebook.katana");
        if (!packageInstalled) {
            Toast.makeText(CustomActivity.this, R.string.not_install_facebook, Toast.LENGTH_SHORT).show();
        } else {
            File image = mImageWillShare.getImage(withWM);
            if (isFileEmpty(image)) {
                saveImage2(withWM, MSG_ARG_SEND_FACEBOOK);
            } else {
                startShareToFacebook(image);
            }
        }
    }

    private void startShareToFacebook(File file) {
        // Sends the file straight to the Facebook app with the clip tag as text; a missing handler
        // gives the not-installed toast.
        try {
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_SEND);
            intent.setPackage("com.facebook.katana");
            Uri imageUri = Uri.fromFile(file);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            intent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.clip_share_tag));
            startActivity(intent);

        } catch (ActivityNotFoundException e) {
            Toast.makeText(CustomActivity.this, R.string.not_install_facebook, Toast.LENGTH_SHORT).show();
        }

    }

    private void showShareCountLessDialog() {
        // The dialog only informs; its button just dismisses it.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:

                        break;
                }
            }
        };

        AlertDialog dialog = new AlertDialog.Builder(CustomActivity.this, R.style.AlertDialog_Light)
                .setPositiveButton(R.string.sharecount_ok, listener)
                .setMessage(getString(R.string.sharecount_less, getString(com.edmodo.cropper.R.string.app_name))).create();
        dialog.show();
    }

    private void addShareCount() {
        // Increments only while the count is 3 or less, so it stops at 4: 0 goes to 1, 3 goes to
        // 4, and 4 stays 4.
        int shareCount = SharedPreferencesUtil.getInt(getApplicationContext(), "share_count",
                "user_share_count", 0);
        if (shareCount <= 3) {
            shareCount += 1;
            SharedPreferencesUtil.setInt(this, "share_count", "user_share_count", shareCount);
        }

    }

    @Override
    public void onImageEdgeStateChange(float imageRoundCornerPercent, float imageFeatherPercent) {
        // Edge changes are applied live to the background view.
        mIvBg.setRoundCorner(imageRoundCornerPercent);
        mIvBg.setFeatherPercent(imageFeatherPercent);

    }

    @Override
    public void onEdgeEditCancel() {
        // Since the open fragment is the edge editor, this shows the edit list rather than
        // toggling it closed.
        showFirstLevelMenu(POSITION_EDIT);
    }

    @Override
    public void onImageAdjusted(ImageAdjust adjust, Filter filter) {
        // Applies the adjust filter with isFromUser false so the adjust values survive, then
        // stores them for the next fragment.
        onFilterSelected(filter, false);
        mImageAdjust = adjust;
    }

    @Override
    public void onImageBackgroundChangedSuccess() {
        // Together with onImageDrawStart, this brackets background drawing with the waiting
        // dialog.
        dismissWaitingDialog();
    }

    @Override
    public void onImageDrawStart() {
        showWaitingDialog();
    }

    /**
     * adjust 美图
     */
    @Override
    public void onImageAdjusted(int type, ImageAdjust adjust) {

    }

    @Override
    public void onImageBgSelected(String path, int blur) {
        try {
            // The colour layer becomes transparent so the full-image background shows; an
            // unreadable file is only printed.
            mIvBackgroud.setBackgroundColor(Color.TRANSPARENT);
            mFullImageBgView.setVisibility(View.VISIBLE);
            mFullImageBgView.setImagePath(path, blur);
            setFlagButtonEnable(false);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onImageBackgroundChangeFailed() {
        // A failed background load falls back to square mode on white.
        ToastUtils.showToast(getApplicationContext(), R.string.unsupport_image, Toast.LENGTH_SHORT);
        resetBackground();
        dismissWaitingDialog();
    }

    @Override
    public void onImageBgSelected(String path) {
        try {
            mIvBackgroud.setBackgroundColor(Color.TRANSPARENT);
            mFullImageBgView.setVisibility(View.VISIBLE);
            mFullImageBgView.setImagePath(path);
            setFlagButtonEnable(false);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onImageBgMosaicSelected(String path, int mosaic) {
        try {
            // Mosaic backgrounds follow the same pattern; any exception is printed.
            mIvBackgroud.setBackgroundColor(Color.TRANSPARENT);
            mFullImageBgView.setVisibility(View.VISIBLE);
            mFullImageBgView.setImageMaso(path, true, mosaic);
            setFlagButtonEnable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onImageBgMosaicBlurChange(int blur) {
        // Slider changes update the shown background and keep original mode off.
        mFullImageBgView.setMosaicProcess(blur);
        setFlagButtonEnable(false);
    }

    @Override
    public void onImageBgBlurChanged(int blur) {
        mFullImageBgView.setBlur(blur);
        setFlagButtonEnable(false);
    }

    @Override
    public void onHugeImageSelectedCancel() {
        // Cancelling the full-image picker returns to the background categories.
        showBackgroundCateMenu();
    }

    /**
     * Builds image-view matrices that fit the bitmap centred in the view and flip it; the mirror
     * flags persist between calls, so each flip toggles from the previous state.
     */
    class MatrixBuilder {
        private int bitmapHeight;
        private int bitmapWidth;
        private int imageViewWidth;
        private int imageViewHeight;
        private boolean isMirrorHored = false;
        private boolean isMirrorVered = false;
        private float imageScale = 1f;
        private float rotation = 0;
        private final int MUTI45_SWAP_ANGEL_1 = 1;
        private final int MUTI45_SWAP_ANGEL_2 = 2;
        private final int MUTI45_SWAP_ANGEL_3 = 5;
        private final int MUTI45_SWAP_ANGEL_4 = 6;

        public MatrixBuilder(int imageViewWidth, int imageViewHeight, int bitmapWidth, int bitmapHeight) {
            super();
            this.imageViewHeight = imageViewHeight;
            this.imageViewWidth = imageViewWidth;
            this.bitmapWidth = bitmapWidth;
            this.bitmapHeight = bitmapHeight;
            initImageScale();
        }

        /**
         * Uses the smaller of the two ratios so the whole bitmap fits: a 1080x1080 view and a
         * 2000x1000 bitmap give min(0.54, 1.08) = 0.54.
         */
        private void initImageScale() {
            float widthScale = imageViewWidth * 1f / bitmapWidth;
            float heightSacle = imageViewHeight * 1f / bitmapHeight;
            imageScale = widthScale < heightSacle ? widthScale : heightSacle;
        }

        /**
         * Scales first and then centres: in that example the bitmap becomes 1080x540, so offX is 0
         * and offY is (1080-540)/2 = 270.
         */
        public Matrix getFitCenterMatrix() {
            Matrix matrix = new Matrix();
            matrix.postScale(imageScale, imageScale);
            // imageView宽度减去scale后图片的宽度除以2
            float offX = (imageViewWidth - bitmapWidth * imageScale) / 2;
            float offY = (imageViewHeight - bitmapHeight * imageScale) / 2;
            matrix.postTranslate(offX, offY);
            return matrix;
        }

        /**
         * Between 45 and 135 or 225 and 315 degrees the on-screen axes are swapped, so horizontal
         * and vertical exchange; an id other than 3 or 4 returns null.
         */
        public Matrix getMirroMatrix(View view, int mirrorId) {
            float currentRotation = view.getRotation();
            if (isMirrorSwap(currentRotation)) {
                if (mirrorId == 3) {
                    mirrorId = 4;
                } else if (mirrorId == 4) {
                    mirrorId = 3;
                }
            }
            Matrix matrix = null;
            if (mirrorId == 3) {
                matrix = buildMirrorHorMatrix();
            } else if (mirrorId == 4) {
                matrix = buildMirrorVerMatrix();
            }
            return matrix;
        }

        /**
         * Alternative entry points that swap axes by the stored rotation, which only setRoatation
         * updates.
         */
        public Matrix getMirrorHorMatrix() {
            if (isNeedChangeMirrorMode()) {
                return buildMirrorVerMatrix();
            } else {
                return buildMirrorHorMatrix();
            }
        }

        public Matrix getMirrorVerMatrix() {
            if (isNeedChangeMirrorMode()) {
                return buildMirrorHorMatrix();
            } else {
                return buildMirrorVerMatrix();
            }
        }

        /**
         * Toggles the horizontal flag and rebuilds the whole flip from both flags: a 180-degree
         * camera turn on each flipped axis, with translations by the bitmap size keeping the image
         * in place, followed by the same scale and centring as the fit matrix.
         */
        private Matrix buildMirrorHorMatrix() {
            Camera camera = new Camera();
            int targetX = 0;
            int targetY = 0;
            float centerX = 0f;
            float centerY = 0f;
            if (isMirrorVered) {
                centerX = 180f;
                targetY = -bitmapHeight;
            }
            isMirrorHored = !isMirrorHored;
            if (isMirrorHored) {
                centerY = 180f;
                targetX = bitmapWidth;
            }
            camera.translate(targetX, targetY, 0);
            camera.rotate(centerX, centerY, 0);
            Matrix matrix = new Matrix();
            camera.getMatrix(matrix);
            // 处理图片大小的缩放
            matrix.postScale(imageScale, imageScale);
            // imageView宽度减去scale后图片的宽度除以2
            float offX = (imageViewWidth - bitmapWidth * imageScale) / 2;
            float offY = (imageViewHeight - bitmapHeight * imageScale) / 2;
            matrix.postTranslate(offX, offY);
            return matrix;
        }

        /**
         * Same construction as the horizontal mirror, but toggles the vertical flag before
         * building.
         */
        private Matrix buildMirrorVerMatrix() {
            Camera camera = new Camera();
            int targetX = 0;
            int targetY = 0;
            float centerX = 0f;
            float centerY = 0f;
            isMirrorVered = !isMirrorVered;
            if (isMirrorVered) {
                centerX = 180f;
                targetY = -bitmapHeight;
            }
            if (isMirrorHored) {
                centerY = 180f;
                targetX = bitmapWidth;
            }
            camera.translate(targetX, targetY, 0);
            camera.rotate(centerX, centerY, 0);
            Matrix matrix = new Matrix();
            camera.getMatrix(matrix);
            // 处理图片大小的缩放
            matrix.postScale(imageScale, imageScale);
            float offX = (imageViewWidth - bitmapWidth * imageScale) / 2;
            float offY = (imageViewHeight - bitmapHeight * imageScale) / 2;
            matrix.postTranslate(offX, offY);
            return matrix;
        }

        public float getImageScale() {
            return imageScale;
        }

        public void setRoatation(float rotation) {
            this.rotation = rotation;
        }

        private boolean isNeedChangeMirrorMode() {
            return rotation == 90 || rotation == 270;
        }

        /**
         * The cast applies before division: 90 gives 2 and swaps, 180 gives 4 and does not, and
         * 300 gives 6 and swaps.
         */
        private boolean isMirrorSwap(float currentRotation) {
            int muti45Angel = (int) currentRotation / 45;
            return muti45Angel == MUTI45_SWAP_ANGEL_1 || muti45Angel == MUTI45_SWAP_ANGEL_2
                    || muti45Angel == MUTI45_SWAP_ANGEL_3 || muti45Angel == MUTI45_SWAP_ANGEL_4;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with the rate dialog open releases the dialog and consumes the key; every other key
        // goes to the superclass.
        boolean isHandler = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (mRateDialog != null && mRateDialog.isShow()) {
                    mRateDialog.release();
                    isHandler = true;
                }
            }
        }
        if (!isHandler) {
            isHandler = super.onKeyDown(keyCode, event);
        }
        return isHandler;
    }

    /**
     * True for a home press on the share page and false for a save; mAdHandler reads it when the
     * interstitial closes.
     */
    private boolean isBackHome = false;
    /**
     * 1 for leaving from the share page and 2 for leaving from the editor; showUnsavedHint reads
     * it only to choose its log lines.
     */
    private int type = -1;
    /**
     * 分享/保存时是否带水印
     */
    private boolean isCheckedWatermark = false;

}
