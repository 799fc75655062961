/*
 * Lets the user choose a region of an image and writes that region to a PNG file, reporting the
 * outcome to the host activity. On attach it asks the activity for a parameter bundle, reads the
 * EXIF rotation and records the source size in displayed orientation. Each onResume decodes a
 * downsampled copy on a worker thread and shows it in the crop view. On save, a worker thread
 * scales the crop rectangle up to source pixels, turns it back into file orientation, decodes only
 * that region and rotates it upright. mHandler then delivers the result on the main thread.
 */
package com.qualarel.zphoto.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.qualarel.moreapp.util.STImageUtils;
import com.qualarel.nocroppics.R;
import com.qualarel.zphoto.activity.BaseActivity;
import com.qualarel.zphoto.bean.Size;
import com.qualarel.zphoto.prefs.ApplicationPreference;
import com.qualarel.zphoto.utils.FileUtil;
import com.qualarel.zphoto.utils.ToastUtils;
import com.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class ImageCropFragment extends Fragment {
    public static final String STYLE_ANY = "change";
    public static final String STYLE_ONE_ONE = "1:1";
    public static final String STYLE_FOUR_THREE = "4:3";
    public static final String STYLE_THREE_FOUR = "3:4";
    public static final String CROP_STYLE = "crop_mode";
    public static final String SHOW_HELP = "show_help";
    public static final String IMAGE_URI = "uri";
    public static final String RESULT_SAVE_PATH = "result_save_path";
    public static final String RESULT_SIZE = "result_size";
    private static final String END_GIF = ".gif";
    private static final String END_BMP = ".bmp";
    private static final int RATIO_FOUR = 100;
    private static final int RATIO_THREE = 75;
    private static final int MSG_WHAT_CROP_SUCCESS = 1003;
    private static final int MSG_WHAT_CROP_FAIL = 1004;
    private static final int ANGLE_180 = 180;
    private static final int ANGLE_CIRCLE = 360;
    private static final int ANGLE_90 = 90;
    private static final int ANGLE_270 = 270;
    private static final int PICTURE_SAVE_QUALITY = 100;
    private static final int A_SECOND = 1000;
    private static final int MAX_IMAGE_WIDTH = 720;
    private OnImageCropListener mImageCropListener;
    private CropImageView mCIV;
    private ExifInterface mImageExif;
    private Uri mImageUri;

    // 结果保存的分辨率大小
    private Size mResultSize;
    private String mSavePath;
    private String mPath;
    private ProgressDialog mWaitingDialog;
    /**
     * Downsampled copy used only for display and as the scale reference in getSourceImageCropRect;
     * cleared in onPause and decoded again in onResume.
     */
    private Bitmap mBitmap;
    /**
     * Source dimensions in displayed orientation, so they are swapped from the file's stored size
     * when the EXIF rotation is 90 or 270.
     */
    private int mSourceWidth;
    private int mSourceHeight;
    /**
     * EXIF rotation in degrees: 0, 90, 180 or 270. It drives the rectangle mapping, the sample
     * size and the final rotation.
     */
    private int mRotate;
    /**
     * Requested decode width for the display bitmap: the screen width capped at MAX_IMAGE_WIDTH.
     */
    private int mSourceBitmapReqWidth;
    /**
     * Created with the no-argument constructor, so it runs on the thread that builds the fragment.
     * That lets processCropImage's worker thread report back safely to the UI. If the activity is
     * gone when a message arrives, nothing runs, including the unlock and the dialog dismissal.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() != null) {
                switch (msg.what) {
                    case MSG_WHAT_CROP_SUCCESS:
                        String path = (String) msg.obj;
                        if (mImageCropListener != null) {
                            mImageCropListener.onImageCroped(path);
                        }
                        break;
                    case MSG_WHAT_CROP_FAIL:
                        ToastUtils.showToast(getActivity(), R.string.operation_fail, Toast.LENGTH_LONG);
                        break;
                }
                ((BaseActivity) getActivity()).unLockScreenOrientation();
                ((BaseActivity) getActivity()).dismissWaitingDialog();
            }
        }
    };

    /**
     * The host activity supplies the parameters and receives every outcome; onAttach only picks it
     * up when the activity implements this interface.
     */
    public interface OnImageCropListener {
        // 获得传入的Bundle
        public Bundle onImageCroperCreate();

        // 图片裁剪成功
        public void onImageCroped(String path);

        // 图片创建失败
        public void onImageCreateFail();

        // 图片裁剪执行了取消操作
        public void onImageCropCancel();
    }


    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * initData runs here, before any view exists, so only metadata is read now. The host has to
     * implement OnImageCropListener, because initData calls it without a null check.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnImageCropListener) {
            mImageCropListener = (OnImageCropListener) activity;
        }

        initData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_image_handle, container, false);
        initView(contentView);
        initActionbar();
        return contentView;
    }

    private void initActionbar() {
        setHasOptionsMenu(true);
        if (getActivity() instanceof AppCompatActivity) {
            ActionBar actionbar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setDisplayShowHomeEnabled(false);
            actionbar.setDisplayUseLogoEnabled(false);
            actionbar.setTitle(R.string.page_image_crop_title);
        } else {
            android.app.ActionBar actionbar = getActivity().getActionBar();
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setDisplayShowHomeEnabled(false);
            actionbar.setDisplayUseLogoEnabled(false);
            actionbar.setTitle(R.string.page_image_crop_title);
        }
    }

    private void initView(View contentView) {
        initCropView(contentView);
    }

    private void initCropView(View contentView) {
        mCIV = (CropImageView) contentView.findViewById(R.id.civ_image);
    }

    /**
     * Masks the size bits out of screenLayout, so large and xlarge screens both return true.
     */
    protected boolean isTablet() {
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 从传入的Bundle中获得参数（由Activity传入）
     */
    private void initData() {
        Bundle paramsBundle = mImageCropListener.onImageCroperCreate();

        // A null save path later makes getSavePath fall back to a temporary file.
        mSavePath = paramsBundle.getString(RESULT_SAVE_PATH);
        mResultSize = (Size) paramsBundle.getSerializable(RESULT_SIZE);
        if (mResultSize == null) {
            // Without an explicit Size in the bundle, the resolution stored in preferences becomes
            // the target used by getSampleSize.
            mResultSize = new Size(ApplicationPreference.getResultResolution(getActivity()));
        }
        mImageUri = (Uri) paramsBundle.getParcelable(IMAGE_URI);
        mPath = STImageUtils.getRealPath(getActivity(), mImageUri);

        // filterPath returns null for gif or bmp files, which leaves rotation and dimensions at
        // their defaults.
        mPath = filterPath(mPath);

        if (mPath != null) {
            try {
                mRotate = getImageRotate(mPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt = STImageUtils.getImageSourceOptions(opt, new File(mPath));
            // Example: a 4000x3000 file tagged ROTATE_90 gives mSourceWidth 3000 and mSourceHeight
            // 4000, matching what the crop view shows.
            if (mRotate == ANGLE_90 || mRotate == ANGLE_270) { // 修正长宽对应的关系
                mSourceWidth = opt.outHeight;
                mSourceHeight = opt.outWidth;
            } else {
                mSourceWidth = opt.outWidth;
                mSourceHeight = opt.outHeight;
            }
            // 实际显示的图片的最大宽度，减小以防内存溢出
            mSourceBitmapReqWidth = getScreenSize()[0];
            // A 1080-pixel-wide screen yields 720; a 480-pixel screen keeps 480.
            if (mSourceBitmapReqWidth > MAX_IMAGE_WIDTH) {
                mSourceBitmapReqWidth = MAX_IMAGE_WIDTH;
            }
        }
    }


    /**
     * Reads mPath rather than the argument and keeps the ExifInterface in mImageExif. Mirrored or
     * undefined orientations fall to the default branch and give 0, and any read error also
     * returns 0.
     */
    private int getImageRotate(String path) {
        int rotate = 0;
        try {
            mImageExif = new ExifInterface(mPath);
            int orientation = mImageExif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rotate;

    }

    /**
     * 在后台线程中加载源位图
     *
     * @throws Exception
     */
    private void initSourceBitmap() throws Exception {

        // Decoding runs off the UI thread. The view is set through runOnUiThread because views may
        // only be touched on the main thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // 按采样解码获得源位图
                try {
                    // The same value serves as both requested width and height. The rotation is
                    // passed so the result lines up with mSourceWidth and mSourceHeight, which
                    // getSourceImageCropRect divides by this bitmap's size.
                    mBitmap = STImageUtils.decodeSampledBitmapFromFile(mPath, mSourceBitmapReqWidth,
                            mSourceBitmapReqWidth, mRotate);
                    if (mBitmap == null) {
                        // A null result is turned into an exception so it takes the same failure
                        // path as a decode error.
                        throw new Exception();
                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mCIV.setImageBitmap(mBitmap);
                            System.gc();
                        }
                    });
                } catch (Exception e) {
                    if (mImageCropListener != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mImageCropListener.onImageCreateFail();
                            }
                        });
                    }
                } finally {
                    // Runs on success and failure alike, closing the dialog opened in onResume.
                    dismissWaitingDialog();
                }
            }

        }).start();

    }

    /**
     * 过滤图片路径
     *
     * @param path
     * @return
     */
    private String filterPath(String path) {
        String result = path;
        if (TextUtils.isEmpty(path)) {
            result = null;
        } else {
            // Only the scheme prefix is removed. The rest is treated as a file path, which
            // BitmapRegionDecoder later opens directly.
            if (path.startsWith("file://")) {
                result = result.substring("file://".length());
            } else if (path.startsWith("content://")) {
                result = result.substring("content://".length());
            }

            // Tests mPath, which at the only call site holds the same string as path. Gif and bmp
            // are rejected by returning null.
            if (mPath.toLowerCase().endsWith(END_GIF) || mPath.toLowerCase().endsWith(END_BMP)) {
                result = null;
            }
        }

        return result;
    }

    private Bitmap getScaledBitmap(Bitmap bitmap, int defaultWidth, int defaultHeight) {
        Bitmap result = bitmap;
        // Only enlarges, and only when both sides are below the defaults. The larger ratio is
        // chosen so both sides reach at least the target. Example: 100x50 against 720x720 gives
        // ratios 7.2 and 14.4, so the output is 1440x720. The input is recycled only when a new
        // bitmap replaces it.
        if (bitmap.getWidth() < defaultWidth && bitmap.getHeight() < defaultHeight) {

            float ratioWidth = defaultWidth / (float) bitmap.getWidth();
            float ratioHeight = defaultHeight / (float) bitmap.getHeight();

            float ratio = (ratioWidth > ratioHeight) ? ratioWidth : ratioHeight;
            result = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * ratio),
                    (int) (bitmap.getHeight() * ratio), false);

            bitmap.recycle();
        }

        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 初始化相关资源
        showWaitingDialog();
        try {
            initSourceBitmap();
        } catch (Exception e) {
            e.printStackTrace();
            if (mImageCropListener != null) {
                mImageCropListener.onImageCreateFail();
            }
        }
    }


    public void showWaitingDialog() {
        if (mWaitingDialog == null) {
            // Created once and reused on later resumes.
            ProgressDialog dialog = new ProgressDialog(getActivity(), R.style.Theme_Dialog_Transparent);
            dialog.setCancelable(false);
            mWaitingDialog = dialog;
            mWaitingDialog.show();
            // The custom layout is set after the first show, so it replaces the views the dialog
            // builds when first shown.
            mWaitingDialog.setContentView(LayoutInflater.from(getActivity()).inflate(R.layout.dialog_waiting, null));
        }
        mWaitingDialog.show();

    }

    public void dismissWaitingDialog() {
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        // 清除源位图资源
        super.onPause();
        // Releases the display copy while paused. The crop path reads mBitmap, so it relies on
        // onResume having decoded it again.
        mBitmap = null;
        System.gc();
    }


    /**
     * 获得机器的分辨率大小
     *
     * @return
     */
    private int[] getScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        // Pixel size of the default display in its current orientation, so in landscape the width
        // is the longer side.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int[] sizes = {dm.widthPixels, dm.heightPixels};
        return sizes;
    }

    private void handleConfirm() {
        // Orientation is locked so the activity is not recreated mid-crop; mHandler unlocks it and
        // dismisses the activity's dialog when the worker finishes. The host must be a
        // BaseActivity.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).lockScreenOrientation();
            ((BaseActivity) getActivity()).showWaitingDialog();
            processCropImage();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.crop, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    /**
     * The order matters. The display rectangle is scaled to source pixels in displayed
     * orientation, then turned into file orientation, because BitmapRegionDecoder reads the file
     * as stored. Only then is the region decoded and rotated upright.
     */
    private String cropImage() throws IOException {
        Rect cropRect = getSourceImageCropRect();
        cropRect = rotateRect(cropRect, mRotate);
        Bitmap bitmap = cropByRect(mResultSize, cropRect);
        Bitmap filtedBitmap = bitmap;
        String tempPath = saveBitmap(filtedBitmap, true);
        // A null path is turned into IOException so processCropImage reports failure.
        if (tempPath == null) {
            throw new IOException();
        } else {
            return tempPath;
        }
    }

    /**
     * 判断Bitmap是否是源Bitmap（是否需要复制）
     */
    private boolean isBitmapNeedCopy(Bitmap bitmap) {
        return bitmap == mBitmap;
    }

    private Bitmap crop() {
        // 获得裁剪后的位图
        Bitmap cropBitmap = mCIV.getCroppedImage();
        return cropBitmap;
    }

    private Rect getCropRect() {
        RectF acturalRectF = mCIV.getActualCropRect();
        // Casting truncates each float edge toward zero.
        Rect rect = new Rect((int) acturalRectF.left, (int) acturalRectF.top, (int) acturalRectF.right, (int) acturalRectF.bottom);
        return rect;
    }

    /**
     * 将Bitmap存储到文件中
     *
     * @param bitmap
     * @return 保存成功返回临时文件路径，失败返回null
     */
    private String saveBitmap(Bitmap bitmap, boolean isNeedRecyle) throws IOException {
        String tempFilePath = getSavePath();
        if (tempFilePath != null) {
            File file = new File(tempFilePath);
            createFile(file);
            FileOutputStream fos = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, PICTURE_SAVE_QUALITY, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            if (isNeedRecyle) {
                bitmap.recycle();
            }
        }

        return tempFilePath;
    }

    private String getSavePath() {
        // An explicit save path is reused, so each crop overwrites the previous file.
        return mSavePath == null ? FileUtil.getTempFilePath() : mSavePath;
    }

    private void createFile(File file) throws IOException {
        // 创建文件夹
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // Returns false when the file already exists; FileOutputStream then truncates it, so old
        // content is not kept.
        file.createNewFile();
    }

    /**
     * Maps a rectangle in displayed orientation back to file orientation. Example at 90 with
     * mSourceWidth 3000: l0 t0 r1000 b500 becomes top 2000, bottom 3000, left 0, right 500.
     * Example at 180 with 4000x3000: left 100, top 200, right 500, bottom 600 becomes left 3500,
     * top 2400, right 3900, bottom 2800.
     */
    private Rect rotateRect(Rect rect, int rotate) {
        Rect result = rect;
        if (rotate != 0 && rotate != 360) {
            int l = rect.left, r = rect.right, t = rect.top, b = rect.bottom;
            // 将显示坐标换算回原图文件的坐标
            result = new Rect();
            switch (rotate) {
                case 90:
                    result.top = mSourceWidth - r;
                    result.bottom = mSourceWidth - l;
                    result.left = t;
                    result.right = b;
                    break;
                case 180:
                    result.top = mSourceHeight - b;
                    result.bottom = mSourceHeight - t;
                    result.left = mSourceWidth - r;
                    result.right = mSourceWidth - l;
                    break;
                case 270:
                    result.top = l;
                    result.bottom = r;
                    result.left = mSourceHeight - b;
                    result.right = mSourceHeight - t;
                    break;

                default:
                    break;
            }
        }

        return result;
    }

    /**
     * 裁剪给定区域的位图
     *
     * @return
     */
    private Bitmap cropByRect(Size size, Rect cropRect) throws IOException {
        // Decodes straight from the file so only the crop region is loaded, never the whole
        // full-resolution image.
        BitmapRegionDecoder reginDecoder = BitmapRegionDecoder.newInstance(mPath, false);

        int sampleSize = getSampleSize(size, cropRect);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sampleSize;
        // 裁剪获得满足分辨率的位图
        Bitmap tempBitmap;
        try {
            tempBitmap = reginDecoder.decodeRegion(cropRect, opts);
        } finally {
            // Released right after the single decode, even when decoding throws.
            reginDecoder.recycle();
        }

        // 根据角度进行旋转
        Bitmap crop = tempBitmap;
        // The region was read in file orientation, so it is rotated by mRotate to match what the
        // user saw. The unrotated copy is recycled.
        if (mRotate != 0) {
            crop = rotateBitmap(tempBitmap);
            tempBitmap.recycle();
            System.gc();
        }
        return crop;
    }

    private Bitmap rotateBitmap(Bitmap bitmap) {
        // 旋转变换矩阵
        Matrix matrix = new Matrix();
        // createBitmap sizes the output to the rotated bounds, so a 400x300 input at 90 degrees
        // yields 300x400.
        matrix.postRotate(mRotate, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // 根据矩阵进行位图变换获得裁剪后的位图
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }

    /**
     * 获得满足Size需求的裁剪区域的抽样倍数以防内存溢出
     *
     * @param size
     * @param cropRect
     * @return
     */
    private int getSampleSize(Size size, Rect cropRect) {
        // cropRect is in file orientation, so for 90 and 270 its sides are swapped before
        // comparing with the target Size, which is in displayed orientation.
        int reginWidth;
        int reginHeight;

        // 计算理论上的抽样比例
        if (mRotate == ANGLE_90 || mRotate == ANGLE_270) {
            reginWidth = cropRect.height();
            reginHeight = cropRect.width();
        } else {
            reginWidth = cropRect.width();
            reginHeight = cropRect.height();
        }
        int stepWidth = (int) Math.ceil(reginWidth / (float) size.getWidth());
        int stepHeight = (int) Math.ceil(reginHeight / (float) size.getHeight());

        // The larger step is used so the region fits the target on both axes. Example: a file
        // region 2000 wide by 1000 high at 90 degrees becomes 1000x2000; against 720x1280 that
        // gives ceil 2 and ceil 2, so the sample size is 2. Values below 1 become 1.
        int inSampleSize = stepWidth > stepHeight ? stepWidth : stepHeight;
        inSampleSize = inSampleSize < 1 ? 1 : inSampleSize;
        return inSampleSize;
    }

    /**
     * 获得裁剪区域在原图中的位置（方位不变）
     *
     * @return
     */
    private Rect getSourceImageCropRect() {
        // 由缩放因子得知裁剪区域相对于源位图的位置
        float xRatio = mSourceWidth / (float) mBitmap.getWidth();
        // Ratios from display-bitmap pixels to source pixels. Example: mSourceWidth 3000 over a
        // 720-wide bitmap gives about 4.1667.
        float yRatio = mSourceHeight / (float) mBitmap.getHeight();

        // 获得裁剪的自由区域
        RectF cropRect = mCIV.getActualCropRect();
        int left = (int) (cropRect.left * xRatio);
        // Right is the truncated left plus the scaled width. Example: left 100 and width 200 give
        // left 416 and right int(416 + 833.33), which is 1249.
        int right = (int) (left + cropRect.width() * xRatio);
        int top = (int) (cropRect.top * yRatio);
        int bottom = (int) (top + cropRect.height() * yRatio);
        Rect sourceRect = new Rect(left, top, right, bottom);

        return sourceRect;
    }

    private long getImageCreateTime() {
        long time = System.currentTimeMillis();
        Cursor cursor = null;
        try {
            String[] filePathColumn = {MediaStore.Images.Media.DATE_ADDED};

            ContentResolver cr = getActivity().getContentResolver();
            // DATE_ADDED holds seconds, so it is multiplied by A_SECOND to get milliseconds. When
            // the row is missing or zero, or the query throws, the current time is kept.
            cursor = cr.query(mImageUri, filePathColumn, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                long temp = cursor.getLong(columnIndex);
                if (temp > 0)
                    time = temp * A_SECOND;

                Log.e("time", "" + new Date(time));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return time;

    }


    private void processCropImage() {
        // Catching Throwable also covers OutOfMemoryError from the region decode, so a fail
        // message is always sent and the orientation lock is released.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    String path = cropImage();
                    Message msg = mHandler.obtainMessage();
                    msg.what = MSG_WHAT_CROP_SUCCESS;
                    msg.obj = path;
                    mHandler.sendMessage(msg);
                } catch (Throwable e) {
                    mHandler.sendEmptyMessage(MSG_WHAT_CROP_FAIL);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            handleConfirm();
        } else if (item.getItemId() == android.R.id.home) {
            if (mImageCropListener != null) {
                mImageCropListener.onImageCropCancel();
            }
        }
        // Every item counts as handled, including ones not matched here. Home reports a cancel
        // rather than navigating by itself.
        return true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so later handler messages and load-thread results skip the listener after
        // detach.
        mImageCropListener = null;
    }

}
