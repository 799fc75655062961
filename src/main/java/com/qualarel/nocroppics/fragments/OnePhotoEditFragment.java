/*
 * Shows one photo on a square canvas inside a paging editor and lets the user filter it, tint its
 * background and enter an enlarged edit state. onCreateView reads the page index and image path
 * from the arguments, sizes the canvas and starts an asynchronous decode whose result arrives on
 * mCustomHandler. The decoded bitmap then becomes a non-editable background view, fit-centered by
 * MatrixBuilder and added through the watermark controller. Filters always run on the original bmp
 * and report back through mCustomHandler, while filter and color choices wait as pending values
 * (mNewFilter, mColor) until setNewDonePhoto commits them or clearRestoreBitmap rolls the view
 * back to the committed ones. saveImage2 renders the canvas and stores it in the album on a worker
 * thread.
 */
package com.qualarel.nocroppics.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qualarel.filter.opengl.Filter;
import com.qualarel.nocroppics.R;
import com.qualarel.nocroppics.activitys.NewMuchPhotoEditActivity;
import com.qualarel.nocroppics.bean.ImageAdjust;
import com.qualarel.nocroppics.bean.LayoutRatio;
import com.qualarel.nocroppics.bean.SizeUtils;
import com.qualarel.nocroppics.manager.CustomeWatermarkController;
import com.qualarel.nocroppics.utils.BitmapDecoder;
import com.qualarel.nocroppics.utils.DataSynEvent;
import com.qualarel.nocroppics.utils.ImageUtils;
import com.qualarel.nocroppics.utils.SystemUtil;
import com.qualarel.zphoto.widget.BgImageWatermarkWrapper;
import com.qualarel.zphoto.widget.EditAbleImageView;
import com.qualarel.zphoto.widget.FullImageBackgroundView;
import com.qualarel.nocroppics.views.LargeWatermarkLayout;
import com.qualarel.zphoto.widget.TouchParentLayout;
import com.qualarel.zphoto.manager.WatermarkWrapperInterface;
import com.qualarel.nocroppics.views.inf.OnFilterSelectedListener;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

/**
 * Receives watermark, filter, color, adjustment and click callbacks, but the watermark hooks and
 * most filter-listener hooks are empty, so the working paths are filter selection, color
 * selection, image adjustment and the edit tap.
 */
public class OnePhotoEditFragment extends BaseFragment implements TouchParentLayout.WatermakEventListener, OnFilterSelectedListener,
ColorGridFragment.OnColorSelectedListener ,ImageAdjustFragment.OnImageAdjustedListener,
        CustomeWatermarkController.WatermarkCallback, View.OnClickListener {
    private Context mContext;
    private View mRlEdit;
    /**
     * Transform of mBgWrapper captured by onClick when edit mode starts and reapplied by
     * clearRestoreBitmap to undo any move, zoom or rotation made meanwhile.
     */
    private float  mOldTranslation;
    private float mOldTranslationY;
    private float mOldRotation;
    private float mOldScale;
    private ImageView mBg ;
    /**
     * Pending background color, set by onColorSelected for any request code other than 2;
     * setNewDonePhoto copies it into mAllColor.
     */
    private int mColor;
    /**
     * Committed background color, set directly by request code 2 or by setNewDonePhoto, and put
     * back by clearRestoreBitmap.
     */
    private int mAllColor;
    /**
     * Page index from the arguments; onClick only enters edit mode when it equals the activity's
     * current position.
     */
    private int mPosition;
    private ImageView mIvEdit;
    private RelativeLayout mRlRight;
    private String mImagePath;

    /**
     * The bundle must carry ONE_EDIT_PHOTO (image path) and ONE_EDIT_PHOTO_TYPE (page index),
     * which initData reads once the view is created.
     */
    public static Fragment getInstance(Bundle b) {
        Fragment f = new OnePhotoEditFragment();
        f.setArguments(b);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
           View v = inflater.inflate(R.layout.fragment_one_edit, null );
        // initData has to run first: initViews passes its ratio to the layout, and
        // loadBitmapFromUriAsync needs its decoder and target resolution.
        initData();
            initViews(v);
            loadBitmapFromUriAsync();
        return v;
    }

    private void initViews(View v ) {
        mContext = getActivity();
        mgr= CustomeWatermarkController.getInstance();
        mgr.setCallback(this);
        // Square side for the canvas, in pixels; e.g. a 1080-pixel-wide screen with a 15.5-pixel
        // margin gives 1080 - 31 = 1049, and the cast truncates any fraction after the
        // subtraction.
        int width = (int) (getResources().getDisplayMetrics().widthPixels -mContext.getResources().getDimension(R.dimen.edit_left_right_margin)*2);

        mFullImageBgView = (FullImageBackgroundView) v.findViewById(R.id.fibv);
        ViewGroup.LayoutParams fulllp = mFullImageBgView.getLayoutParams();
        // Canvas and watermark layer get the same square size so they overlap; onClick and
        // setNewPhotoWith always resize the two together.
        fulllp.width = fulllp.height = width;
        largeLayout = (LargeWatermarkLayout) v.findViewById(R.id.watermark_grand_grand);
        ViewGroup.LayoutParams lp = largeLayout.getLayoutParams();
        lp.width = lp.height = width;
        watermarkGrand = (TouchParentLayout) largeLayout.findViewById(R.id.watermark_grand);
        largeLayout.setLayoutRatio(ratio);
        watermarkGrand.setTargetTapListener(this);
        // The controller receives the touch layer here, before loadBGWatermark adds the background
        // through it.
        mgr.init(watermarkGrand);
        mBg = (ImageView) v.findViewById(R.id.iv_bg);
        mIvEdit = (ImageView) v.findViewById(R.id.iv_edit);
        mRlEdit = v.findViewById(R.id.rl_edit);
        mRlEdit.setOnClickListener(this);
        mRlRight = (RelativeLayout) v.findViewById(R.id.rl_edit_right);
    }
    private void initData() {
        mContext = getActivity();
        // Bundle.getInt gives 0 when the key is absent, so a missing index makes this page match
        // position 0.
        mPosition = getArguments().getInt(ONE_EDIT_PHOTO_TYPE);
        String path = getArguments().getString(ONE_EDIT_PHOTO);
        mImagePath = path;
        ratio = new LayoutRatio(mContext, 1, 1);

        // Fixed 1080x1080 target, used both as the decode size and as the pixel size of the
        // background view and its fit-center matrix.
        mResultResolution = new SizeUtils(1080, 1080);
        // The decoder reports by posting the two given codes to mCustomHandler; on success the
        // bitmap travels in msg.obj.
        mBitmapDecoder = new BitmapDecoder(mContext, mCustomHandler, MSG_WHAT_BITMAP_LOAD_SUCCESS, MSG_WHAT_BITMAP_LOAD_FAILED);


    }

    /**
     * Rolls back an edit session: restores the transform snapshot from onClick (the saved X scale
     * goes to both axes), redisplays the committed filter and resets the background to the
     * committed color. It needs loadBGWatermark to have run, because mBgWrapper and mIvBg are
     * created there.
     */
    public void clearRestoreBitmap() {
        mRlEdit.setVisibility(View.VISIBLE);
        mBgWrapper.setRotation(mOldRotation);
        mBgWrapper.setScaleX(mOldScale);
        mBgWrapper.setScaleY(mOldScale);
        mBgWrapper.setTranslationX(mOldTranslation);
        mBgWrapper.setTranslationY(mOldTranslationY);
        // The displayed image is never the filter source, so restoring means filtering the
        // untouched bmp again with the committed filter; with none committed the raw bitmap is
        // shown.
        if(mOlderFilter!=null){
            WeakReference<Bitmap> bp =  new WeakReference<Bitmap>(mOlderFilter.filterBitmap(mContext, bmp, false));
            Bitmap bb = bp.get();
            mIvBg.setImageBitmap(bb);
        }else {
            mIvBg.setImageBitmap(bmp);
        }
        mBg.setBackgroundColor(mAllColor);
    }




    /**
     * Code that shows the waiting dialog; it lives apart from the other codes but must stay
     * distinct from 2 to 5, which the same handler uses.
     */
    private static final int MAG_WHAT_FILTER_START = 6;
    private int mSelectedFilterId = NO_FILTER;
    /**
     * The background is built only once a decoded bitmap exists; after a failed decode the canvas
     * stays empty.
     */
    private void fillData() {
        if (bmp != null) {
            loadBGWatermark(bmp);
        }
    }

    /**
     * Id 1 never shows the waiting dialog in onFilterSelected, so it is not dismissed here either;
     * every other id dismisses it.
     */
    private void onFilterFail(int ids) {
      if(ids!=1)  dismissWaitingDialog();
    }

    /**
     * Same dialog rule as onFilterFail; the result replaces only the shown image, and bmp stays
     * the source for later filters.
     */
    private void onFilterSuccess(Bitmap bitmap,int ids) {
        if(ids!=1)  dismissWaitingDialog();
        Log.e("startFilter", "startFilter==" + bitmap.toString());
        mIvBg.setImageBitmap(bitmap);
    }

    /**
     * Wraps bmp in an EditAbleImageView sized to mResultResolution, fit-centers it and hands it to
     * the controller inside a wrapper that is neither editable nor shows decorations. The touch
     * listener clears watermark selection and returns false, so the view's own touch handling
     * still runs.
     */
    private void loadBGWatermark(Bitmap bitmap) {
        mIvBg = (EditAbleImageView) createBgView(mContext, bmp,
                mResultResolution.getWidth(), mResultResolution.getHeight());
        mIvBg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mgr.clearAllSelectedWatermark();
                return false;
            }
        });
        // Created once, so it keeps the dimensions of the bitmap seen on the first call.
        if (mMatrixBuilder == null) {
            mMatrixBuilder = new MatrixBuilder(mResultResolution.getWidth(), mResultResolution.getHeight(),
                    bmp.getWidth(), bmp.getHeight());
        }
        mIvBg.setImageMatrix(mMatrixBuilder.getFitCenterMatrix());
        mBgWrapper = new BgImageWatermarkWrapper(mContext);
        mBgWrapper.addWatermarkView(mIvBg);
        mBgWrapper.setEditable(false);
        mBgWrapper.setDecorViewVisible(false);
        addWatermark(mBgWrapper);

    }

    /**
     * Clears selection, then renders the layout; on OutOfMemoryError it collects garbage and
     * retries with the last argument false, giving up if that also runs out. The handler always
     * gets code 20000: with no obj when rendering failed, or with the album Uri from a worker
     * thread once saving finishes.
     */
    public void saveImage2(boolean hasWM, final Handler handler) {
        if (watermarkGrand != null) {
            watermarkGrand.clearAllSelect();
        }
        System.gc();
        Bitmap bitmap1;
        try {
            bitmap1 = largeLayout.generateBitmap(hasWM, mFullImageBgView, true);
        } catch (OutOfMemoryError e1) {
            System.gc();
            bitmap1 = null;
            try {
                bitmap1 = largeLayout.generateBitmap(hasWM, mFullImageBgView, false);
            } catch (OutOfMemoryError e2) {
            }
        }
        if (bitmap1 == null) {
            System.gc();
            Message msg = handler.obtainMessage();
            msg.what = 20000;
            handler.sendMessage(msg);
        } else {
            final Bitmap result = bitmap1;
            new Thread() {
                @Override
                public void run() {
                    Uri uri = ImageUtils.saveBitmap2Album(mContext, result);
                    Message msg = new Message();
                    msg.obj =uri;
                    msg.what = 20000;
                    System.gc();
                    handler.sendMessage(msg);
                }
            }.start();
        }
    }

    /**
     * Controller errors are printed and swallowed, so a failed add leaves the background missing
     * without stopping the fragment.
     */
    private void addWatermark(WatermarkWrapperInterface wrapper) {
        try {
        mgr.addWatermark(wrapper);
    } catch (Exception e) {
        e.printStackTrace();
    }}
    /**
     * The view gets fixed layout params of destW by destH and shows the bitmap as given; the
     * caller sets the matrix.
     */
    public static View createBgView(Context context, Bitmap bgBitmap, int destW, int destH) {
        EditAbleImageView v = new EditAbleImageView(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(destW, destH);
        v.setLayoutParams(lp);
        v.setImageBitmap(bgBitmap);

        return v;
    }
    @Override
    public void onWatermarkNumberChanged() {
    }

    @Override
    public void onTap(WatermarkWrapperInterface v) {
    }
    @Override
    public void onDown(WatermarkWrapperInterface v, boolean start) {
    }
    @Override
    public void onRemove(WatermarkWrapperInterface v) {
    }    @Override
    public void onSwap(int firstFrom, WatermarkWrapperInterface a, int second, WatermarkWrapperInterface b
    ) {
    }
    /**
     * A Handler built without a looper binds to the thread that constructs the fragment, so
     * results posted from decoder or filter worker threads are handled there, where the views are
     * touched. A load failure is ignored and leaves bmp null.
     */
    private Handler mCustomHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int ids;
            switch (msg.what) {
                case MSG_WHAT_BITMAP_LOAD_SUCCESS:
                    bmp = (Bitmap) msg.obj;

                    fillData();
                    break;
                case MSG_WHAT_BITMAP_LOAD_FAILED:

                    break;
                case MAG_WHAT_FILTER_START:
                    showWaitingDialog();
                    break;
                case MSG_WHAT_FILTER_SUCCESS:
                    ids = msg.arg1;
                    onFilterSuccess((Bitmap) msg.obj,ids);
                    break;
                case MSG_WHAT_FILTER_FAIL:
                    ids = msg.arg1;
                    onFilterFail(ids);
                    break;
            }
        }};

    /**
     * Commits the edit session: the pending filter and color become the ones clearRestoreBitmap
     * restores. The layout is not reset here; setNewPhotoWith does that.
     */
    public void setNewDonePhoto() {
        mRlEdit.setVisibility(View.VISIBLE);
        mOlderFilter = mNewFilter;
        mAllColor=mColor;
        } private Filter mOlderFilter = null;
    /**
     * Leaves edit mode visually: restores the panel margins, deselects the layout, shows the edit
     * icon and resizes canvas and watermark layer to the given square width, reversing those
     * changes from onClick.
     */
    public void setNewPhotoWith(int width) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRlRight.getLayoutParams();
        layoutParams.topMargin = (int) mContext.getResources().getDimension(R.dimen.background_color_toMargin);
        layoutParams.leftMargin = (int) mContext.getResources().getDimension(R.dimen.background_color_toMargin);
        layoutParams.bottomMargin = (int) mContext.getResources().getDimension(R.dimen.background_color_toMargin);
        layoutParams.rightMargin = (int) mContext.getResources().getDimension(R.dimen.background_color_toMargin);
        mRlRight.setLayoutParams(layoutParams);
        largeLayout.setSelect(false);
        mIvEdit.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams fulllp = mFullImageBgView.getLayoutParams();
        fulllp.width = fulllp.height = width;
        mFullImageBgView.setLayoutParams(fulllp);
        ViewGroup.LayoutParams lp = largeLayout.getLayoutParams();
        lp.width = lp.height = width;
        largeLayout.setLayoutParams(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Outside NewMuchPhotoEditActivity, rot stays 0, so only the page with index 0 can
            // enter edit mode. On a match it snapshots the background transform, expands panel,
            // canvas and watermark layer to full screen width with no margins, hides the edit
            // controls and posts this page index on the default EventBus.
            case R.id.rl_edit:
                int rot = 0;
                if(getActivity() instanceof  NewMuchPhotoEditActivity){
                    NewMuchPhotoEditActivity activity = (NewMuchPhotoEditActivity) getActivity();
                    rot = activity.getPosition();
                    Log.e("rotation", "rotation==" + rot);
                }

                if (rot==mPosition) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRlRight.getLayoutParams();
                    layoutParams.topMargin = layoutParams.leftMargin=layoutParams.bottomMargin=layoutParams.rightMargin=0;
                    layoutParams.width = layoutParams.height= SystemUtil.getScreenWidth(mContext);
                    mRlRight.setLayoutParams(layoutParams);
                    mRlEdit.setVisibility(View.GONE);
                     mOldTranslation = mBgWrapper.getTranslationX();
                     mOldTranslationY = mBgWrapper.getTranslationY();
                     mOldScale = mBgWrapper.getScaleX();
                     mOldRotation = mBgWrapper.getRotation();
                     mIvEdit.setVisibility(View.GONE);
                    largeLayout.setSelect(true);


                    ViewGroup.LayoutParams fulllp = mFullImageBgView.getLayoutParams();
                    fulllp.width = fulllp.height = SystemUtil.getScreenWidth(mContext);
                    mFullImageBgView.setLayoutParams(fulllp);
                    ViewGroup.LayoutParams lp = largeLayout.getLayoutParams();
                    lp.width = lp.height = SystemUtil.getScreenWidth(mContext);
                    largeLayout.setLayoutParams(lp);

                    EventBus.getDefault().post(new DataSynEvent(mPosition));

                }
                break;
        }
    }

    /**
     * mImageSourcePath records the path handed to the decoder; the result arrives later on
     * mCustomHandler.
     */
    private void loadBitmapFromUriAsync() {
        mImageSourcePath = mImagePath;
        mBitmapDecoder.decoderBitmapFromUriAsync(mImagePath,
                mResultResolution.getWidth(),
                mResultResolution.getHeight());
    }
    /**
     * Supplied by initAllFilterHandler; it must be set before a filter arrives with id 1, since
     * startFilter reports those to it with code 20001.
     */
    private Handler mAllFilterHandler;
    /**
     * Id for a silent pass: no waiting dialog, the filter goes straight into mOlderFilter, and
     * completion is reported to mAllFilterHandler.
     */
    private int NONE_EDIT_FILTER = 1;
    private int NONE_EDIT_FILTER_OVER = 20001;
    private String mImageSourcePath;
    public void initAllFilterHandler(Handler mHandler) {
        mAllFilterHandler=mHandler;

    }
    private Filter mNewFilter;
    @Override
    public void onFilterSelected(Filter filter, boolean isFromUser,int ids) {

        // Ids decide the path: 1 commits the filter, 2 stores it as pending and asks for the
        // dialog, any other id (such as 10 from onImageAdjusted) only asks for the dialog. The
        // dialog request is posted, while filtering runs synchronously on the calling thread; a
        // user-made choice also resets the stored adjustment.
        mSelectedFilterId = filter.getFilterIndex();
        if(ids == NONE_EDIT_FILTER){
            mOlderFilter = filter;
        } else if(ids==2){
            mNewFilter=filter;
            mCustomHandler.sendEmptyMessage(MAG_WHAT_FILTER_START);
        }else
        {
            mCustomHandler.sendEmptyMessage(MAG_WHAT_FILTER_START);
        }
        startFilter(filter, false,ids);
         if(isFromUser){
            mImageAdjust.reset();
        }

    }

    @Override
    public void onFilterOriginSelected() {

    }

    @Override
    public void onLightFilterOriginSelected() {

    }

    @Override
    public void onFilterMergeSelected(Filter filter, boolean isFromUser) {

    }

    @Override
    public Bitmap getFilterPreviewBitmap() {
        // No preview bitmap is provided; callers get null.
        return null;
    }

    @Override
    public void onProgressChange(int progress) {

    }

    @Override
    public void onImageAdjusted(ImageAdjust adjust, final Filter filter) {
        mNewFilter=filter;
        // Routes adjustments through filter selection with ids 10 on a worker thread, as the
        // activity does for ids 1 and 2; that shows and then dismisses the waiting dialog.
        // isFromUser is false so the adjustment just made is not reset.
        new Thread() {
            @Override
            public void run() {
                onFilterSelected(filter, false, 10);
            }
        }.start();
        // Kept so the next user-made filter choice can reset it.
        mImageAdjust = adjust;
    }

    @Override
    public void onImageAdjusted(int visible, ImageAdjust adjust) {

    }
    /**
     * Adjustment state, replaced by onImageAdjusted and reset whenever the user picks a filter.
     */
    private ImageAdjust mImageAdjust = new ImageAdjust();
    private void startFilter(final Filter f,final boolean isMerge,final int ids) {

            // Both branches make the same filter call on the original bmp, so isMerge does not
            // change the outcome. A null result falls back to bmp and still counts as success; a
            // Throwable, or bmp itself being null, gives failure. Example: with bmp loaded and
            // filterBitmap returning null, BM becomes bmp and the original is shown as the result.
            Bitmap BM = null;
            boolean isSuccess = true;
            try {
            if(!isMerge){
               WeakReference<Bitmap> bitmap = new WeakReference<Bitmap>(f.filterBitmap(mContext, bmp, false));
                BM = bitmap.get();
            }else {
                WeakReference<Bitmap> bitmap = new WeakReference<Bitmap>(f.filterBitmap(mContext, bmp, false));
                BM = bitmap.get();
            }
            // fall back to the unfiltered bitmap
            if(BM == null){
                BM = bmp;
            }
        } catch (Throwable e) {
            isSuccess = false;
                    e.printStackTrace();
        }
        if(BM == null){
            isSuccess = false;
        }

        // Sent before the result message, from whichever thread runs the filter.
        if(ids == NONE_EDIT_FILTER) mAllFilterHandler.sendEmptyMessage(NONE_EDIT_FILTER_OVER);



        Log.e("startFilter", "startFilter==" + isSuccess + "===" + bmp.toString());
        // The id travels in arg1 in both cases so onFilterSuccess and onFilterFail can apply the
        // dialog rule.
        Message msg = mCustomHandler.obtainMessage();
        if (isSuccess) {
            msg.what = MSG_WHAT_FILTER_SUCCESS;
            msg.arg1 = ids;
            msg.obj = BM;

        } else {
            msg.arg1 = ids;
            msg.what = MSG_WHAT_FILTER_FAIL;
        }
        mCustomHandler.sendMessage(msg);
    }

    @Override
    public void onColorSelectCancel(int requestCode) {

    }

    @Override
    public void onColorSelected(int requestCode, int color) {
        Log.e("onColorSelected","onColorSelected=="+color);
        // Code 2 sets the committed color, any other code the pending one; the preview background
        // changes either way. Example: code 2 with red puts red in mAllColor, so a later
        // clearRestoreBitmap keeps red.
        if(requestCode==2)                 mAllColor=color;
         else                 mColor=color;

                 mBg.setBackgroundColor(color);
    }

    @Override
    public void onDestroy() {
        // Drops the bitmap and background view references and detaches the callback from the
        // controller obtained through getInstance, so it does not call into this destroyed
        // fragment.
        super.onDestroy();
        Log.e("onDestroy","onDestroyonDestroy");
        mIvBg = null;
        bmp = null;
        mgr.setCallback(null);
    }

    private Uri mImageUri ;
    /**
     * Argument keys read by initData.
     */
    public static final String ONE_EDIT_PHOTO = "none_edit_photo";
    public static final String ONE_EDIT_PHOTO_TYPE = "none_edit_photo_type";
    static final int SAVE_FAIL = 1;
    static final int SAVE_SUCCESS = 0;
    /**
     * Codes handled by mCustomHandler; together with MAG_WHAT_FILTER_START (6) they must stay
     * distinct.
     */
    private static final int MSG_WHAT_FILTER_FAIL = 3;
    private static final int MSG_WHAT_FILTER_SUCCESS = 2;
    private static final int MSG_WHAT_BITMAP_LOAD_SUCCESS = 4;
    private static final int MSG_WHAT_BITMAP_LOAD_FAILED = 5;
    private static final int NO_FILTER = -1;

    private Bitmap bmp;
    private EditAbleImageView mIvBg;
    private BitmapDecoder mBitmapDecoder;
    private TouchParentLayout watermarkGrand;
    private FullImageBackgroundView mFullImageBgView ;
    private BgImageWatermarkWrapper mBgWrapper;
    private CustomeWatermarkController mgr;
    private   LargeWatermarkLayout largeLayout;
    private LayoutRatio ratio;
    private SizeUtils mResultResolution;
    private MatrixBuilder mMatrixBuilder;

    /**
     * Builder for image Matrix
     *
     */
    class MatrixBuilder {
        /**
         * Computes matrices mapping a bitmapWidth by bitmapHeight bitmap into the view area: a
         * plain fit-center and mirrored variants whose flip state is kept between calls.
         */
        private int imageViewHeight;
        private int imageViewWidth;
        private int bitmapWidth;
        private int bitmapHeight;
        /**
         * Values of (int) angle / 45 at which isMirrorSwap swaps the mirror direction; each marks
         * a 45-degree band starting at the noted angle.
         */
        private final int MUTI45_SWAP_ANGEL_1 = 1;// 45
        private final int MUTI45_SWAP_ANGEL_2 = 2;// 90
        private final int MUTI45_SWAP_ANGEL_3 = 5;// 225
        private final int MUTI45_SWAP_ANGEL_4 = 6;// 270

        /**
         * Current mirror state; each build call toggles one flag and combines it with the other.
         */
        private boolean isMirrorHored = false;
        private boolean isMirrorVered = false;

        private float imageScale = 1f;// scale that fits the whole bitmap inside the ImageView
        private float rotation = 0;

        public MatrixBuilder(int imageViewWidth, int imageViewHeight, int bitmapWidth, int bitmapHeight) {
            super();
            this.imageViewHeight = imageViewHeight;
            this.imageViewWidth = imageViewWidth;
            this.bitmapWidth = bitmapWidth;
            this.bitmapHeight = bitmapHeight;
            initImageScale();
        }

        private void initImageScale() {
            // Takes the smaller ratio so the whole bitmap fits: view 1080x1080 and bitmap
            // 2160x1080 give 0.5 and 1.0, so imageScale is 0.5.
            float imageScaleX = (float) imageViewWidth / bitmapWidth;
            float imageScaleY = (float) imageViewHeight / bitmapHeight;
            imageScale = imageScaleX < imageScaleY ? imageScaleX : imageScaleY;
        }

        // 按照比例拉伸图片
        public Matrix getFitCenterMatrix() {
            // Scales, then centers: with view 1080x1080 and bitmap 2160x1080, scale 0.5 gives
            // 1080x540, so translateX = 0 and translateY = (1080 - 540) / 2 = 270.
            Matrix matrix = new Matrix();
            matrix.postScale(imageScale, imageScale);
            float translateX = (imageViewWidth - bitmapWidth * imageScale) / 2;
            float translateY = (imageViewHeight - bitmapHeight * imageScale) / 2;

            matrix.postTranslate(translateX, translateY);
            return matrix;
        }

        // mode 3 mirrors horizontally, mode 4 vertically
        public Matrix getMirroMatrix(View v, int mode) {
            // The requested mode is swapped when the view's rotation falls in a swap band; a view
            // rotated 100 degrees gives 100 / 45 = 2, so mode 3 builds the vertical mirror. Modes
            // other than 3 and 4 give null and change no state.
            float fgAngel = v.getRotation();
            if (isMirrorSwap(fgAngel)) {
                if (mode == 3) {
                    mode = 4;
                } else if (mode == 4) {
                    mode = 3;
                }
            }
            if (mode == 3)
                return buildMirrorHorMatrix();
            else if (mode == 4)
                return buildMirrorVerMatrix();
            else
                return null;
        }

        /**
         * Uses the angle from setRoatation, not the view: only exactly 90 or 270 trade the axes,
         * while angles like -90 or 450 do not.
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

        // 水平镜像
        private Matrix buildMirrorHorMatrix() {
            // Toggles the horizontal flag, so two calls return to unmirrored, then builds the flip
            // with Camera: 180 degrees about Y with an offset of bitmapWidth when horizontally
            // mirrored, and 180 about X with an offset of -bitmapHeight when vertically mirrored.
            // The fit-center scale and centering from getFitCenterMatrix are appended after.
            Camera camera = new Camera();

            int translateX = 0;
            int translateY = 0;
            float rotateX = 0;
            float rotateY = 0;
            if (isMirrorVered) {
                rotateX = 180;
                translateY = -bitmapHeight;
            }
            isMirrorHored = !isMirrorHored;
            if (isMirrorHored) {
                rotateY = 180;
                translateX = bitmapWidth;
            }
            camera.translate(translateX, translateY, 0);
            camera.rotate(rotateX, rotateY, 0);
            Matrix mirrorHor = new Matrix();
            camera.getMatrix(mirrorHor);
            mirrorHor.postScale(imageScale, imageScale);
            float scaleTranslateX = (imageViewWidth - bitmapWidth * imageScale) / 2;
            float scaleTranslateY = (imageViewHeight - bitmapHeight * imageScale) / 2;
            mirrorHor.postTranslate(scaleTranslateX, scaleTranslateY);
            return mirrorHor;
        }

        // 垂直镜像
        private Matrix buildMirrorVerMatrix() {
            Camera camera = new Camera();

            int translateX = 0;
            int translateY = 0;
            float rotateX = 0;
            float rotateY = 0;
            // Same as the horizontal builder, but toggles the vertical flag and keeps the current
            // horizontal state.
            isMirrorVered = !isMirrorVered;
            if (isMirrorVered) {
                rotateX = 180;
                translateY = -bitmapHeight;
            }
            if (isMirrorHored) {
                rotateY = 180;
                translateX = bitmapWidth;
            }
            camera.translate(translateX, translateY, 0);
            camera.rotate(rotateX, rotateY, 0);

            Matrix mirrorHor = new Matrix();
            camera.getMatrix(mirrorHor);
            mirrorHor.postScale(imageScale, imageScale);
            float scaleTranslateX = (imageViewWidth - bitmapWidth * imageScale) / 2;
            float scaleTranslateY = (imageViewHeight - bitmapHeight * imageScale) / 2;
            mirrorHor.postTranslate(scaleTranslateX, scaleTranslateY);
            return mirrorHor;
        }

        public float getImageScale() {
            return imageScale;
        }

        public void setRoatation(float roatation) {
            // Read only by isNeedChangeMirrorMode.
            this.rotation = roatation;
        }

        private boolean isNeedChangeMirrorMode() {
            if (rotation == 90 || rotation == 270) {
                return true;
            } else {
                return false;
            }
        }

        private boolean isMirrorSwap(float rotation) {
            // The cast applies to rotation before the division, so fractions drop: 224.9 gives 4
            // (no swap), 225 gives 5 (swap). Negative angles give 0 or less and never swap, and
            // angles of 315 or more give 7 or more and never swap.
            int angelType = (int) rotation / 45;
            if (angelType == MUTI45_SWAP_ANGEL_1 || angelType == MUTI45_SWAP_ANGEL_2
                    || angelType == MUTI45_SWAP_ANGEL_3 || angelType == MUTI45_SWAP_ANGEL_4) {
                return true;
            } else {
                return false;
            }
        }
    }
}
