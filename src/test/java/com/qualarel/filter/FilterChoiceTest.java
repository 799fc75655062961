/*
 * Robolectric tests of filter choice and filter parameters. assertNoPackagedConfig runs a call
 * that must throw, because the filter configs it would load are not packaged.
 * contextWithAdjustShader wraps the application context so that one raw resource name resolves to
 * an empty stream, which lets the GL adjust filter be built; value then reads that filter's
 * private floats by reflection. The last test starts the real multi-photo editor on a PNG, lays
 * out its window so the filter list creates its rows, and clicks one.
 */
package com.qualarel.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.qualarel.filter.jni.JNIFilter;
import com.qualarel.filter.opengl.Filter;
import com.qualarel.filter.opengl.OpenGLImageAdjustFilter;
import com.qualarel.filter.opengl.filter.ImageAdjustFilter;
import com.qualarel.nocroppics.R;
import com.qualarel.nocroppics.activitys.NewMuchPhotoEditActivity;
import com.qualarel.nocroppics.bean.ImageAdjust;
import com.qualarel.nocroppics.bean.PhotoType;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The filter choice: NoCropFilter's index rule (both copies), the JNI filter through the
 * ImageProcessManager stand-in, the adjust values' scaling, and a list pick in the multi-photo
 * editor without the hidden filter configs.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterChoiceTest {

    /**
     * This is the application context, used wherever a filter asks for one.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Any Exception counts as the expected failure, but fail throws AssertionError, which is not
     * an Exception, so a call that returns normally still fails the test.
     */
    private static void assertNoPackagedConfig(Callable<Filter> choice) {
        try {
            choice.call();
            fail("the filter config is a hidden packaged resource, absent in this build");
        } catch (Exception expected) {
        }
    }

    /** 1000..9999 build a JNIFilter; lower (OpenGL) and 10000 up (lookup) load a packaged config. */
    @Test
    public void getFilterPicksByIndex() throws Exception {
        // Only the first constructor argument, the index, matters for the choice checked here.
        Filter jni = new com.qualarel.nocroppics.filter.NoCropFilter(1002, 0, 0).getFilter(context);
        assertTrue(jni instanceof JNIFilter);
        assertEquals(1002, jni.getFilterIndex());
        // The other copy of NoCropFilter follows the same rule, and 9999 shows that the upper
        // bound is inclusive.
        Filter jni2 = new com.qualarel.zphoto.bean.NoCropFilter(9999, 0, 0).getFilter(context);
        assertTrue(jni2 instanceof JNIFilter);
        assertEquals(9999, jni2.getFilterIndex());

        // 93 lies below the JNI range and 10008 above it, so both sides of the range are tried in
        // both copies.
        for (final int index : new int[] {93, 10008}) {
            assertNoPackagedConfig(() -> new com.qualarel.nocroppics.filter.NoCropFilter(index, 0, 0).getFilter(context));
            assertNoPackagedConfig(() -> new com.qualarel.zphoto.bean.NoCropFilter(index, 0, 0).getFilter(context));
        }
    }

    /** A JNI filter gives a new bitmap of the source's size; the source goes only when asked. */
    @Test
    public void jniFilterReturnsNewBitmapOfSourceSize() throws Exception {
        Bitmap source = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        source.eraseColor(0xff336699);
        // The red corner pixel must come back at the same place, which shows the pixels are copied
        // without being flipped or shifted.
        source.setPixel(29, 19, Color.RED);

        // This NoCropFilter path passes no recycle request, so the source must survive.
        Bitmap result = new com.qualarel.nocroppics.filter.NoCropFilter(1002, 0, 0).filterBitmap(context, source);
        assertNotSame(source, result);
        assertEquals(30, result.getWidth());
        assertEquals(20, result.getHeight());
        assertEquals(0xff336699, result.getPixel(0, 0));
        assertEquals(Color.RED, result.getPixel(29, 19));
        assertFalse(source.isRecycled());

        // Calling JNIFilter directly with true asks for the source to be recycled, so this must be
        // the source's last use.
        Bitmap recycled = new JNIFilter(2003).filterBitmap(context, source, true);
        assertEquals(30, recycled.getWidth());
        assertTrue(source.isRecycled());
    }

    private static float value(ImageAdjustFilter filter, String name) throws Exception {
        // The name must match a declared field, and getFloat throws if that field is not a float.
        Field field = ImageAdjustFilter.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.getFloat(filter);
    }

    /**
     * A context whose package holds an (empty) com_st_filter_image_adjust raw resource, so the
     * GL filter can be built and its values read.
     */
    private Context contextWithAdjustShader() {
        final Resources base = context.getResources();
        // This id is returned by getIdentifier for the shader name and recognised again in
        // openRawResource.
        final int id = 0x7f7f0001;
        // The copy shares the real assets, metrics and configuration, and only the two methods
        // below differ.
        final Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String type, String pkg) {
                // Every other name goes to the normal lookup.
                return "com_st_filter_image_adjust".equals(name) ? id : super.getIdentifier(name, type, pkg);
            }

            @Override
            public InputStream openRawResource(int resId) {
                // An empty stream is enough to build the filter, because the test reads only its
                // values and never draws with it.
                return resId == id ? new ByteArrayInputStream(new byte[0]) : super.openRawResource(resId);
            }
        };
        // All other calls go through to the application context; only getResources is swapped.
        return new ContextWrapper(context) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }

    /** Slider fractions become ImageAdjust's 0..200 style values, then the GL filter's ranges. */
    @Test
    public void adjustValuesReachTheFilterInItsRanges() throws Exception {
        // The extremes are picked so each scale can be checked at one end: 1 and 0 fractions, plus
        // 0.5 for the vignette.
        ImageAdjust adjust = new ImageAdjust();
        adjust.setBrightnessPercent(1f);
        adjust.setContrastPercent(0f);
        adjust.setSaturationPercent(1f);
        adjust.setTemperaturePercent(0f);
        adjust.setSharpenPercent(1f);
        adjust.setBlurPercent(1f);
        adjust.setVigenttePercent(0.5f);
        // as ImageAdjustFragment.onStopTrackingTouch hands them on
        OpenGLImageAdjustFilter filter = new OpenGLImageAdjustFilter();
        filter.setBlur(adjust.getBlur());
        filter.setBrightness(adjust.getBrightness());
        filter.setContrast(adjust.getContrast());
        filter.setSaturation(adjust.getSaturation());
        filter.setSharpen(adjust.getSharpen());
        filter.setTemperature(adjust.getTemperature());
        filter.setVignette(adjust.getVignette());

        ImageAdjustFilter gl = (ImageAdjustFilter) filter.getOpenGLFilter(contextWithAdjustShader());
        // Traced through both scalings: brightness 1 ends at 1.6, contrast 0 at 0.5, saturation 1
        // at 2, temperature 0 at 0, sharpen 1 at 1, blur 1 at 0.5, and vignette 0.5 at 0.5.
        assertEquals(1.6f, value(gl, "mBrightness"), 1e-6f);
        assertEquals(0.5f, value(gl, "mContrast"), 1e-6f);
        assertEquals(2f, value(gl, "mSaturation"), 1e-6f);
        assertEquals(0f, value(gl, "mTemperature"), 1e-6f);
        assertEquals(1f, value(gl, "mSharpen"), 1e-6f);
        assertEquals(0.5f, value(gl, "mBlur"), 1e-6f);
        assertEquals(0.5f, value(gl, "mVignette"), 1e-6f);
    }

    /**
     * Picking a list filter in the multi-photo editor: with no packaged filter config,
     * NoCropFilter.getFilter throws and the list's own catch ends the pick; the pick is remembered,
     * no filter reaches the pages and the editor stays up.
     */
    @Test
    public void listPickWithoutHiddenConfigEndsInTheListsCatch() throws Exception {
        // External storage reports as mounted for the editor under test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File photo = new File(context.getCacheDir(), "photo.png");
        // A 64x64 green PNG in the cache directory is the one photo that is edited.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream os = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        ArrayList<PhotoType> photos = new ArrayList<>();
        photos.add(new PhotoType(photo.getPath()));
        Intent intent = new Intent(context, NewMuchPhotoEditActivity.class)
                .putExtra(NewMuchPhotoEditActivity.EDIT_PHOTO, photos);
        NewMuchPhotoEditActivity editor = Robolectric.buildActivity(NewMuchPhotoEditActivity.class, intent)
                .setup().get();
        // Running the main looper lets the work posted during setup finish before the list is
        // touched.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = (RecyclerView) editor.findViewById(R.id.filterListView);
        View root = editor.getWindow().getDecorView();
        // Measuring and laying out the decor view at 1080x1920 makes the RecyclerView create its
        // row views; without this, getChildAt(1) would have nothing to return.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // Child 1 is the second visible row, which is the position the preference is expected to
        // hold.
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The -1 default would mean no pick was stored at all.
        assertEquals(1, editor.getSharedPreferences("select_edit", Context.MODE_PRIVATE).getInt("filter_position", -1));
        assertNull(editor.getmFilter());
        assertFalse(editor.isFinishing());
    }
}
