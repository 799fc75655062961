package com.qualarel.album;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.qualarel.album.activity.ImagePickActivity;
import com.qualarel.nocroppics.R;
import com.qualarel.album.bean.ImageMediaData;
import com.qualarel.nocroppics.activitys.MainActivity;
import com.qualarel.zphoto.activity.CustomActivity;
import com.qualarel.zphoto.jigsaw.activity.TemplateJigsawActivity;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlbumPickTest {
    private MediaStoreFixture store;
    private File ext;
    private File b;
    private File c;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ext = Environment.getExternalStorageDirectory();
        store = MediaStoreFixture.install();
        store.addPhoto(ext + "/DCIM/Camera/a.jpg", 40, 30, Color.RED, 300);
        b = store.addPhoto(ext + "/DCIM/Camera/b.jpg", 40, 30, Color.GREEN, 200);
        c = store.addPhoto(ext + "/Pictures/Trip/c.jpg", 30, 40, Color.BLUE, 100);
    }

    static void idleUntil(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    public static GridView waitGrid(ImagePickActivity a, int count) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            View v = a.findViewById(com.qualarel.sticker.R.id.content);
            GridView g = findGrid(v);
            if (g != null && g.getAdapter().getCount() >= count) {
                g.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                g.layout(0, 0, 1080, 1920);
                return g;
            }
            Thread.sleep(20);
        }
        fail("grid never filled");
        return null;
    }

    static GridView findGrid(View v) {
        if (v instanceof GridView) return (GridView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                GridView r = findGrid(g.getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    static ImagePickActivity pick(Intent intent) {
        return Robolectric.buildActivity(ImagePickActivity.class, intent).setup().get();
    }

    /** Opens the folder at position and returns its image grid. */
    static GridView folder(ImagePickActivity a, int position) throws Exception {
        GridView dirs = waitGrid(a, 2);
        dirs.performItemClick(dirs.getChildAt(position), position, 0);
        return waitGrid(a, 1);
    }

    @Test
    public void singlePickFromHomeForwardsThePhotoToTheEditor() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.tv_edit).performClick();
        ImagePickActivity a = pick(shadowOf(home).getNextStartedActivity());
        GridView dirs = waitGrid(a, 2);
        View camera = dirs.getChildAt(0);
        assertEquals("Camera", ((TextView) camera.findViewById(R.id.tv_dir_name)).getText().toString());
        assertEquals("2", ((TextView) camera.findViewById(R.id.tv_file_count)).getText().toString());
        assertEquals("Trip", ((TextView) dirs.getChildAt(1).findViewById(R.id.tv_dir_name)).getText().toString());
        assertEquals("1", ((TextView) dirs.getChildAt(1).findViewById(R.id.tv_file_count)).getText().toString());
        idleUntil(() -> ((ImageView) camera.findViewById(R.id.iv_dir_image)).getDrawable() instanceof BitmapDrawable);
        Bitmap cover = ((BitmapDrawable) ((ImageView) camera.findViewById(R.id.iv_dir_image)).getDrawable()).getBitmap();
        assertEquals(Color.RED, cover.getPixel(cover.getWidth() / 2, cover.getHeight() / 2) | 0xFF000000, 0x303030);

        dirs.performItemClick(dirs.getChildAt(1), 1, 0); // Trip
        GridView trip = waitGrid(a, 1);
        assertEquals("Trip", a.getSupportActionBar().getTitle().toString());
        a.onBackPressed(); // back to the folders
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.isFinishing());
        GridView images = folder(a, 0);
        images.performItemClick(images.getChildAt(1), 1, 0);
        Intent toEditor = shadowOf(a).getNextStartedActivity();
        assertEquals(CustomActivity.class.getName(), toEditor.getComponent().getClassName());
        assertEquals(Uri.fromFile(b), toEditor.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(toEditor.getBooleanExtra("SOURCE", false));
        assertTrue(a.isFinishing());
    }

    @Test
    public void singlePickWithoutTargetReturnsThePhoto() throws Exception {
        ImagePickActivity a = pick(new Intent());
        GridView images = folder(a, 1);
        images.performItemClick(images.getChildAt(0), 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        ArrayList<ImageMediaData> list = (ArrayList<ImageMediaData>) shadowOf(a).getResultIntent()
                .getSerializableExtra(ImagePickActivity.RESULT_KEY_SELECTED_IMAGES);
        assertEquals(1, list.size());
        assertEquals(Uri.fromFile(c), list.get(0).getUri());
        assertTrue(a.isFinishing());
    }

    @Test
    public void multiPickStripCountsLimitsDeletesAndForwardsWithTheCallersExtras() throws Exception {
        Intent caller = new Intent().putExtra(ImagePickActivity.PARAM_KEY_MAX_COUNT, 2)
                .putExtra(ImagePickActivity.PARAM_KEY_TARGET_ACTIVITY_NAME, TemplateJigsawActivity.class.getName())
                .putExtra(ImagePickActivity.PARAM_KEY_TARGET_ACTIVITY_IMAGES_PARAM, "param_key_images")
                .putExtra("param_key_template", "t1");
        ImagePickActivity a = pick(caller);
        assertEquals(View.GONE, a.findViewById(R.id.ib_camera).getVisibility());
        TextView label = (TextView) a.findViewById(R.id.tv_image_select_count);
        assertEquals(a.getString(R.string.image_selected, 0, 2), label.getText().toString());
        a.findViewById(R.id.btn_image_select_confirmed).performClick();
        assertEquals(a.getString(R.string.must_selected_image), ShadowToast.getTextOfLatestToast());
        GridView images = folder(a, 0);
        images.performItemClick(images.getChildAt(0), 0, 0);
        images.performItemClick(images.getChildAt(1), 1, 0);
        assertEquals(a.getString(R.string.image_selected, 2, 2), label.getText().toString());
        images.performItemClick(images.getChildAt(0), 0, 0);
        assertEquals(a.getString(R.string.free_jigsaw_image_over_count, 2), ShadowToast.getTextOfLatestToast());
        ViewGroup strip = (ViewGroup) a.findViewById(R.id.linear_image_selected);
        assertEquals(2, strip.getChildCount());
        strip.getChildAt(0).findViewById(R.id.ib_delete).performClick();
        assertEquals(1, strip.getChildCount());
        assertEquals(a.getString(R.string.image_selected, 1, 2), label.getText().toString());
        a.findViewById(R.id.btn_image_select_confirmed).performClick();
        Intent forwarded = shadowOf(a).getNextStartedActivity();
        assertEquals(TemplateJigsawActivity.class.getName(), forwarded.getComponent().getClassName());
        assertEquals("t1", forwarded.getStringExtra("param_key_template"));
        assertTrue(forwarded.getBooleanExtra("SOURCE", false));
        ArrayList<ImageMediaData> list = (ArrayList<ImageMediaData>) forwarded.getSerializableExtra("param_key_images");
        assertEquals(1, list.size());
        assertEquals(Uri.fromFile(b), list.get(0).getUri());
    }

    @Test
    public void cameraAndSystemAlbumReturnThroughOnImageLoaded() throws Exception {
        Intent caller = new Intent().putExtra(ImagePickActivity.PARAM_KEY_TARGET_ACTIVITY_NAME, CustomActivity.class.getName());
        ImagePickActivity a = pick(caller);
        a.findViewById(R.id.ib_camera).performClick();
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        MediaStoreFixture.writePhoto(out.getPath(), 30, 30, Color.YELLOW); // what the camera app writes
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(out, shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM));

        a = pick(caller);
        shadowOf(a).clickMenuItem(R.id.action_album);
        Intent album = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        shadowOf(a).clearNextStartedActivities();
        shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://nowhere/1")));
        ImagePickActivity failed = a;
        idleUntil(() -> failed.getString(R.string.unsupport_image).equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(c)));
        idleUntil(() -> shadowOf(failed).peekNextStartedActivity() != null);
        Uri copy = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotEquals(Uri.fromFile(c), copy); // a copy in the app's temp folder
        assertEquals(c.length(), new File(copy.getPath()).length());
    }
}
