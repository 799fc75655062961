/*
 * Runs the template collage editor: it reads a template and the picked images from the intent,
 * builds the template on a worker thread and hands it to JigsawView. Each cell is edited through a
 * popup menu shown at the touch point, while whole-collage settings (border, background, filter)
 * come from a radio-group bar that swaps a fragment into frame_content. A background is either a
 * color or drawable set on JigsawView, with FullImageBackgroundView hidden, or an image on
 * FullImageBackgroundView, with JigsawView made transparent. Filter changes run on worker threads
 * over every non-empty cell and post each result back to the UI thread. Saving draws the visible
 * background view and then the jigsaw layout into a bitmap at the configured result resolution.
 */
package com.qualarel.zphoto.jigsaw.activity;

import android.app.Fragment;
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
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.qualarel.adnew.newAd.AdNew1;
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
import com.qualarel.zphoto.fragment.BackgroundCateListFragment;
import com.qualarel.zphoto.fragment.ColorGridFragment;
import com.qualarel.zphoto.fragment.FilterListFragment;
import com.qualarel.zphoto.fragment.HugeImageBgCateFragment;
import com.qualarel.zphoto.fragment.ImageBackgroundFragment;
import com.qualarel.zphoto.fragment.OnFilterSelectedListener;
import com.qualarel.zphoto.interfaces.OnBackgroundSelectedListener;
import com.qualarel.zphoto.jigsaw.bean.AbsJigsawBlock;
import com.qualarel.zphoto.jigsaw.bean.AbsJigsawData;
import com.qualarel.zphoto.jigsaw.bean.JigsawTemplate;
import com.qualarel.zphoto.jigsaw.fragment.JigsawBoarderOperationFragment;
import com.qualarel.zphoto.jigsaw.widget.FingerLocationMenu;
import com.qualarel.zphoto.jigsaw.widget.JigsawLayout;
import com.qualarel.zphoto.jigsaw.widget.JigsawView;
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

/**
 * Description: 模板拼图
 */

public class TemplateJigsawActivity extends OperationActivity implements RadioGroup.OnCheckedChangeListener, BackgroundCateListFragment.onBgCateSelectedListener,
        ColorGridFragment.OnColorSelectedListener, OnBackgroundSelectedListener, JigsawBoarderOperationFragment.OnBoarderChangingListener, View.OnClickListener,
        JigsawView.OnJigsawBlockClickListener, JigsawHandlerInterface, OnFilterSelectedListener, FullImageBackgroundView.OnImageBackgroundChangeListener, HugeImageBgCateFragment.OnHugeImageBgSelectListener {

    public static final String PARAM_KEY_TEMPLATE = "param_key_template";
    public static final String PARAM_KEY_IMAGES = "param_key_images";
    /**
     * Sentinel for mSelectedFilterId; sendResultUmengEvents reports a filter event only when the
     * id differs from this value.
     */
    private static final int NO_FILTER = -1;
    /**
     * Request code passed to ColorGridFragment and used by setBackgroundDefault; onColorSelected
     * ignores it, so every color pick goes to the background.
     */
    private static final int REQUEST_CODE_BG_COLOR = 1;

    private JigsawView mJV;
    private JigsawLayout mJigsawLayout;
    private ViewGroup mRoot;

    private View mMenuView;
    private View mMenuItemFilter;
    private View mMenuItemAdjust;
    private View mMenuItemRemove;
    private View mMenuItemSwitch;

    private FingerLocationMenu mMenu;

    private AbsJigsawData mJigsawDataSource;

    private ArrayList<MediaData> mMediaDataSource;
    private RadioGroup mRgMenu;
    /**
     * True after a radio button has been clicked without a checked change following it;
     * mRBClickListener uses it to detect a second tap on the already checked button and collapse
     * its panel.
     */
    private boolean isRadioButtonClick = false;
    private FullImageBackgroundView mBackgroundView;
    private CenteredRadioImageButton mBackgroundButton;
    private StickerView mStickerView; // 贴纸
    private CenteredRadioImageButton mStickerButton; // 贴纸按钮
    /**
     * Pixel size of JigsawView, StickerView and the saved bitmap, read once in onCreate from the
     * stored preference.
     */
    private Size mResultResolution;
    private NoFastClickListener mNoFastClickListener = new NoFastClickListener(this);
    /**
     * Toggled by the reset button: true after centerCropAll, false after resetAllLocation; also
     * chooses which result event is sent on save.
     */
    private boolean isReset = false;
    /**
     * Stays NO_FILTER unless changed elsewhere, in which case the save path reports the id.
     */
    private int mSelectedFilterId = NO_FILTER;
    /**
     * Read from preferences with default true and cleared for good the first time the background
     * tab is opened.
     */
    private boolean isBgNewCircle = false; // 背景是否显示小红点
    /**
     * Read from preferences with default true and cleared for good the first time the sticker
     * button is pressed.
     */
    private boolean isStickerNewCircle = false; // 贴图是否显示小红点

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance finishes at once instead of rebuilding, because the template and
        // images are only loaded from the intent on a fresh launch.
        if (savedInstanceState != null) {
            finish();
        } else {
            setContentView(R.layout.activity_jiasaw);
            mResultResolution = ApplicationPreference.getResultResolution(getApplicationContext());
            // Registers this activity with the shared handler; onDestroy tears the handler down
            // again.
            JigsawHandler.getInstance().setJigsawHandlerInterface(this);
            isBgNewCircle = SharedPreferencesUtil.getBoolean(this, "pic_options", "bg_circle", true);
            isStickerNewCircle = SharedPreferencesUtil.getBoolean(this, "pic_options", "sticker_circle", true);
            // Order matters: initView creates mJV and mRoot, initData then loads the template into
            // mJV, initMenu needs mRoot, and the sticker manager needs the StickerView made in
            // initJV.
            initView();
            initData();
            initMenu();
            initActionbar();
            initStickerManager(mStickerView);
        }
    }

    @Override
    protected void onDestroy() {
        // Deletes the temporary filter images written by startJigsawFilterActivity before the
        // activity goes away.
        FileUtil.clearDir(new File(Constants.TEMP_FILTER_PATH));
        super.onDestroy();
        JigsawHandler.getInstance().destroy();
    }

    /**
     * Builds the square editing area: the layout is screen-width square, while JigsawView and
     * StickerView take the result resolution size.
     */
    private void initJV(int screenWidth) {
        mJigsawLayout = (JigsawLayout) findViewById(R.id.jl);
        FrameLayout.LayoutParams jlParams = new FrameLayout.LayoutParams(screenWidth, screenWidth);
        jlParams.topMargin = getResources().getDimensionPixelSize(R.dimen.jigasw_operation_margin_top);
        mJigsawLayout.setLayoutParams(jlParams);
        ViewGroup.LayoutParams jvParams = new ViewGroup.LayoutParams(mResultResolution.getWidth(), mResultResolution.getHeight());
        mJV = new JigsawView(this);
        mJV.setLayoutParams(jvParams);
        mJigsawLayout.addView(mJV);

        mStickerView = new StickerView(this);
        mStickerView.setLayoutParams(jvParams);
        // Added after JigsawView, so the sticker layer is drawn above the cells and receives
        // touches first.
        mJigsawLayout.addView(mStickerView);

        mJV.setOnJigsawBlockClickListener(this);
    }

    private void initView() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        mRoot = (ViewGroup) findViewById(R.id.frame_root);
        mBackgroundView = (FullImageBackgroundView) findViewById(R.id.fibv);
        mBackgroundView.setOnImageBackgroundChangeListener(this);
        // The background view is sized to the same screen-width square as JigsawLayout so the two
        // overlap exactly.
        ViewGroup.LayoutParams bgvParams = mBackgroundView.getLayoutParams();
        bgvParams.width = screenWidth;
        bgvParams.height = screenWidth;
        mBackgroundView.setLayoutParams(bgvParams);
        initJV(screenWidth);
        mRgMenu = (RadioGroup) findViewById(R.id.rg_template_jigsaw_menu);
        mRgMenu.setOnCheckedChangeListener(this);
        mBackgroundButton = (CenteredRadioImageButton) findViewById(R.id.rb_background);
        mStickerButton = (CenteredRadioImageButton) findViewById(R.id.ib_sticker);
        findViewById(R.id.rb_boarder).setOnClickListener(mRBClickListener);
        mBackgroundButton.setOnClickListener(mRBClickListener);
        findViewById(R.id.rb_filter).setOnClickListener(mRBClickListener);
        findViewById(R.id.ib_reset).setOnClickListener(this);
        mStickerButton.setOnClickListener(mNoFastClickListener);
        findViewById(R.id.ib_text).setOnClickListener(mNoFastClickListener);
        mBackgroundButton.hideRedCircle(isBgNewCircle);
        mStickerButton.hideRedCircle(isStickerNewCircle);
        // Must run after initJV, because setBackgroundDefault sets the white color on mJV.
        setBackgroundDefault();
    }

    private void initData() {
        // Both extras are required; a missing image list makes the loop below throw.
        mJigsawDataSource = (AbsJigsawData) getIntent().getSerializableExtra(PARAM_KEY_TEMPLATE);
        mMediaDataSource = (ArrayList<MediaData>) getIntent().getSerializableExtra(PARAM_KEY_IMAGES);
        List<String> imagePaths = new ArrayList<>();
        for (MediaData d : mMediaDataSource) {
            imagePaths.add(d.getPath());
        }
        loadJigsawTemplate(imagePaths);
    }

    /**
     * Shows the waiting dialog, builds the template off the UI thread, then sets it on mJV and
     * dismisses the dialog on the UI thread, since views may only be touched there.
     */
    private void loadJigsawTemplate(final List<String> imagePaths) {
        showWaitingDialog();
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                final JigsawTemplate template = mJigsawDataSource.createJigsawTemplate(TemplateJigsawActivity.this, imagePaths);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mJV.setJigsawTemplate(template);
                        dismissWaitingDialog();
                    }
                });
            }
        };
        thread.start();
    }

    @Override
    protected void onImageLoaded(Uri imageUri) {
        String imagePath = STImageUtils.getRealPath(getApplicationContext(), imageUri);
        // A Uri that cannot be resolved to a file path gets a toast and leaves the cell unchanged.
        if (!TextUtils.isEmpty(imagePath)) {
            mJV.setSelectedJigsawImage(imagePath);
        } else {
            ToastUtils.showToast(getApplicationContext(), R.string.unsupport_image, Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onImageLoadFailed() {

    }

    @Override
    protected Bitmap saveImage(boolean withWM) {
        Bitmap bitmap = null;
        // First tries ARGB_8888; on out-of-memory it collects garbage and retries with RGB_565,
        // which needs half the memory, e.g. 1080x1080 needs 4,665,600 bytes versus 2,332,800. If
        // both fail, null is returned.
        try {
            bitmap = Bitmap.createBitmap(mResultResolution.getWidth(), mResultResolution.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError oom) {
            try {
                System.gc();
                bitmap = Bitmap.createBitmap(mResultResolution.getWidth(), mResultResolution.getHeight(), Bitmap.Config.RGB_565);
            } catch (OutOfMemoryError finaloom) {
            }
        }
        if (bitmap != null) {
            Canvas canvas = new Canvas(bitmap);
            // Layers are drawn bottom up: the image background only when visible (a color
            // background lives on JigsawView), then the layout with cells and stickers.
            if (mBackgroundView.getVisibility() == View.VISIBLE) {
                mBackgroundView.drawBackground(canvas);
            }
            mJigsawLayout.drawOnCanvas(canvas);
            // Detaches the bitmap from the canvas so the canvas no longer references it.
            canvas.setBitmap(null);
        }
        return bitmap;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        showTemplateJigsawMenu(checkedId);
        // A checked change resets the double-tap flag; for a RadioButton this listener runs before
        // the click listener, so the first tap ends with the flag set true.
        isRadioButtonClick = false;
    }

    private View.OnClickListener mRBClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Flips the selected state of the tapped child and clears it on all others; selected
            // is kept apart from the RadioGroup checked state.
            Log.e("onCheckedChanged", "onCheckedChanged==" + v.isSelected() + "==" + isRadioButtonClick);
            int count = mRgMenu.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = mRgMenu.getChildAt(i);
                if (view.getId() == v.getId()) {
                    if (view.isSelected())
                        view.setSelected(false);
                    else
                        view.setSelected(true);
                } else {
                    view.setSelected(false);
                }
            }
            // Trace: first tap on a button checks it (flag false), then this sets the flag true; a
            // second tap causes no checked change, so the id matches and the flag is true, and the
            // panel is removed and the check cleared.
            if (v.getId() == mRgMenu.getCheckedRadioButtonId() && isRadioButtonClick) {
                removeCurrentMenu();
                clearMenuChecked();
            } else
                isRadioButtonClick = true;
        }
    };

    /**
     * Reopens the picker with the same template, its image count as the limit and the current
     * selection, and names this activity and PARAM_KEY_IMAGES so the picker can come back here;
     * this instance then finishes.
     */
    private void backToImagePickActivity() {
        Intent intent = new Intent(this, ImagePickActivity.class);
        intent.putExtra("param_key_max_count", mJigsawDataSource.getImageCount());
        intent.putExtra("param_key_template", mJigsawDataSource);
        intent.putExtra("param_key_target_activity_images_param", TemplateJigsawActivity.PARAM_KEY_IMAGES);
        intent.putExtra("param_key_target_activity_name", TemplateJigsawActivity.class.getName());
        intent.putExtra("param_key_selected_media", mMediaDataSource);
        startActivity(intent);
        finish();
    }

    @Override
    public void onFinish() {
        backToImagePickActivity();
    }

    /**
     * Returns true only when the view was in switch mode and has been returned to normal, so back
     * first leaves switch mode.
     */
    private boolean resetJigsawState() {
        boolean isHandled = false;
        if (mJV.getJigsawState() == JigsawView.JigsawState.SWITCH) {
            mJV.setJigsawState(JigsawView.JigsawState.NORMAL);
            isHandled = true;
        }
        return isHandled;
    }

    /**
     * Back from a background sub-panel (image list, color grid, huge image list) returns to the
     * background category list; any other panel is removed and the radio bar unchecked. Returns
     * false when no panel is shown.
     */
    private boolean backPreMenu() {
        boolean isHandled = false;

        Fragment f = getFragmentManager().findFragmentById(R.id.frame_content);
        if (f != null) {
            if (f instanceof ImageBackgroundFragment || f instanceof ColorGridFragment || f instanceof HugeImageBgCateFragment) {
                showTemplateJigsawMenu(R.id.rb_background);
            } else {
                getFragmentManager().beginTransaction().remove(f).commit();
                clearMenuChecked();
            }
            isHandled = true;
        }
        return isHandled;
    }

    /**
     * Unlike backPreMenu, always removes whatever panel is shown and unchecks the bar, with no
     * return to a parent panel.
     */
    private void clearMenuState() {
        Fragment f = getFragmentManager().findFragmentById(R.id.frame_content);
        if (f != null) {
            getFragmentManager().beginTransaction().remove(f).commit();
        }
        clearMenuChecked();
    }

    /**
     * Maps a radio id to its panel and replaces frame_content with it; any other id, such as -1
     * from a cleared group, shows nothing.
     */
    private void showTemplateJigsawMenu(int checkedId) {
        Fragment fragment = null;
        if (checkedId == R.id.rb_boarder) {
            EventUtil.TemplateEdit.tabBoarder(getApplicationContext());
            // The border panel is seeded with the view's current corner rounding, image rounding
            // and block scale so its controls start at the live values.
            fragment = JigsawBoarderOperationFragment.getInstance(mJV.getBlockRectRound(), mJV.getImageRound(), mJV.getBlockScale());
        } else if (checkedId == R.id.rb_background) {
            EventUtil.TemplateEdit.background(getApplicationContext());
            // Opening the background tab hides the red dot and stores that it was seen, so it
            // stays hidden on later launches.
            mBackgroundButton.hideRedCircle(false);
            SharedPreferencesUtil.setBoolean(this, "pic_options", "bg_circle", false);
            fragment = BackgroundCateListFragment.getInstance(getCurrentBackgroundPath(), 18);
        } else if (checkedId == R.id.rb_filter) {
            EventUtil.TemplateEdit.tabFilterAll(getApplicationContext());
            fragment = new FilterListFragment();
        }
        if (fragment != null)
            getFragmentManager().beginTransaction().replace(R.id.frame_content, fragment).commitAllowingStateLoss();
    }

    private String getCurrentBackgroundPath() {
        // Based on the first picked image; an empty image list would throw here.
        return NoCropUtils.getHugeBgPath(mBackgroundView, mMediaDataSource.get(0).getPath());
    }

    @Override
    public void onBgCategorySelected(BackgroundCategory cate) {
        int cateId = cate.getBackgroundCategory();
        // Category ids handled: -3 opens the huge image list, -1 restores white, 0 opens the color
        // grid, 1 opens the image list; other ids do nothing.
        switch (cateId) {
            case -3:
                showDownloadHugeImageMenu((FullImageBgCate) cate);
                break;
            case -1:
                setBackgroundDefault();
                break;
            case 0:
                showBgColorGrid();
                break;
            case 1:
                showImageBgList(cate);
                break;
        }
    }

    private void showDownloadHugeImageMenu(FullImageBgCate cate) {
        Fragment fragment = null;
        fragment = HugeImageBgCateFragment.getInstance(cate, 0);
        // Shows a toast only when the fragment factory returns null.
        if (fragment != null)
            getFragmentManager().beginTransaction().replace(R.id.frame_content, fragment).commitAllowingStateLoss();
        else
            ToastUtils.showToast(getApplicationContext(), R.string.unsupport_operation, Toast.LENGTH_SHORT);
    }

    private void setBackgroundDefault() {
        // White is applied through the same path as a color pick, which also clears and hides any
        // image background.
        onColorSelected(REQUEST_CODE_BG_COLOR, Color.WHITE);
    }

    private void showBgColorGrid() {
        getFragmentManager().beginTransaction().replace(R.id.frame_content, ColorGridFragment.getInstance(REQUEST_CODE_BG_COLOR)).commit();
    }

    private void showImageBgList(BackgroundCategory cate) {
        getFragmentManager().beginTransaction().replace(R.id.frame_content, ImageBackgroundFragment.getInstance(cate)).commit();
    }

    @Override
    public void onColorSelectCancel(int requestCode) {
        showTemplateJigsawMenu(R.id.rb_background);
    }

    @Override
    public void onColorSelected(int requestCode, int color) {
        // Color and image backgrounds are exclusive: the image background is cleared and hidden,
        // and the color goes on JigsawView.
        mBackgroundView.clear();
        mBackgroundView.setVisibility(View.INVISIBLE);
        mJV.setBackgroundColor(color);
    }

    @Override
    public void onBackgroundSelectCancel() {
        showTemplateJigsawMenu(R.id.rb_background);
    }

    @Override
    public void onBackgroundDrawableSelected(boolean isPackaged, Drawable background) {
        mBackgroundView.clear();
        mBackgroundView.setVisibility(View.INVISIBLE);
        mJV.setBackgroundDrawable(background);
    }

    @Override
    public void onBlockScaleChanging(float scale) {
        // Slider values from the border panel are applied live; the null check covers calls
        // arriving before mJV exists.
        if (mJV != null)
            mJV.setBlockScale(scale);
    }

    @Override
    public void onBlockRoundChanging(float round) {
        if (mJV != null)
            mJV.setBlockRectRound(round);
    }

    @Override
    public void onImageRoundChanging(float round) {
        if (mJV != null)
            mJV.setImageRound(round);
    }

    private void initMenu() {
        // One popup view is inflated once and reused for every cell tap; its items route to
        // onClick.
        mMenuView = getLayoutInflater().inflate(R.layout.menu_template_jigsaw, null);

        mMenuView.findViewById(R.id.tv_album).setOnClickListener(this);
        mMenuView.findViewById(R.id.tv_camera).setOnClickListener(this);

        mMenuItemAdjust = mMenuView.findViewById(R.id.tv_adjust);
        // Adjust, remove, switch and filter are kept as fields because setMenuEditAble enables
        // them only for cells holding an image; album and camera stay enabled always.
        mMenuItemAdjust.setOnClickListener(this);

        mMenuItemRemove = mMenuView.findViewById(R.id.tv_remove);
        mMenuItemRemove.setOnClickListener(this);

        mMenuItemSwitch = mMenuView.findViewById(R.id.tv_switch);
        mMenuItemSwitch.setOnClickListener(this);

        mMenuItemFilter = mMenuView.findViewById(R.id.tv_filter);
        mMenuItemFilter.setOnClickListener(this);

        mMenu = new FingerLocationMenu(this, mRoot, mMenuView,
                getResources().getDimensionPixelSize(R.dimen.menu_template_jigsaw_click_width),
                getResources().getDimensionPixelSize(R.dimen.menu_template_jigsaw_click_height));
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own ids first; the branches below cover the popup items and
        // the bottom buttons.
        super.onClick(v);
        int clickedId = v.getId();
        if (clickedId == R.id.tv_adjust) {
            startImageAdjustActivity();
        } else if (clickedId == R.id.tv_camera) {
            EventUtil.TemplateEdit.menuCamera(getApplicationContext());
            startCamera();
        } else if (clickedId == R.id.tv_album) {
            EventUtil.TemplateEdit.menuAlbum(getApplicationContext());
            startAlbum();
        } else if (clickedId == R.id.tv_filter) {
            EventUtil.TemplateEdit.menuFilter(getApplicationContext());
            startJigsawFilterActivity(false);
        } else if (clickedId == R.id.tv_remove) {
            EventUtil.TemplateEdit.menuRemove(getApplicationContext());
            clearSelectJigsaw();
        } else if (clickedId == R.id.tv_switch) {
            EventUtil.TemplateEdit.menuSwitch(getApplicationContext());
            mJV.setJigsawState(JigsawView.JigsawState.SWITCH);
        } else if (clickedId == R.id.ib_reset) {
            // Trace: first press has isReset false, so every cell is center-cropped, isReset
            // becomes true and the icon shows the reset image; the next press restores all
            // positions.
            if (isReset)
                mJV.resetAllLocation();
            else
                mJV.centerCropAll();
            isReset = !isReset;
            ((ImageButton) v).setImageResource(isReset ? R.drawable.ib_template_jigsaw_reset : R.drawable.ic_jigsaw_center_crop);
        } else if (clickedId == R.id.ib_sticker) {
            // Stickers and text are not radio panels, so every bar child is deselected and any
            // open panel is closed before the sticker or text request.
            int count = mRgMenu.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = mRgMenu.getChildAt(i);
                view.setSelected(false);
            }
            EventUtil.TemplateEdit.sticker(getApplicationContext());
            mStickerButton.hideRedCircle(false);
            mStickerButton.setSelected(false);
            SharedPreferencesUtil.setBoolean(this, "pic_options", "sticker_circle", false);
            clearMenuState();
            requestImageSticker(); // 添加贴纸
        } else if (clickedId == R.id.ib_text) {
            int count = mRgMenu.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = mRgMenu.getChildAt(i);
                view.setSelected(false);
            }
            EventUtil.TemplateEdit.text(getApplicationContext());
            clearMenuState();
            requestTextSticker(); // 添加文字
        }
        // Runs for every click, so the cell popup closes whatever was tapped.
        mMenu.hideMenu();
    }

    private void clearSelectJigsaw() {
        mJV.clearSelectedJigsawBlock();
    }


    private void startJigsawFilterActivity(boolean isLightFilter) {
        // Needs a selected cell: its bitmap size and path go to the filter screen.
        Bitmap bitmap = mJV.getSelectedJigsawBlockBitmap();
        String path = mJV.getSelectedJigsawBlockImagePath();
        // If the cell already has a full filter result, it is written as a JPEG at quality 100 to
        // the temp filter folder under the image's file name, e.g. path /a/b/c.jpg gives
        // TEMP_FILTER_PATH + /c.jpg.
        Bitmap temp = mJV.getJigsawTemplate().getSelectedJigsawBlock().getmNormalFiterBitmap();
        if (temp != null) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(new File(Constants.TEMP_FILTER_PATH + path.substring(path
                        .lastIndexOf("/"))));
                temp.compress(Bitmap.CompressFormat.JPEG, 100, out);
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
        if (!TextUtils.isEmpty(path) && bitmap != null) {
            Intent intent = new Intent(this, JigsawFilterActivity.class);
            intent.putExtra("param_key_image_height", bitmap.getHeight());
            intent.putExtra("param_key_image_width", bitmap.getWidth());
            intent.putExtra("param_key_image_path", path);
            intent.putExtra("param_key_image_light_filter", isLightFilter);
            // The same derived file path is passed whether or not a file was written above.
            intent.putExtra("param_key_image_filter", Constants.TEMP_FILTER_PATH + path.substring(path
                    .lastIndexOf("/")));
            startActivity(intent);
        }
    }

    private void startImageAdjustActivity() {
        Bitmap bitmap = mJV.getSelectedJigsawBlockBitmap();
        String path = mJV.getSelectedJigsawBlockImagePath();
        // Does nothing unless a cell with a path and bitmap is selected.
        if (!TextUtils.isEmpty(path) && bitmap != null) {
            Intent intent = new Intent(this, ImageAjustActivity.class);
            intent.putExtra("param_key_image_height", bitmap.getHeight());
            intent.putExtra("param_key_image_width", bitmap.getWidth());
            intent.putExtra("param_key_image_path", path);
            startActivity(intent);
        }
    }

    @Override
    public void onJigsawBlockClick(AbsJigsawBlock block, float x, float y) {
        // For an empty cell only album and camera remain usable; the menu opens at the touch
        // point.
        setMenuEditAble(!block.isEmpty());
        mMenu.showMenu(x, y);
    }

    @Override
    public Bitmap getFilterPreviewBitmap() {
        return null;
    }

    private void setMenuEditAble(boolean isEditAble) {
        mMenuItemAdjust.setEnabled(isEditAble);
        mMenuItemFilter.setEnabled(isEditAble);
        mMenuItemRemove.setEnabled(isEditAble);
        mMenuItemSwitch.setEnabled(isEditAble);
    }

    @Override
    public void setSelectedImageBitmap(Bitmap filteredBitmap, boolean isLightFilter) {
        mJV.setSelectedJigsawBlockBitmapOnly(filteredBitmap, isLightFilter);
        if (!isLightFilter) {
            mJV.getJigsawTemplate().getSelectedJigsawBlock().setmNormalFiterBitmap(filteredBitmap);
        }
    }

    @Override
    public void onClosed() {
        super.onClosed();
        // Puts the view back to NORMAL, undoing the SAVE state set when saving.
        mJV.setJigsawState(JigsawView.JigsawState.NORMAL);
    }

    @Override
    public void onBackHome() {
        if (SpUtil.loadData(this) == 0) {
            Log.e("NoCrop", "广告 分享到回首 房子 operration action_home +isMenuShown:");
        }
        // CLEAR_TOP returns to an existing main screen, removing activities above it.
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("isNONeedGfAd", true);
        startActivity(intent);
    }

    @Override
    public void onCreateNormalOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_template_jigsaw, menu);
    }

    @Override
    public void onBackPressedNormal() {
        // Back is handled in order: leave switch mode, then close or step back from a panel, and
        // only then close the editor.
        if (!resetJigsawState()) {
            if (!backPreMenu()) {
                type = 2;
                close();
            }
        }
    }

    @Override
    protected void onOptionsItemSelectedNormal(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_save) {
            setNoBackHome();
            AdNew1.getInstance(this).showBackInterstitial();
            Log.e("NoCrop", "广告 编辑到分享 ");
            // Sticker selection is cleared so its frame is not part of the saved image.
            setClearSelected();
            // SAVE state is set before the save renders, so empty cells and the switch cover stay
            // out of the saved image.
            mJV.setJigsawState(JigsawView.JigsawState.SAVE);
            setMenuGallery();
            sendResultUmengEvents();
            if (SpUtil.loadData(this) == 0) {
                Log.e("NoCrop", "广告 编辑到分享 operration action_home +isMenuShown:");
            }
        } else if (id == android.R.id.home) {
            Log.e("NoCrop", "templateActivity android.R.id.home");
            type = 2;
            Log.e("NoCrop", "type:" + type);
            close();
        }
    }

    private void sendResultUmengEvents() {
        EventUtil.Share.sharePage(getApplicationContext());
        EventUtil.TemplateEdit.share(getApplicationContext());
        // Events are sent for the chosen filter, an image background, a nonzero blur on it, and
        // the crop mode that isReset currently shows.
        if (mSelectedFilterId != NO_FILTER)
            EventUtil.TemplateEdit.resultAllFilterSelected(getApplicationContext(), mSelectedFilterId);
        if (!TextUtils.isEmpty(mBackgroundView.getImagePath())) {
            EventUtil.TemplateEdit.resultBackgroundPhoto(getApplicationContext());
            if (mBackgroundView.getBlur() != 0)
                EventUtil.TemplateEdit.resultBackgroundPhotoBlur(getApplicationContext());
        }
        if (!isReset) {
            EventUtil.TemplateEdit.resultCenterInside(getApplicationContext());
        } else {
            EventUtil.TemplateEdit.resultCenterCrop(getApplicationContext());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A touch not consumed by a child deselects the current sticker.
            clearStickerSelected();
        }
        return super.onTouchEvent(event);
    }

    private void clearMenuChecked() {
        // The listener is detached while clearing so onCheckedChanged does not run and reset the
        // double-tap flag for the cleared state.
        mRgMenu.setOnCheckedChangeListener(null);
        mRgMenu.clearCheck();
        mRgMenu.setOnCheckedChangeListener(this);
    }

    @Override
    public void onFilterSelected(final Filter filter, boolean isFromUser) {
        showWaitingDialog();
        Thread thread = new Thread() {
            @Override
            public void run() {
                // Runs on the worker thread; cell updates are posted to the UI thread, where they
                // run in order.
                for (int i = 0; i < mJV.getJigsawBlockCount(); i++) {
                    final AbsJigsawBlock block = mJV.getJigsawBlock(i);
                    if (!block.isEmpty()) {
                        try {
                            String path = block.getImagePath();
                            int widthScreen = block.getImageBitmap().getWidth();
                            int heightScreen = block.getImageBitmap().getHeight();
                            final Bitmap sampledBitmap = Bitmap
                                    .createScaledBitmap(STImageUtils.decodeSampledBitmapFromFile(path, widthScreen, heightScreen,
                                            STImageUtils.getImageAngle(path)), widthScreen, heightScreen, true);
                            final Bitmap result = filter.filterBitmap(getApplicationContext(), sampledBitmap, true);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    block.setImageBitmapOnly(result);
                                    block.setmFilterBitmap(result);
                                    block.setmNormalFiterBitmap(result);
                                    mJV.postInvalidate();
                                }
                            });

                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Posted after all cell updates, so the dialog closes only once they have been
                // applied.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissWaitingDialog();
                    }
                });
            }
        };
        thread.start();
    }

    @Override
    public void onFilterOriginSelected() {
        showWaitingDialog();
        Thread thread = new Thread() {
            @Override
            public void run() {
                for (int i = 0; i < mJV.getJigsawBlockCount(); i++) {
                    final AbsJigsawBlock block = mJV.getJigsawBlock(i);
                    if (!block.isEmpty()) {
                        try {
                            String path = block.getImagePath();
                            int widthScreen = block.getImageBitmap().getWidth();
                            int heightScreen = block.getImageBitmap().getHeight();
                            final Bitmap sampledBitmap = Bitmap
                                    .createScaledBitmap(STImageUtils.decodeSampledBitmapFromFile(path, widthScreen, heightScreen,
                                            STImageUtils.getImageAngle(path)), widthScreen, heightScreen, true);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    block.setImageBitmapOnly(sampledBitmap);
                                    block.setmFilterBitmap(sampledBitmap);
                                    block.setmNormalFiterBitmap(sampledBitmap);
                                    mJV.postInvalidate();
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
            }
        };
        thread.start();
    }

    @Override
    public void onLightFilterOriginSelected() {
        // A light-filter reset restores originals exactly like a full reset.
        onFilterOriginSelected();
    }

    @Override
    public void onFilterMergeSelected(final Filter filter, boolean isFromUser) {
        showWaitingDialog();
        Thread thread = new Thread() {
            @Override
            public void run() {
                for (int i = 0; i < mJV.getJigsawBlockCount(); i++) {
                    final AbsJigsawBlock block = mJV.getJigsawBlock(i);
                    if (!block.isEmpty()) {
                        try {
                            block.getImagePath();
                            Bitmap temp = block.getmFilterBitmap();
                            if (temp == null) {
                                temp = block.getImageBitmap();
                            }
                            int widthScreen = temp.getWidth();
                            int heightScreen = temp.getHeight();
                            final Bitmap scaledBitmap = Bitmap.createScaledBitmap(temp, widthScreen, heightScreen, true);
                            final Bitmap result = filter.filterBitmap(getApplicationContext(), scaledBitmap, true);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    block.setImageBitmapOnly(result);
                                    mJV.postInvalidate();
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
            }
        };
        thread.start();
    }

    @Override
    public void onImageBgSelected(String path) {
        try {
            // An image background is shown on the background view and JigsawView is made
            // transparent so it shows through the cells.
            mBackgroundView.setVisibility(View.VISIBLE);
            mBackgroundView.setImagePath(path);
            mJV.setBackgroundColor(Color.TRANSPARENT);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置马赛克背景
     *
     * @param path     马赛克原图的路径
     * @param mosaicR  马赛克块块的大小
     */
    @Override
    public void onImageBgMosaicSelected(String path, int mosaicR) {
        try {
            mBackgroundView.setVisibility(View.VISIBLE);
            // The true argument and mosaic size are passed straight to the background view.
            mBackgroundView.setImageMaso(path, true, mosaicR);
            mJV.setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击马赛克的块大小时调用，用作于拖动滑动条
     */
    @Override
    public void onImageBgMosaicBlurChange(int blur) {
        // Only the mosaic strength changes; the image stays as set.
        mBackgroundView.setMosaicProcess(blur);
    }

    @Override
    public void onImageBgBlurChanged(int blur) {
        // Changes the blur of the current image background; sendResultUmengEvents later reports a
        // nonzero blur.
        mBackgroundView.setBlur(blur);
    }

    @Override
    public void onImageBackgroundChangedSuccess() {
        // Pairs with onImageDrawStart, which opened the waiting dialog when the background view
        // began drawing.
        dismissWaitingDialog();
    }

    @Override
    public void onImageDrawStart() {
        showWaitingDialog();
    }

    @Override
    public void onHugeImageSelectedCancel() {
        // Cancelling the huge image list reopens the panel of whichever bar button is checked.
        showTemplateJigsawMenu(mRgMenu.getCheckedRadioButtonId());
    }

    @Override
    public void onImageBgSelected(String path, int blur) {
        try {
            mBackgroundView.setVisibility(View.VISIBLE);
            mBackgroundView.setImagePath(path, blur);
            mJV.setBackgroundColor(Color.TRANSPARENT);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onImageBackgroundChangeFailed() {
        // A background that fails to load falls back to white and closes the waiting dialog left
        // by onImageDrawStart.
        ToastUtils.showToast(getApplicationContext(), R.string.unsupport_image, Toast.LENGTH_SHORT);
        setBackgroundDefault();
        dismissWaitingDialog();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Requests garbage collection, since the editor holds several full-size cell bitmaps.
        System.gc();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        System.gc();
    }

    /**
     * Used by the second-tap path in mRBClickListener to close the open panel.
     */
    private void removeCurrentMenu() {
        Fragment currentFragment = getFragmentManager().findFragmentById(R.id.frame_content);
        if (currentFragment!=null)
            getFragmentManager().beginTransaction().remove(currentFragment).commit();
    }
}
