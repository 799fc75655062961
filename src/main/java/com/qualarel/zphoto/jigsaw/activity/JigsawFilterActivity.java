/*
 * Screen that shows a picture and applies the filter chosen through OnFilterSelectedListener
 * callbacks. Each filter runs on a background thread, and the result comes back to mFilterHandler
 * on the thread that created the activity. mPreviewBitmap is the base every filter starts from,
 * and mFilteredBitmap holds the latest result, which is cleared whenever a new choice starts. In
 * light-filter mode, an already filtered picture from a second path becomes that base, and the
 * light-filter layout is shown instead of the filter layout. Saving passes mFilteredBitmap, if
 * there is one, with the mode flag to JigsawHandler and closes the screen.
 */
package com.qualarel.zphoto.jigsaw.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.qualarel.filter.opengl.Filter;
import com.qualarel.moreapp.util.STImageUtils;
import com.qualarel.nocroppics.MyPhotoApplication;
import com.qualarel.nocroppics.R;
import com.qualarel.zphoto.activity.BaseActivity;
import com.qualarel.zphoto.fragment.OnFilterSelectedListener;
import com.qualarel.zphoto.utils.FileUtil;
import com.qualarel.zphoto.utils.ToastUtils;

/**
 * 拼图滤镜效果页面</br>
 *
 */
public class JigsawFilterActivity extends BaseActivity implements OnFilterSelectedListener{

    /**
     * Intent extra keys: the picture path, the path of an already filtered picture, the
     * light-filter mode flag, and optional output width and height.
     */
    public final static String PARAM_KEY_IMAGE_PATH = "param_key_image_path";
    public final static String PARAM_KEY_IMAGE_FILTER = "param_key_image_filter";
    public final static String PARAM_KEY_IMAGE_LIGHT_FILTER ="param_key_image_light_filter";
    public static final String PARAM_KEY_IMAGE_WIDTH = "param_key_image_width";
    public static final String PARAM_KEY_IMAGE_HEIGHT = "param_key_image_height";

    /**
     * Cap for the default output side, applied to the screen width in initData.
     */
    private static final int MAX_IMAGE_WIDTH = 720;
    /**
     * Output size from initData; both the preview and the loaded filtered picture are scaled to
     * it.
     */
    private int mResultImageWidth;
    private int mResultImageHeight;
    // 预览滤镜效果的ImageView控件
    private ImageView ivPreview;
    private FrameLayout mFilterLayout;  // 滤镜布局
    private FrameLayout mLightFilterLayout;// 光效布局

    private Bitmap mPreviewBitmap = null;
    private Bitmap mFilteredBitmap = null;
    /**
     * Set from the intent in initData; it chooses the visible layout, the title and the flag sent
     * on save.
     */
    private boolean isLightFilter;
    // Filter 滤镜处理的Handler
    private Handler mFilterHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissWaitingDialog(); // 如果dialog 显示，则先隐藏
            if (msg.what == MSG_WHAT_FILTER_FAILED) {
                ToastUtils.showToast(getApplicationContext(), R.string.operation_fail, Toast.LENGTH_SHORT);

            } else if (msg.what == MSG_WHAT_FILTER_SUCCEED) {
                mFilteredBitmap = (Bitmap) msg.obj;
                ivPreview.setImageBitmap(mFilteredBitmap);
            }
        }
    };

    /**
     * Message codes for the worker result: 0 for success, 1 for failure.
     */
    private static final int MSG_WHAT_FILTER_SUCCEED = 0x00;
    private static final int MSG_WHAT_FILTER_FAILED = MSG_WHAT_FILTER_SUCCEED + 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyPhotoApplication.getApplication().addActivity(this);
        setContentView(R.layout.activity_jigsaw_filter);

        // initViews must run before initData, which sets layout visibility and the preview, and
        // the title depends on isLightFilter, which only initData sets.
        try{
            initViews();
            initData();
            if(isLightFilter){
                initActionbar(R.string.options_light_filter);

            }else{
                initActionbar(R.string.page_jigsaw_filter);

            }
        } catch (Exception e) {
            // Any load error shows the unsupported-image toast and closes the screen.
            e.printStackTrace();
            ToastUtils.showToast(getApplicationContext(), R.string.unsupport_image, Toast.LENGTH_SHORT);
            finish();
        }
    }

    /**
     * 初始化View
     */
    private void initViews() {
        ivPreview = (ImageView) findViewById(R.id.iv_filter_preview);
        mFilterLayout=(FrameLayout)findViewById(R.id.framelayout_filter);
        mLightFilterLayout = (FrameLayout)findViewById(R.id.framelayout_light_filter);
    }


    /**加载数据
     * @throws Exception
     */
    private void initData() throws Exception{

        // Without a path extra nothing is loaded and both bitmaps stay null.
        if(getIntent().getExtras().containsKey(PARAM_KEY_IMAGE_PATH)){
            String path =  getIntent().getStringExtra(PARAM_KEY_IMAGE_PATH);
            // Example: a 1080-pixel-wide screen gives 720, so the output is 720x720 unless the
            // width and height extras override it.
            int width = getResources().getDisplayMetrics().widthPixels;

            if (width > MAX_IMAGE_WIDTH) {
                width = MAX_IMAGE_WIDTH;
            }

            mResultImageHeight = mResultImageWidth = width;

            if (getIntent().getExtras().containsKey(PARAM_KEY_IMAGE_WIDTH)) {
                mResultImageWidth = getIntent().getIntExtra(PARAM_KEY_IMAGE_WIDTH,
                        width);
            }

            if (getIntent().getExtras().containsKey(PARAM_KEY_IMAGE_HEIGHT)) {
                mResultImageHeight = getIntent().getIntExtra(PARAM_KEY_IMAGE_HEIGHT,
                        width);
            }

            isLightFilter = getIntent().getBooleanExtra(PARAM_KEY_IMAGE_LIGHT_FILTER,
                    false);


            // In light mode the second picture is read only if its file exists; otherwise
            // mFilteredBitmap stays null and the plain picture is used.
            if (isLightFilter) {
                String tmpPicPath = getIntent().getStringExtra(PARAM_KEY_IMAGE_FILTER);
                if(FileUtil.fileExists(tmpPicPath)){
                    mFilteredBitmap = STImageUtils.decodeSampledBitmapFromFile(tmpPicPath,
                            mResultImageWidth, mResultImageHeight,
                            STImageUtils.getImageAngle(tmpPicPath));
                }
                mLightFilterLayout.setVisibility(View.VISIBLE);
                mFilterLayout.setVisibility(View.INVISIBLE);
            }else{
                mLightFilterLayout.setVisibility(View.INVISIBLE);
                mFilterLayout.setVisibility(View.VISIBLE);
            }

            Log.e("initData", "===" + path);
            mPreviewBitmap = STImageUtils.decodeSampledBitmapFromFile(path,
                    mResultImageWidth, mResultImageHeight,
                    STImageUtils.getImageAngle(path));

            // The preview is stretched to exactly the output size, so filters always work on
            // bitmaps of that size.
            mPreviewBitmap = handlerPreviewBimap(mPreviewBitmap);

            // When the filtered picture loaded, it is scaled, shown and made the new base, so
            // later filters apply on top of it rather than on the plain picture. mFilteredBitmap
            // also stays set, so saving right away sends it.
            if (mFilteredBitmap != null && isLightFilter) {
                mFilteredBitmap = handlerPreviewBimap(mFilteredBitmap);
                ivPreview.setImageBitmap(mFilteredBitmap);
                mPreviewBitmap = mFilteredBitmap;
            }else{
                ivPreview.setImageBitmap(mPreviewBitmap);

            }

        }
    }

    /**
     * 处理下previewBitmap
     * @param previewBitmap
     * @return
     */
    private Bitmap handlerPreviewBimap(Bitmap previewBitmap){
        // Returns the same bitmap when it already has the output size, and otherwise a new
        // stretched copy, which may change the aspect ratio. Example: a 720x540 bitmap with a
        // 720x720 target becomes 720x720.
        if (previewBitmap.getWidth() != mResultImageWidth
                || previewBitmap.getHeight() != mResultImageHeight) {
            previewBitmap = Bitmap.createScaledBitmap(previewBitmap,
                    mResultImageWidth, mResultImageHeight, true);
        }
        return previewBitmap;
    }



    @Override
    public void onFilterSelected(Filter filter, boolean isFromUser) {
        // The base picture is shown and the old result cleared before filtering, so a save during
        // the run sends nothing instead of an earlier filter's result.
        ivPreview.setImageBitmap(mPreviewBitmap);
        mFilteredBitmap = null;
        // mFilterHandler dismisses this dialog on both success and failure.
        showWaitingDialog();
        startFilter(filter);

    }

    @Override
    public void onFilterOriginSelected() {
        // Going back to the original needs no work: the base is shown and the result cleared, so a
        // save then sends nothing.
        ivPreview.setImageBitmap(mPreviewBitmap);
        mFilteredBitmap = null;
    }

    @Override
    public void onLightFilterOriginSelected() {
        // Resetting a light filter works the same way as resetting a normal filter.
        onFilterOriginSelected();
    }

    @Override
    public void onFilterMergeSelected(Filter filter, boolean isFromUser) {
        // A merge choice is filtered exactly like a normal choice.
        onFilterSelected(filter, isFromUser);
    }

    /**
     * 开始执行滤镜操作
     * @param filter
     */
    private void startFilter(final Filter filter){
        // The filter runs off the main thread on mPreviewBitmap. Catching Throwable also turns
        // errors such as OutOfMemoryError into a failure message, so the dialog is still
        // dismissed.
        Thread mThread = new Thread() {
            @Override
            public void run() {
                // The message is taken from mFilterHandler, so it is delivered to that handler on
                // the main thread.
                Message msg = mFilterHandler.obtainMessage();
                try {
                    Bitmap filtered = filter.filterBitmap(
                            getApplicationContext(), mPreviewBitmap, false);
                    msg.what = MSG_WHAT_FILTER_SUCCEED;
                    msg.obj = filtered;
                } catch (Throwable e) {
                    e.printStackTrace();
                    msg.what = MSG_WHAT_FILTER_FAILED;
                }
                mFilterHandler.sendMessage(msg);
            }
        };
        mThread.start();
    }

    @Override
    public Bitmap getFilterPreviewBitmap() {
        // Gives listeners the current base picture, which in light mode is the loaded filtered
        // picture.
        return mPreviewBitmap;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_jigasw_filter, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_save) {
            // Only a filtered result is sent; with no filter applied, nothing is posted.
            if (mFilteredBitmap != null) {
                // 通过Handler 回传所选滤镜效果
                JigsawHandler.getInstance().setImageBitmap(mFilteredBitmap, isLightFilter);
            }
            finish();
            // After finishing, the base reference and the shown image are cleared; the filtered
            // bitmap has already been handed to the message.
            mPreviewBitmap = null;
            ivPreview.setImageBitmap(null);

        } else if (id == android.R.id.home) {
            finish();
        }
        // super is called for every item, including save and home.
        return super.onOptionsItemSelected(item);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the screen from the application's list it joined in onCreate.
        MyPhotoApplication.getApplication().removeElement(this);
    }


}
