/*
 * Hosts the free-form collage editor: images picked in an album arrive as an intent extra, are
 * placed on a FreeImageView at preset positions, and sit under a StickerView inside a JigsawLayout
 * with a full-image background view behind them. A bottom RadioGroup swaps option panels
 * (adjustment, background, filter) into the frame_menu container, and those fragments call back
 * through the many listener interfaces this activity implements. Tapping an image opens a
 * finger-located menu to replace, filter, adjust or remove it. Whole-collage filters run on a
 * worker thread and post each result to the UI thread. Saving renders the background view, then
 * the layout, into one bitmap at the configured result resolution.
 */
package com.qualarel.zphoto.jigsaw.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.qualarel.album.activity.ImagePickActivity;
import com.qualarel.apps.bean.MediaData;
import com.qualarel.filter.opengl.Filter;
import com.qualarel.moreapp.util.STImageUtils;
import com.qualarel.nocroppics.R;
import com.qualarel.nocroppics.activitys.MainActivity;
import com.qualarel.zphoto.Constants;
import com.qualarel.zphoto.activity.OperationActivity;
import com.qualarel.zphoto.ad.noadlib.util.SpUtil;
import com.qualarel.zphoto.analytics.EventUtil;
import com.qualarel.zphoto.bean.BackgroundCategory;
import com.qualarel.zphoto.bean.FullImageBgCate;
import com.qualarel.zphoto.bean.Size;
import com.qualarel.zphoto.exception.UnSupportImageException;
import com.qualarel.zphoto.fragment.BackgroundCateListFragment;
import com.qualarel.zphoto.fragment.ColorGridFragment;
import com.qualarel.zphoto.fragment.FilterListFragment;
import com.qualarel.zphoto.fragment.HugeImageBgCateFragment;
import com.qualarel.zphoto.fragment.ImageBackgroundFragment;
import com.qualarel.zphoto.fragment.OnFilterSelectedListener;
import com.qualarel.zphoto.interfaces.OnBackgroundSelectedListener;
import com.qualarel.zphoto.jigsaw.bean.FreeImageDst;
import com.qualarel.zphoto.jigsaw.fragment.FreeImageAjustmentFragment;
import com.qualarel.zphoto.jigsaw.utils.JigsawConstants;
import com.qualarel.zphoto.jigsaw.widget.FingerLocationMenu;
import com.qualarel.zphoto.jigsaw.widget.FreeImageView;
import com.qualarel.zphoto.jigsaw.widget.JigsawLayout;
import com.qualarel.zphoto.prefs.ApplicationPreference;
import com.qualarel.zphoto.sticker.widget.StickerView;
import com.qualarel.zphoto.utils.FileUtil;
import com.qualarel.zphoto.utils.NoCropUtils;
import com.qualarel.zphoto.utils.NoFastClickListener;
import com.qualarel.zphoto.utils.SharedPreferencesUtil;
import com.qualarel.zphoto.utils.ToastUtils;
import com.qualarel.zphoto.widget.CenteredRadioImageButton;
import com.qualarel.zphoto.widget.FullImageBackgroundView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FreeJigsawActivity extends OperationActivity implements JigsawHandlerInterface, FreeImageView.OnFreeImageClickListener,
		View.OnClickListener, FreeImageView.OnFreeImageLoadingListener, BackgroundCateListFragment.onBgCateSelectedListener,
		ColorGridFragment.OnColorSelectedListener, OnBackgroundSelectedListener,
		FreeImageAjustmentFragment.OnImageAjustingListener, RadioGroup.OnCheckedChangeListener, OnFilterSelectedListener,
		FullImageBackgroundView.OnImageBackgroundChangeListener, HugeImageBgCateFragment.OnHugeImageBgSelectListener {
	/**
	 * Intent extra key for the ArrayList of MediaData to lay out; backToImagePickActivity hands
	 * the same key to the picker so that it can relaunch this activity.
	 */
	public static final String PARAM_KEY_IMAGES = "param_key_images";

	/**
	 * Set just before opening the album or camera, and read in onImageLoaded to decide whether the
	 * returned image is added as a new item or replaces the selected one.
	 */
	private int mImageSelectMode;

	private static final int IMAGE_SELECT_TO_CHANGE = 1, IMAGE_SELECT_TO_ADD = 2;

	/**
	 * Canvas holding the placed images; it is sized to the result resolution, not the screen.
	 */
	private FreeImageView mFreeJV;
	private RadioGroup mRgMenu;
	private ArrayList<MediaData> mMediaDataSource;
	private JigsawLayout mJigsawLayout;
	private FullImageBackgroundView mBackgroundView;

	private StickerView mStickerView;
	/**
	 * mResultResolution is the output pixel size read from preferences; mExpectImageSize is
	 * derived from it and passed as the decode size for every image loaded.
	 */
	private Size mResultResolution, mExpectImageSize;
	private FingerLocationMenu mMnue;

	private ViewGroup mRoot;

	/**
	 * Index of the last filter applied to all images, or NO_FILTER; it is only read when save
	 * sends its analytics events.
	 */
	private int mSelectedFilterId = NO_FILTER;
	private static final int NO_FILTER = -1;
	/**
	 * Request codes passed to ColorGridFragment so that onColorSelected and onColorSelectCancel
	 * know whether a colour is meant for the background or the image borders.
	 */
	private static final int REQUEST_CODE_BG_COLOR = 1;
	private static final int REQUEST_CODE_BOARDER_COLOR = 2;

	private ViewGroup mAd;
	/**
	 * Tracks whether the currently checked tab has already received one tap, so that a second tap
	 * on it closes its panel; onCheckedChanged resets it to false.
	 */
	private boolean isRadioButtonClick = false;
	private CenteredRadioImageButton mBackgroundButton;
	private CenteredRadioImageButton mStickerButton;
	/**
	 * Red-dot flags for the background and sticker buttons; they default to true and are stored as
	 * false once the matching button is used.
	 */
	private boolean isBgNewCircle = false;
	private boolean isStickerNewCircle = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A non-null saved state means the system is recreating the activity; the editor does not
		// rebuild from it and just finishes.
		if (savedInstanceState != null) {
			finish();
		} else {
			// Order matters: initData must set the resolutions before initViews sizes the child
			// views and starts loading images, and mStickerView exists only after initViews.
			setContentView(R.layout.activity_free_jigsaw);
			initData();
			initViews();
			initActionbar();
			initStickerManager(mStickerView);
			JigsawHandler.getInstance().setJigsawHandlerInterface(this);
		}
	}

	private void initData() {
		// The expected image size depends on the result resolution, so the resolution must be read
		// first.
		mResultResolution = ApplicationPreference.getResultResolution(getApplicationContext());
		mExpectImageSize = JigsawConstants.getFreeImageExpectSize(mResultResolution);

		isBgNewCircle = SharedPreferencesUtil.getBoolean(this, "pic_options", "bg_circle", true);
		isStickerNewCircle = SharedPreferencesUtil.getBoolean(this, "pic_options", "sticker_circle", true);
	}

	/**
	 * Builds the views, wires the listeners, and finally starts loading the images from the
	 * intent.
	 */
	private void initViews() {
		// The background view and the jigsaw layout are both made square at the screen width; for
		// example, a 1080-pixel-wide screen gives a 1080x1080 area.
		int width = getResources().getDisplayMetrics().widthPixels;
		mBackgroundView = (FullImageBackgroundView) findViewById(R.id.fibv);
		mBackgroundView.setOnImageBackgroundChangeListener(this);
		ViewGroup.LayoutParams lp = mBackgroundView.getLayoutParams();
		lp.width = width;
		lp.height = width;
		mBackgroundView.setLayoutParams(lp);

		mJigsawLayout = (JigsawLayout) findViewById(R.id.jl);
		FrameLayout.LayoutParams jlp = new FrameLayout.LayoutParams(width, width);
		int dimen = getResources().getDimensionPixelSize(R.dimen.jigasw_operation_margin_top);
		jlp.topMargin = dimen;
		mJigsawLayout.setLayoutParams(jlp);

		// Both child views share the result-resolution size, so the image canvas and the sticker
		// layer line up pixel for pixel.
		ViewGroup.LayoutParams childParams = new ViewGroup.LayoutParams(mResultResolution.getWidth(), mResultResolution.getHeight());

		mFreeJV = new FreeImageView(this);
		mFreeJV.setLayoutParams(childParams);
		mJigsawLayout.addView(mFreeJV);

		mStickerView = new StickerView(this);
		mStickerView.setLayoutParams(childParams);
		// Added after the image view, so the sticker layer is drawn above the images.
		mJigsawLayout.addView(mStickerView);

		// Starts with the plain colour background, which also hides the image background view.
		setBgDefault();
		mFreeJV.setOnFreeImageClickListener(this);

		// mRoot must be set before initMenu, because the finger-located menu is built on it.
		mRoot = (ViewGroup) findViewById(R.id.frame_root);

		mRgMenu = (RadioGroup) findViewById(R.id.rg_menu);
		mRgMenu.setOnCheckedChangeListener(this);

		// The tab buttons get mRBClickListener for tap-again-to-close handling, while sticker and
		// text go through a listener that filters out rapid repeated taps.
		findViewById(R.id.rb_adjustment).setOnClickListener(mRBClickListener);
		mBackgroundButton = (CenteredRadioImageButton) findViewById(R.id.rb_background);
		mBackgroundButton.setOnClickListener(mRBClickListener);
		mStickerButton = (CenteredRadioImageButton) findViewById(R.id.ib_sticker);
		findViewById(R.id.rb_filter).setOnClickListener(mRBClickListener);

		mStickerButton.setOnClickListener(mNoFastClickListener);
		findViewById(R.id.ib_text).setOnClickListener(mNoFastClickListener);

		mBackgroundButton.hideRedCircle(isBgNewCircle);
		mStickerButton.hideRedCircle(isStickerNewCircle);

		initMenu();
		addFreeImages();
	}

	/**
	 * Reads the picked media, pairs each path with a preset placement chosen by count, and loads
	 * them asynchronously; this activity receives the loading start and end callbacks to show and
	 * hide the waiting dialog.
	 */
	private void addFreeImages() {
		mMediaDataSource = (ArrayList<MediaData>) getIntent().getSerializableExtra(PARAM_KEY_IMAGES);
		List<String> paths = new ArrayList<String>();
		for (MediaData data : mMediaDataSource) {
			paths.add(data.getPath());
		}
		// The placement array has one slot per path, so paths.get(index) lines up with
		// imageDsts[index].
		FreeImageDst[] imageDsts = getImageDstsByCount(paths.size());
		List<FreeImageView.FreeImageData> data = new ArrayList<FreeImageView.FreeImageData>();
		for (int index = 0; index < imageDsts.length; index++) {
			data.add(new FreeImageView.FreeImageData(paths.get(index), imageDsts[index]));
		}
		int width = mExpectImageSize.getWidth();
		int height = mExpectImageSize.getHeight();
		mFreeJV.addFreeImageAsync(data, width, height, this);
	}

	/**
	 * Inflates the per-image popup; every item routes to onClick, and the click size dimensions
	 * are passed to FingerLocationMenu along with the root.
	 */
	private void initMenu() {
		View content = getLayoutInflater().inflate(R.layout.menu_free_jigsaw, null);
		content.findViewById(R.id.tv_album).setOnClickListener(this);
		content.findViewById(R.id.tv_camera).setOnClickListener(this);
		content.findViewById(R.id.tv_remove).setOnClickListener(this);
		content.findViewById(R.id.tv_filter).setOnClickListener(this);
		content.findViewById(R.id.tv_adjust).setOnClickListener(this);
		mMnue = new FingerLocationMenu(this, mRoot, content, getResources().getDimensionPixelSize(R.dimen.menu_free_jigsaw_click_width),
				getResources().getDimensionPixelSize(R.dimen.menu_free_jigsaw_click_height));
	}

	/**
	 * Caps the collage at 9 images, the same limit the image picker is given; below that it marks
	 * add mode and opens the album.
	 */
	private void addFreeImage() {
		if (mFreeJV.getFreeImageCount() >= 9) {
			ToastUtils.showToast(getApplicationContext(), getString(R.string.free_jigsaw_image_over_count, 9), Toast.LENGTH_SHORT);
			return;
		}
		mImageSelectMode = IMAGE_SELECT_TO_ADD;
		startAlbum();
	}

	/**
	 * Returns preset placements for 1 to 9 images; each entry pairs the result resolution with
	 * four fractions between 0 and 1 and a signed value of ±15 or ±20. For example, the four
	 * entries for size 4 use 0–0.5 and 0.5–1 on each axis, which splits the unit square into
	 * quadrants.
	 */
	private FreeImageDst[] getImageDstsByCount(int size) {
		FreeImageDst[] imageDsts = new FreeImageDst[size];
		if (size == 1) {
			imageDsts[0] = new FreeImageDst(mResultResolution, JigsawConstants.FREE_NEW_IMAGE_DST, -20);
		} else if (size == 2) {
			imageDsts[0] = new FreeImageDst(mResultResolution, new float[] { 0.3815f, 0f, 1f, 0.6185f }, 20);
			imageDsts[1] = new FreeImageDst(mResultResolution, new float[] { 0, 0.3815f, 0.6185f, 1f }, -20);
		} else if (size == 3) {
			imageDsts[0] = new FreeImageDst(mResultResolution, new float[] { 0.25f, 0f, 0.75f, 0.5f }, -15);
			imageDsts[1] = new FreeImageDst(mResultResolution, new float[] { 0f, 0.5f, 0.5f, 1f }, -20);
			imageDsts[2] = new FreeImageDst(mResultResolution, new float[] { 0.5f, 0.5f, 1f, 1f }, 20);
		} else if (size == 4) {
			imageDsts[0] = new FreeImageDst(mResultResolution, new float[] { 0f, 0f, 0.5f, 0.5f }, -20);
			imageDsts[1] = new FreeImageDst(mResultResolution, new float[] { 0.5f, 0f, 1f, 0.5f }, 20);
			imageDsts[2] = new FreeImageDst(mResultResolution, new float[] { 0f, 0.5f, 0.5f, 1f }, -20);
			imageDsts[3] = new FreeImageDst(mResultResolution, new float[] { 0.5f, 0.5f, 1f, 1f }, 20);
		} else if (size == 5) {
			imageDsts[0] = new FreeImageDst(mResultResolution, new float[] { 0f, 0f, 0.4167f, 0.4167f }, 20);
			imageDsts[1] = new FreeImageDst(mResultResolution, new float[] { 0.5833f, 0f, 1f, 0.4167f }, -20);
			imageDsts[2] = new FreeImageDst(mResultResolution, new float[] { 0f, 0.5833f, 0.4167f, 1f }, -20);
			imageDsts[3] = new FreeImageDst(mResultResolution, new float[] { 0.5833f, 0.5833f, 1f, 1f }, 20);
			imageDsts[4] = new FreeImageDst(mResultResolution, new float[] { 0.2917f, 0.2917f, 0.7083f, 0.7083f }, -20);
		} else if (size == 6) {
			imageDsts[0] = new FreeImageDst(mResultResolution, new float[] { 0f, 0f, 0.3333f, 0.5f }, 20);
			imageDsts[1] = new FreeImageDst(mResultResolution, new float[] { 0.3333f, 0f, 0.6944f, 0.5f }, -20);
			imageDsts[2] = new FreeImageDst(mResultResolution, new float[] { 0.6667f, 0f, 1f, 0.5f }, 20);
			imageDsts[3] = new FreeImageDst(mResultResolution, new float[] { 0f, 0.5f, 0.3333f, 1f }, -20);
			imageDsts[4] = new FreeImageDst(mResultResolution, new float[] { 0.3333f, 0.5f, 0.6667f, 1f }, 20);
			imageDsts[5] = new FreeImageDst(mResultResolution, new float[] { 0.6667f, 0.5f, 1f, 1f }, -20);
		} else if (size == 7) {
			imageDsts[0] = new FreeImageDst(mResultResolution, new float[] { 0f, 0f, 0.3333f, 0.5f }, 20);
			imageDsts[1] = new FreeImageDst(mResultResolution, new float[] { 0.3333f, 0f, 0.6944f, 0.5f }, -20);
			imageDsts[2] = new FreeImageDst(mResultResolution, new float[] { 0.6667f, 0f, 1f, 0.5f }, -20);
			imageDsts[3] = new FreeImageDst(mResultResolution, new float[] { 0f, 0.5f, 0.3333f, 1f }, -20);
			imageDsts[4] = new FreeImageDst(mResultResolution, new float[] { 0.3333f, 0.5f, 0.6667f, 1f }, 20);
			imageDsts[5] = new FreeImageDst(mResultResolution, new float[] { 0.6667f, 0.5f, 1f, 1f }, 20);
			imageDsts[6] = new FreeImageDst(mResultResolution, new float[] { 0.1667f, 0.3333f, 0.8333f, 0.6667f }, -20);
		} else if (size == 8) {
			imageDsts[0] = new FreeImageDst(mResultResolution, new float[] { 0f, 0f, 0.3704f, 0.3704f }, 20);
			imageDsts[1] = new FreeImageDst(mResultResolution, new float[] { 0.6296f, 0f, 1f, 0.3704f }, 15);
			imageDsts[2] = new FreeImageDst(mResultResolution, new float[] { 0f, 0.6296f, 0.3704f, 1f }, -20);
			imageDsts[3] = new FreeImageDst(mResultResolution, new float[] { 0.6296f, 0.6296f, 1f, 1f }, -20);
			imageDsts[4] = new FreeImageDst(mResultResolution, new float[] { 0.3148f, 0.0648f, 0.6852f, 0.4352f }, -20);
			imageDsts[5] = new FreeImageDst(mResultResolution, new float[] { 0.3148f, 0.5648f, 0.6852f, 0.9351f }, 20);
			imageDsts[6] = new FreeImageDst(mResultResolution, new float[] { 0f, 0.3148f, 0.3704f, 0.6852f }, -20);
			imageDsts[7] = new FreeImageDst(mResultResolution, new float[] { 0.6296f, 0.3148f, 1f, 0.6852f }, 20);
		} else if (size == 9) {
			imageDsts[0] = new FreeImageDst(mResultResolution, new float[] { 0f, 0f, 0.3333f, 0.3333f }, 20);
			imageDsts[1] = new FreeImageDst(mResultResolution, new float[] { 0.3333f, 0f, 0.6666f, 0.3333f }, -20);
			imageDsts[2] = new FreeImageDst(mResultResolution, new float[] { 0.6666f, 0f, 1f, 0.3333f }, 15);
			imageDsts[3] = new FreeImageDst(mResultResolution, new float[] { 0f, 0.3333f, 0.3333f, 0.6666f }, -20);
			imageDsts[4] = new FreeImageDst(mResultResolution, new float[] { 0.3333f, 0.3333f, 0.6666f, 0.6666f }, 20);
			imageDsts[5] = new FreeImageDst(mResultResolution, new float[] { 0.6666f, 0.3333f, 1f, 0.6666f }, -20);
			imageDsts[6] = new FreeImageDst(mResultResolution, new float[] { 0f, 0.6666f, 0.3333f, 1f }, 20);
			imageDsts[7] = new FreeImageDst(mResultResolution, new float[] { 0.3333f, 0.6666f, 0.6666f, 1f }, -20);
			imageDsts[8] = new FreeImageDst(mResultResolution, new float[] { 0.6666f, 0.6666f, 1f, 1f }, 20);
		}
		return imageDsts;
	}

	/**
	 * Receives a filtered bitmap for the selected image from JigsawHandler; only normal filters
	 * are recorded as the base that startFilter later writes to disk.
	 */
	@Override
	public void setSelectedImageBitmap(Bitmap filteredBitmap, boolean isLightFilter) {
		mFreeJV.setSelectedImageBitmapOnly(filteredBitmap, isLightFilter);
		if (!isLightFilter) {// 普通滤镜需要记录
			mFreeJV.getSelectedFreeImage().setmNormalFiterBitmap(filteredBitmap);
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters from the handler singleton and deletes the temp filter files that
		// startFilter wrote.
		JigsawHandler.getInstance().destroy();
		FileUtil.clearDir(new File(Constants.TEMP_FILTER_PATH));
		super.onDestroy();
	}

	@Override
	public void OnFreeImageClick(String path, Bitmap bitmap, float x, float y) {
		// Opens the popup at the touch point; the tapped image is already the selected one that
		// the menu actions work on.
		mMnue.showMenu(x, y);
	}

	private NoFastClickListener mNoFastClickListener = new NoFastClickListener(this);

	@Override
	public void onClick(View v) {
		// Handles both the popup items and the sticker and text buttons; the popup is hidden after
		// any click.
		super.onClick(v);
		int switcher = v.getId();
		if (switcher == R.id.tv_album) {
			// Umeng： 换图-从相册
			EventUtil.FreecollageEdit.menuAlbum(getApplicationContext());
			mImageSelectMode = IMAGE_SELECT_TO_CHANGE;
			startAlbum();
		} else if (switcher == R.id.tv_camera) {
			// Umeng： 换图-从照相机
			EventUtil.FreecollageEdit.menuCamera(getApplicationContext());
			mImageSelectMode = IMAGE_SELECT_TO_CHANGE;
			startCamera();
		} else if (switcher == R.id.tv_filter) {
			// Umeng： 滤镜
			EventUtil.FreecollageEdit.menuFilter(getApplicationContext());
			startFilter(false);
		} else if (switcher == R.id.tv_remove) {
			// Umeng： 删除icon
			EventUtil.FreecollageEdit.menuRemove(getApplicationContext());
			remove(mFreeJV.getSelectedFreeImage());
		} else if (switcher == R.id.tv_adjust) {
			startImageAdjustActivity();
		} else if (switcher == R.id.ib_sticker) {
			// The sticker red dot is cleared at once and stored as seen, and the button is
			// unchecked because it does not own a menu panel.
			mStickerButton.hideRedCircle(false);
			mStickerButton.setChecked(false);
			SharedPreferencesUtil.setBoolean(this, "pic_options", "sticker_circle", false);
			EventUtil.FreecollageEdit.sticker(getApplicationContext());
			// Any open option panel is closed and the tabs unchecked before the sticker picker
			// opens.
			clearMenuState();
			requestImageSticker();
		} else if (switcher == R.id.ib_text) {
			EventUtil.FreecollageEdit.text(getApplicationContext());
			clearMenuState();
			requestTextSticker();
		}
		mMnue.hideMenu();
	}

	/**
	 * Same as removeCurrentMenu but also unchecks the tabs, and only when a panel was actually
	 * shown.
	 */
	private void clearMenuState() {
		Fragment fragment = getFragmentManager().findFragmentById(R.id.frame_menu);
		if (fragment != null) {
			getFragmentManager().beginTransaction().remove(fragment).commit();
			clearMenuChecked();
		}
	}

	private void remove(FreeImageView.FreeImage fm) {
		mFreeJV.removeFreeImage(fm);
	}

	/**
	 * Opens the filter screen for the selected image. If that image has a recorded normal-filter
	 * bitmap, it is first saved as a JPEG in the temp filter directory so the filter screen can
	 * start from it.
	 */
	private void startFilter(boolean isLightFilter) {
		Bitmap bitmap = mFreeJV.getSelectedImageBitmap();
		String path = mFreeJV.getSelectedImagePath();
		// 记录上次普通滤镜操作的Bitmap
		Bitmap mNormBitmap = mFreeJV.getSelectedFreeImage().getmNormalFiterBitmap();
		long tString = System.currentTimeMillis();
		// Timestamp plus the source file name keeps temp names unique; for example, path
		// "/x/b.jpg" at time 1000 gives "1000_b.jpg" inside TEMP_FILTER_PATH.
		String mLastFilterPath = Constants.TEMP_FILTER_PATH + tString + "_" + path.substring(path.lastIndexOf("/") + 1);
		if (mNormBitmap != null) {
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(new File(mLastFilterPath));
				mNormBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// The check runs after the temp write, and the temp path is passed even when no
		// normal-filter bitmap existed and no file was written.
		if (bitmap == null || TextUtils.isEmpty(path))
			return;
		Intent intent = new Intent(this, JigsawFilterActivity.class);
		intent.putExtra("param_key_image_height", bitmap.getHeight());
		intent.putExtra("param_key_image_width", bitmap.getWidth());
		intent.putExtra("param_key_image_path", path);
		intent.putExtra("param_key_image_light_filter", isLightFilter);
		intent.putExtra("param_key_image_filter", mLastFilterPath);
		startActivity(intent);
	}

	@Override
	protected void onImageLoaded(Uri uri) {
		String path = STImageUtils.getRealPath(this, uri);
		if (!TextUtils.isEmpty(path)) {
			try {
				if (mImageSelectMode == IMAGE_SELECT_TO_ADD) {
					// A new image goes to the single-image preset area with a value of 0, unlike
					// the ±20 used in the initial layout.
					mFreeJV.addFreeImage(new FreeImageView.FreeImageData(path, new FreeImageDst(mResultResolution, JigsawConstants.FREE_NEW_IMAGE_DST, 0)), mExpectImageSize.getWidth(), mExpectImageSize.getHeight());
				} else if (mImageSelectMode == IMAGE_SELECT_TO_CHANGE) {
					mFreeJV.changeSelectedFreeImageBitmap(path, mExpectImageSize.getWidth(), mExpectImageSize.getHeight());
				}
			} catch (UnSupportImageException e) {
				e.printStackTrace();
				ToastUtils.showToast(getApplicationContext(), R.string.unsupport_image, Toast.LENGTH_SHORT);
			}
		} else {
			onImageLoadFailed();
		}
	}

	@Override
	protected void onImageLoadFailed() {
		ToastUtils.showToast(getApplicationContext(), R.string.unsupport_image, Toast.LENGTH_SHORT);
	}

	public void onLoadedSucceed() {
		dismissWaitingDialog();
	}

	public void onLoadingStart() {
		showWaitingDialog();
	}

	/**
	 * Runs after a tab's check change, so onCheckedChanged has already shown the panel and reset
	 * isRadioButtonClick. The first tap then sets the flag, and a later tap on the same
	 * still-checked tab finds it set and closes the panel.
	 */
	private View.OnClickListener mRBClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int childCount = mRgMenu.getChildCount();
			// Keeps the selected state in step with taps: the tapped tab toggles and every other
			// tab is deselected.
			for (int i = 0; i < childCount; i++) {
				View RBchild = mRgMenu.getChildAt(i);
				if (RBchild.getId() == v.getId()) {
					if (RBchild.isSelected()) {
						RBchild.setSelected(false);
					} else {
						RBchild.setSelected(true);
					}
				} else {
					RBchild.setSelected(false);
				}
			}

			if (v.getId() == mRgMenu.getCheckedRadioButtonId()) {
				if (isRadioButtonClick) {
					removeCurrentMenu();
					clearMenuChecked();
				} else {
					isRadioButtonClick = true;
				}
			} else {
				isRadioButtonClick = true;
			}
		}
	};

	/**
	 * Swaps the panel for the given tab into frame_menu; an unknown id, including -1 after
	 * clearCheck, shows nothing.
	 */
	private void showMenuContent(int checkId) {
		Fragment fragment = null;
		if (checkId == R.id.rb_adjustment) {
			// Umeng： tab-调节
			EventUtil.FreecollageEdit.tabAjust(getApplicationContext());
			fragment = new FreeImageAjustmentFragment();
			Bundle arguments = new Bundle();
			// The adjustment panel is seeded with the current border width, its maximum for this
			// resolution, and the round-corner percent, so its sliders start at the live values.
			arguments.putInt("param_key_max_boarder_width", JigsawConstants.getFreeImageBoarderMaxWidth(mResultResolution));
			arguments.putInt("param_key_current_boarder_width", mFreeJV.getBoarderWidth());
			arguments.putFloat("param_key_current_round_corner", mFreeJV.getImageRoundPercent());
			fragment.setArguments(arguments);
		} else if (checkId == R.id.rb_background) {
			mBackgroundButton.hideRedCircle(false);
			SharedPreferencesUtil.setBoolean(this, "pic_options", "bg_circle", false);
			// Opening the background tab counts as seeing its red dot, which is stored as seen.
			fragment = BackgroundCateListFragment.getInstance(getCurrentBackgroundPath(), 18);
		} else if (checkId == R.id.rb_filter) {
			// Umeng： tab-滤镜
			EventUtil.FreecollageEdit.tabFilterAll(getApplicationContext());
			fragment = new FilterListFragment();
		}
		if (fragment != null) {
			getFragmentManager().beginTransaction().replace(R.id.frame_menu, fragment).commit();
		}
	}

	private void removeCurrentMenu() {
		Fragment fragment = getFragmentManager().findFragmentById(R.id.frame_menu);
		if (fragment != null) {
			getFragmentManager().beginTransaction().remove(fragment).commit();
		}
	}

	/**
	 * Maps a category id to an action: 0 opens the colour grid, -1 resets to the default colour,
	 * -3 opens the downloadable full-image list, and 1 opens the image list; any other id does
	 * nothing.
	 */
	@Override
	public void onBgCategorySelected(BackgroundCategory cate) {
		int cateId = cate.getBackgroundCategory();
		switch (cateId) {
		case 0:
			showColorGridFragment(REQUEST_CODE_BG_COLOR);
			break;
		case -1:
			setBgDefault();
			break;
		case -3:
			showDownloadHugeImageMenu((FullImageBgCate) cate);
			break;
		case 1:
			showImageBackgroundMenu(cate);
			break;
		}
	}

	private void showDownloadHugeImageMenu(FullImageBgCate cate) {
		Fragment fragment = HugeImageBgCateFragment.getInstance(cate, 0);
		if (fragment != null) {
			// Uses commitAllowingStateLoss, unlike the other panel swaps; a null fragment means
			// the category cannot be shown, and a toast is shown instead.
			getFragmentManager().beginTransaction().replace(R.id.frame_menu, fragment).commitAllowingStateLoss();
		}else{
			ToastUtils.showToast(getApplicationContext(), R.string.unsupport_operation, Toast.LENGTH_SHORT);
		}
	}

	private void setBgDefault() {
		// A colour of -1 is 0xFFFFFFFF, which is fully opaque.
		onColorSelected(REQUEST_CODE_BG_COLOR, -1);// 默认白色效果
	}

	private String getCurrentBackgroundPath() {
		// Uses the first picked image's path as the reference for the current background.
		return NoCropUtils.getHugeBgPath(mBackgroundView, mMediaDataSource.get(0).getPath());
	}

	private void showColorGridFragment(int requestCode) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.frame_menu, ColorGridFragment.getInstance(requestCode)).commit();
	}

	/**
	 * Back from the colour grid returns to the panel that opened it, chosen by request code.
	 */
	@Override
	public void onColorSelectCancel(int requestCode) {
		switch (requestCode) {
		case REQUEST_CODE_BG_COLOR:
			showMenuContent(R.id.rb_background);
			break;
		case REQUEST_CODE_BOARDER_COLOR:
			showMenuContent(R.id.rb_adjustment);
			break;
		}
	}

	@Override
	public void onColorSelected(int requestCode, int color) {
		switch (requestCode) {
		case REQUEST_CODE_BG_COLOR:
			// A plain colour replaces any image background: the background view is cleared and
			// hidden, so saveImage also skips it.
			mBackgroundView.clear();
			mBackgroundView.setVisibility(View.INVISIBLE);
			mFreeJV.setBackgroundColor(color);
			break;
		case REQUEST_CODE_BOARDER_COLOR:
			mFreeJV.setBoarderColor(color);
			break;
		}
	}

	private void showImageBackgroundMenu(BackgroundCategory cate) {
		getFragmentManager().beginTransaction().replace(R.id.frame_menu, ImageBackgroundFragment.getInstance(cate)).commit();
	}

	@Override
	public void onBackgroundSelectCancel() {
		showMenuContent(R.id.rb_background);
	}

	/**
	 * A drawable background likewise hides the full-image background view and is drawn by the
	 * image view itself.
	 */
	@Override
	public void onBackgroundDrawableSelected(boolean isPackaged, Drawable background) {
		mBackgroundView.clear();
		mBackgroundView.setVisibility(View.INVISIBLE);
		mFreeJV.setBackgroundDrawable(background);
	}

	/**
	 * Reopens the picker with the current selection and a limit of 9, telling it to relaunch this
	 * activity with the images under PARAM_KEY_IMAGES, then finishes this one.
	 */
	private void backToImagePickActivity() {
		Intent intent = new Intent(this, ImagePickActivity.class);
		intent.putExtra("param_key_max_count", 9);
		intent.putExtra("param_key_target_activity_images_param", PARAM_KEY_IMAGES);
		intent.putExtra("param_key_target_activity_name", FreeJigsawActivity.class.getName());
		intent.putExtra("param_key_selected_media", mMediaDataSource);
		startActivity(intent);
		finish();
	}

	/**
	 * Back-button handling for panels: sub-panels opened from a tab return to that tab's top
	 * panel, and any other panel is closed with the tabs unchecked. It returns true whenever a
	 * panel was showing, so the back press is consumed.
	 */
	private boolean returnToPreMenu() {
		Fragment fragment = getFragmentManager().findFragmentById(R.id.frame_menu);
		boolean isHandled = false;
		if (fragment != null) {
			int checkId = mRgMenu.getCheckedRadioButtonId();
			if (fragment instanceof ColorGridFragment) {
				showMenuContent(checkId);
			} else if (fragment instanceof ImageBackgroundFragment) {
				showMenuContent(checkId);
			} else if (fragment instanceof HugeImageBgCateFragment) {
				showMenuContent(checkId);
			} else {
				getFragmentManager().beginTransaction().remove(fragment).commit();
				clearMenuChecked();
			}
			isHandled = true;
		}
		return isHandled;
	}

	/**
	 * The listener is detached so that clearCheck does not call onCheckedChanged, which would
	 * reset isRadioButtonClick.
	 */
	private void clearMenuChecked() {
		mRgMenu.setOnCheckedChangeListener(null);
		mRgMenu.clearCheck();
		mRgMenu.setOnCheckedChangeListener(this);
	}

	@Override
	public void onBoarderWidthProgressing(int width, int max) {
		// A NullPointerException while setting the border width is caught and shown as a failed
		// operation rather than crashing.
		try {
			mFreeJV.setBoarderWidth(width);
		} catch (NullPointerException e) {
			e.printStackTrace();
			ToastUtils.showToast(this, R.string.operation_fail, Toast.LENGTH_SHORT);
		}
	}

	public void onClosed() {
		super.onClosed();
	}
	/**
	 * Returns to the main screen; FLAG_ACTIVITY_CLEAR_TOP reuses an existing MainActivity and
	 * finishes the activities above it.
	 */
	@Override
	public void onBackHome() {
		if (SpUtil.loadData(this) == 0) {
			Log.e("NoCrop", "广告 分享到回首 房子 operration action_home +isMenuShown:");
		}
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	protected Bitmap saveImage(boolean withWM) {
		Bitmap result = null;
		try {
			result = Bitmap.createBitmap(mResultResolution.getWidth(), mResultResolution.getHeight(), Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			try {
				System.gc();
				result = Bitmap.createBitmap(mResultResolution.getWidth(), mResultResolution.getHeight(), Bitmap.Config.RGB_565);
			} catch (OutOfMemoryError e1) {
			}
		}
		if (result == null) {
			result = null;
		} else {
			Canvas canvas = new Canvas(result);
			// The image background is drawn only while visible, because choosing a colour or
			// drawable hides it and the colour is then drawn by the image view.
			if (mBackgroundView.getVisibility() == View.VISIBLE) {
				mBackgroundView.drawBackground(canvas);
			}
			mJigsawLayout.drawOnCanvas(canvas);
			// Detaches the bitmap from the canvas before returning it.
			canvas.setBitmap(null);
		}
		return result;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Fires before the tab's click listener, so clearing the flag here lets that listener mark
		// the first tap.
		showMenuContent(checkedId);
		isRadioButtonClick = false;
	}

	@Override
	public void onImageRoundCornerProgressing(float percent) {
		mFreeJV.setImageRoundPercent(percent);
	}

	/**
	 * Applies a normal filter to every image on a worker thread. Each image is re-decoded from its
	 * file at its current bitmap size, so filters never stack. The result becomes the shown,
	 * filter and normal-filter bitmap.
	 */
	@Override
	public void onFilterSelected(final Filter filter, boolean isFromUser) {
		mSelectedFilterId = filter.getFilterIndex();
		showWaitingDialog();
		Thread thread = new Thread() {
			public void run() {
				int count = mFreeJV.getFreeImageCount();
				if (count > 0) {
					// The count is re-read on each pass, and a failure on one image is printed and
					// skipped so the others are still filtered.
					for (int i = 0; i < mFreeJV.getFreeImageCount(); i++) {
						try {
							final FreeImageView.FreeImage fm = mFreeJV.getFreeImageAt(i);
							int w = fm.getImageBitmap().getWidth();
							int h = fm.getImageBitmap().getHeight();
							String path = fm.getImagePath();
							Bitmap bitmap = Bitmap.createScaledBitmap(STImageUtils.decodeSampledBitmapFromFile(path, w, h, STImageUtils.getImageAngle(path)), w, h, true);
							final Bitmap result = filter.filterBitmap(getApplicationContext(), bitmap, true);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									fm.setImageBitmap(result);
									fm.setmFilterBitmap(result);
									fm.setmNormalFiterBitmap(result);
									mFreeJV.invalidate();
								}
							});
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				}
				// Posted after all the per-image updates; UI-thread posts run in order, so the
				// dialog closes only after every result has been applied.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissWaitingDialog();
					}
				});
			};
		};
		thread.start();
	}

	@Override
	public void onFilterOriginSelected() {

		showWaitingDialog();
		Thread thread = new Thread() {
			public void run() {
				int count = mFreeJV.getFreeImageCount();
				if (count > 0) {
					for (int i = 0; i < mFreeJV.getFreeImageCount(); i++) {
						try {
							final FreeImageView.FreeImage fm = mFreeJV.getFreeImageAt(i);
							int w = fm.getImageBitmap().getWidth();
							int h = fm.getImageBitmap().getHeight();
							String path = fm.getImagePath();
							final Bitmap bitmap = Bitmap.createScaledBitmap(STImageUtils.decodeSampledBitmapFromFile(path, w, h, STImageUtils.getImageAngle(path)), w, h, true);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									fm.setImageBitmap(bitmap);
									fm.setmFilterBitmap(bitmap);
									mFreeJV.invalidate();
								}
							});

						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissWaitingDialog();
					}
				});
			};
		};
		thread.start();

	}
	@Override
	public void onLightFilterOriginSelected() {
		onFilterOriginSelected();
	}
	@Override
	public void onFilterMergeSelected(final Filter filter, boolean isFromUser) {
		mSelectedFilterId = filter.getFilterIndex();
		showWaitingDialog();
		Thread thread = new Thread() {
			public void run() {
				int count = mFreeJV.getFreeImageCount();
				if (count > 0) {
					for (int i = 0; i < mFreeJV.getFreeImageCount(); i++) {
						try {
							final FreeImageView.FreeImage fm = mFreeJV.getFreeImageAt(i);
							Bitmap needFilterBitmap = fm.getmFilterBitmap();
							if (needFilterBitmap == null) {
								needFilterBitmap = fm.getImageBitmap();
							}
							int w = needFilterBitmap.getWidth();
							int h = needFilterBitmap.getHeight();
							String path = fm.getImagePath();
							// Copies the base at its own size so that the filter works on a new
							// bitmap rather than the stored one.
							Bitmap bitmap = Bitmap.createScaledBitmap(needFilterBitmap, w, h, true);
							final Bitmap result = filter.filterBitmap(getApplicationContext(), bitmap, true);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									fm.setImageBitmap(result);
									mFreeJV.invalidate();
								}
							});
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissWaitingDialog();
					}
				});
			};
		};
		thread.start();
	}

	@Override
	public Bitmap getFilterPreviewBitmap() {
		return null;
	}

	/**
	 * The border colour goes through the shared colour grid, tagged so that its result goes to
	 * setBoarderColor.
	 */
	@Override
	public void onBoarderColorClicked() {
		// Umeng： 调节-边框颜色
		EventUtil.FreecollageEdit.ajustBoarderColor(getApplicationContext());
		showColorGridFragment(REQUEST_CODE_BOARDER_COLOR);
	}

	@Override
	public void onFinish() {
		backToImagePickActivity();
	}

	@Override
	public void onCreateNormalOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_free_jigsaw, menu);
	}

	@Override
	public void onBackPressedNormal() {
		if (!returnToPreMenu()) {
			type = 2;
			close();
		}
	}

	@Override
	protected void onOptionsItemSelectedNormal(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_add) {
			// Umeng： 任意拼图编辑页底部，添加图标点击
			EventUtil.FreecollageEdit.addImage(getApplicationContext());
			addFreeImage();
		} else if (id == R.id.action_save) {
			// Clears the selection before the save flow continues, then sends the analytics
			// events.
			setClearSelected();
			setMenuGallery();
			sendResultUmengEvents();
			if (SpUtil.loadData(this) == 0) {
				Log.e("NoCrop", "广告 编辑到分享 operration action_home +isMenuShown:");
			}
		} else if (id == android.R.id.home) {

			Log.e("NoCrop", "FreejigsawActivity android.R.id.home");
			type = 2;
			Log.e("NoCrop", "type:" + type);
			close();
		}
	}

	/**
	 * Sends save-time analytics: a filter event only if a whole-collage filter was chosen, and
	 * background-photo events only when an image background path is set, plus a blur event when
	 * its blur is non-zero.
	 */
	private void sendResultUmengEvents() {
		// Umeng： 点击保存，跳转到全局分享page
		EventUtil.Share.sharePage(getApplicationContext());
		// Umeng： 调节-调整时，点击保存，保存到拼图列表
		EventUtil.FreecollageEdit.share(getApplicationContext());
		if (mSelectedFilterId != NO_FILTER) {
			// Umeng： 保存，作为新图，参与合成，滤镜- all filter
			EventUtil.FreecollageEdit.resultFilterAllFilter(getApplicationContext(), mSelectedFilterId);
		}
		if (!TextUtils.isEmpty(mBackgroundView.getImagePath())) {
			EventUtil.FreecollageEdit.resultBackgroundPhoto(getApplicationContext());
			if (mBackgroundView.getBlur() != 0) {
				EventUtil.FreecollageEdit.resultBackgroundPhotoBlur(getApplicationContext());
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch down that reaches the activity, meaning no view consumed it, clears the sticker
		// selection.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			clearStickerSelected();
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Image backgrounds reverse the colour case: the background view is shown and the image view
	 * made transparent so it shows through. The background view's start, success and failure
	 * callbacks drive the waiting dialog.
	 */
	@Override
	public void onImageBgSelected(String path) {
		try {
			mBackgroundView.setVisibility(View.VISIBLE);
			mBackgroundView.setImagePath(path);
			mFreeJV.setBackgroundColor(Color.TRANSPARENT);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onImageBgMosaicSelected(String p, int mosaic) {
		try {
			mBackgroundView.setVisibility(View.VISIBLE);
			mBackgroundView.setImageMaso(p, true, mosaic);
			mFreeJV.setBackgroundColor(Color.TRANSPARENT);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Mosaic strength and blur changes go straight to the background view, which redraws with
	 * them.
	 */
	@Override
	public void onImageBgMosaicBlurChange(int blur) {
		mBackgroundView.setMosaicProcess(blur);
	}

	@Override
	public void onImageBgBlurChanged(int blur) {
		mBackgroundView.setBlur(blur);
	}

	@Override
	public void onImageBackgroundChangedSuccess() {
		dismissWaitingDialog();
	}

	@Override
	public void onImageDrawStart() {
		showWaitingDialog();
	}

	@Override
	public void onHugeImageSelectedCancel() {
		showMenuContent(mRgMenu.getCheckedRadioButtonId());
	}
	@Override
	public void onImageBgSelected(String p, int blur) {
		try {
			mBackgroundView.setVisibility(View.VISIBLE);
			mBackgroundView.setImagePath(p, blur);
			mFreeJV.setBackgroundColor(Color.TRANSPARENT);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A failed background load falls back to the default colour and closes the waiting dialog
	 * opened by onImageDrawStart.
	 */
	@Override
	public void onImageBackgroundChangeFailed() {
		ToastUtils.showToast(getApplicationContext(), R.string.unsupport_image, Toast.LENGTH_SHORT);
		setBgDefault();
		dismissWaitingDialog();
	}

	/**
	 * Opens the per-image adjustment screen with the selected image's path and current bitmap
	 * size; it does nothing when no image is selected.
	 */
	private void startImageAdjustActivity() {
		Bitmap bitmap = mFreeJV.getSelectedImageBitmap();
		String path = mFreeJV.getSelectedImagePath();
		if (TextUtils.isEmpty(path) || bitmap == null)
			return;
		Intent intent = new Intent(this, ImageAjustActivity.class);
		intent.putExtra("param_key_image_height", bitmap.getHeight());
		intent.putExtra("param_key_image_width", bitmap.getWidth());
		intent.putExtra("param_key_image_path", path);
		startActivity(intent);
	}

	/**
	 * Both memory callbacks ask for a garbage collection after the platform handling.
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
}
