/*
 * Screen that loads a picture from a path passed in the intent and shows it in a filter view with
 * an image-adjust filter. Adjustment controls call onImageAdjusted, which passes setter names and
 * values for brightness, contrast, saturation, temperature, sharpen, blur or vignette to the
 * view's invokeFilterMethod. getBitmap works out the output size once and stores it in two fields,
 * so saveImage can decode the original again at the same size. Confirming applies the current
 * filter to that fresh decode and hands the result to JigsawHandler before closing. Any failure
 * while starting closes the screen.
 */
package com.qualarel.zphoto.jigsaw.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.qualarel.filter.opengl.Filter;
import com.qualarel.filter.opengl.OpenGLImageAdjustFilter;
import com.qualarel.filter.opengl.widget.FilterImageView;
import com.qualarel.moreapp.util.STImageUtils;
import com.qualarel.nocroppics.MyPhotoApplication;
import com.qualarel.nocroppics.R;
import com.qualarel.zphoto.activity.ProgressAttentionActivity;
import com.qualarel.zphoto.bean.ImageAdjust;
import com.qualarel.zphoto.bean.NoCropFilter;
import com.qualarel.zphoto.fragment.ImageAdjustFragment;

import java.lang.reflect.InvocationTargetException;

/**
 * 图像调整页面
 */
public class ImageAjustActivity extends ProgressAttentionActivity implements
        ImageAdjustFragment.OnImageAdjustedListener {

    /**
     * Intent extra keys: the picture path is required, and the width and height are optional
     * overrides for the output size.
     */
    public final static String PARAM_KEY_IMAGE_PATH = "param_key_image_path";
    public static final String PARAM_KEY_IMAGE_WIDTH = "param_key_image_width";
    public static final String PARAM_KEY_IMAGE_HEIGHT = "param_key_image_height";

    private FilterImageView mFilterImageView;
    /**
     * Upper bound in pixels for the default output side, applied to the screen width before any
     * size extras are read.
     */
    private static final int MAX_IMAGE_WIDTH = 720;

    /**
     * Output size chosen in getBitmap; saveImage calls getBitmap again, so both decodes use the
     * same size.
     */
    private int mResultImageWidth;
    private int mResultImageHeight;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyPhotoApplication.getApplication().addActivity(this);
        setContentView(R.layout.activity_image_ajust);

        // Any exception from loading, including the NullPointerException thrown when no picture
        // could be produced, closes the screen instead of leaving an empty view.
        try {
            Bitmap bitmap = getBitmap();// 拿到要处理的图片
            initViews(bitmap);// 处理图片
            initActionbar(R.string.title_activity_image_ajust);// 设置标题
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }


    /**
     * 根据路径拿到图片数据
     * 
     * @return
     * @throws Exception
     */
    private Bitmap getBitmap() throws Exception {
        // Builds the output size, then decodes. Example: a 1080-pixel-wide screen gives 720 as the
        // default, so with no size extras the result is 720x720; with width 600 and height 400
        // extras it is 600x400.
        Bitmap previewBitmap = null;
        Bundle bd = getIntent().getExtras();

        // Without a path extra nothing is decoded, previewBitmap stays null and the method throws
        // below.
        if (bd.containsKey(PARAM_KEY_IMAGE_PATH)) {
            String path = getIntent().getStringExtra(PARAM_KEY_IMAGE_PATH);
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

            // The angle read from the file is handed to the decoder together with the target size.
            int angle = STImageUtils.getImageAngle(path);
            previewBitmap = STImageUtils.decodeSampledBitmapFromFile(path,
                    mResultImageWidth, mResultImageHeight, angle);

            // When the decoded size differs from the target, the bitmap is stretched to exactly
            // mResultImageWidth by mResultImageHeight, which may change its aspect ratio.
            if ((previewBitmap.getWidth() != mResultImageWidth)
                    || (previewBitmap.getHeight() != mResultImageHeight)) {
                previewBitmap = Bitmap.createScaledBitmap(previewBitmap,
                        mResultImageWidth, mResultImageHeight, true);
            }
        }

        if (previewBitmap == null) {
            throw new NullPointerException();
        }
        return previewBitmap;
    }

    /**
     * 初始化控件
     * 
     * @param bitmap
     * @throws Exception
     */
    private void initViews(final Bitmap bitmap) throws Exception {
        mFilterImageView = (FilterImageView) findViewById(R.id.filter_image);
        mFilterImageView.setImageBitmap(bitmap);
        // The adjust filter is built with the NoCropFilter.OPTS options; later adjustments from
        // onImageAdjusted go through this view.
        mFilterImageView.setFilter(new OpenGLImageAdjustFilter(
                NoCropFilter.OPTS));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_image_ajust, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Confirm returns true without calling super; home finishes the screen and still passes
        // the item to super, as every other item does.
        boolean result = true;
        int id = item.getItemId();
        if (id == R.id.action_confirm) {
            saveImage();
        } else {
            if (id == android.R.id.home) {
                finish();
            }
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }


    /**
     * 保存图片
     */
    private void saveImage() {
        // The original is decoded again at the stored output size and handed to the view together
        // with this activity to get the filtered result. A null result still closes the screen
        // without posting anything, while an exception leaves the screen open with only a stack
        // trace.
        try {
            // 返回图片的数据
            Bitmap bitmap = mFilterImageView.getBitmapApplyFilter(this,
                    getBitmap());
            if (bitmap != null) {
                // The result goes back through the shared handler with the light-filter flag
                // always false.
                JigsawHandler.getInstance().setImageBitmap(bitmap, false);
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This overload does nothing here; only the id-based overload below changes the picture.
     */
    @Override
    public void onImageAdjusted(ImageAdjust adjust, Filter filter) {
    }

    @Override
    public void onImageAdjusted(int adjustId, ImageAdjust imageAdjust) {
        // Each setter is looked up in two forms, one taking an int and one taking a float; the
        // names go in methodName1 and methodName2, and the matching types and values go in the two
        // argument arrays.
        Class<?>[] argsType1 = new Class[1];
        Class<?>[] argsType2 = new Class[1];
        Object[] args1 = new Object[1];
        Object[] args2 = new Object[1];
        String methodName1 = null;
        String methodName2 = null;

        // Ids 0 to 6 map, in order, to brightness, contrast, saturation, temperature, sharpen,
        // blur and vignette; each case copies the same value into both argument arrays.
        switch (adjustId) {
            case 0:
                args1[0] = imageAdjust.getBrightness();
                args2[0] = args1[0];
                argsType1[0] = Integer.TYPE;
                argsType2[0] = Float.TYPE;
                methodName1 = "setBrightness";
                methodName2 = "setBrightness";
                break;
            case 1:
                args1[0] = imageAdjust.getContrast();
                args2[0] = args1[0];
                argsType1[0] = Integer.TYPE;
                argsType2[0] = Float.TYPE;
                methodName1 = "setContrast";
                methodName2 = "setContrast";
                break;
            case 2:
                args1[0] = imageAdjust.getSaturation();
                args2[0] = args1[0];
                argsType1[0] = Integer.TYPE;
                argsType2[0] = Float.TYPE;
                methodName1 = "setSaturation";
                methodName2 = "setSaturation";
                break;
            case 3:
                args1[0] = imageAdjust.getTemperature();
                args2[0] = args1[0];
                argsType1[0] = Integer.TYPE;
                argsType2[0] = Float.TYPE;
                methodName1 = "setTemperature";
                methodName2 = "setTemperature";
                break;
            case 4:
                args1[0] = imageAdjust.getSharpen();
                args2[0] = args1[0];
                argsType1[0] = Integer.TYPE;
                argsType2[0] = Float.TYPE;
                methodName1 = "setSharpen";
                methodName2 = "setSharpen";
                break;
            case 5:
                args1[0] = imageAdjust.getBlur();
                args2[0] = args1[0];
                argsType1[0] = Integer.TYPE;
                argsType2[0] = Float.TYPE;
                methodName1 = "setBlur";
                methodName2 = "setBlur";
                break;
            case 6:
                args1[0] = imageAdjust.getVignette();
                args2[0] = args1[0];
                argsType1[0] = Integer.TYPE;
                argsType2[0] = Float.TYPE;
                methodName1 = "setVignette";
                methodName2 = "setVignette";
                break;
            default:
                break;
        }
        // The float argument is the int value divided by 100. Example: a brightness of 50 gives 50
        // for the int setter and 0.5f for the float setter, and -30 gives -0.3f. The cast requires
        // the getter value to box as Integer.
        args2[0] = (float) (((Integer) args2[0]) / 100f);
        // Reflection failures are printed and otherwise ignored, so the screen keeps running.
        try {
            mFilterImageView.invokeFilterMethod(methodName1, methodName2,
                    argsType1, argsType2, args1, args2);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where onCreate failed before initViews assigned the view.
        if (mFilterImageView != null) mFilterImageView.release();
        MyPhotoApplication.getApplication().removeElement(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarded so the filter view resumes with the activity; the same null check applies as
        // in onDestroy.
        if (mFilterImageView != null) mFilterImageView.onResume();
    }



}
