/*
 * Tests the image picker on a media store holding three photos in two folders: single pick from
 * home, single pick returning a result, multi pick with a max count and a strip of selected
 * images, reopening with preselected images, and the camera and system album paths. Each test
 * builds ImagePickActivity with an intent whose extras choose the mode. It then uses grid() to
 * wait for the current folder or image grid and lay it out, so that its child views exist for item
 * clicks. Results are read from the next started activity or from the result intent.
 */
package com.qualarel.album;

import static com.qualarel.album.activity.ImagePickActivity.*;
import static com.qualarel.zphoto.EditorFixture.find;
import static com.qualarel.zphoto.EditorFixture.idleUntil;
import static com.qualarel.zphoto.EditorFixture.near;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.qualarel.album.activity.ImagePickActivity;
import com.qualarel.album.bean.ImageMediaData;
import com.qualarel.album.bean.MediaStoreData;
import com.qualarel.apps.bean.MediaData;
import com.qualarel.nocroppics.R;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The album picker on a media store with two folders: Camera (a, b) and Trip (c). */
@RunWith(RobolectricTestRunner.class)
public class AlbumPickTest {
    /**
     * Kept because tests compare forwarded URIs with these files.
     */
    private File b;
    private File c;

    @Before
    public void setUp() throws Exception {
        // The picker reads external storage, so storage is mounted before the photos are added.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String ext = Environment.getExternalStorageDirectory().getPath();
        MediaStoreFixture store = MediaStoreFixture.install();
        // The tests expect Camera at folder position 0 and Trip at 1, with b at position 1 inside
        // Camera.
        store.addPhoto(ext + "/DCIM/Camera/a.jpg", 40, 30, Color.RED, 300);
        b = store.addPhoto(ext + "/DCIM/Camera/b.jpg", 40, 30, Color.GREEN, 200);
        c = store.addPhoto(ext + "/Pictures/Trip/c.jpg", 30, 40, Color.BLUE, 100);
    }

    /** The grid shown (folders or images), laid out, once it has items. */
    static GridView grid(ImagePickActivity a) throws Exception {
        // Looks under the content view for whichever grid is current, folders or images, and waits
        // until it exists and its adapter has items.
        View content = a.findViewById(com.qualarel.sticker.R.id.content);
        idleUntil(() -> find(content, GridView.class) != null && find(content, GridView.class).getAdapter().getCount() > 0);
        GridView g = find(content, GridView.class);
        // A GridView creates its child views only in layout; without this measure and layout at
        // 1080x1920, getChildAt returns null and item clicks have no view.
        g.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        g.layout(0, 0, 1080, 1920);
        return g;
    }

    /** Opens the folder at position and returns its image grid. */
    public static GridView folder(ImagePickActivity a, int position) throws Exception {
        GridView dirs = grid(a);
        // Clicking a folder swaps in that folder's image grid, which grid() then waits for.
        dirs.performItemClick(dirs.getChildAt(position), position, 0);
        return grid(a);
    }

    /**
     * setup takes the activity through create to resume, so its views and first loads are in
     * place.
     */
    static ImagePickActivity pick(Intent intent) {
        return Robolectric.buildActivity(ImagePickActivity.class, intent).setup().get();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void singlePickFromHomeForwardsThePhotoToTheEditor() throws Exception {
        // Builds the picker from the intent home actually starts, so it carries home's extras.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.tv_edit).performClick();
        ImagePickActivity a = pick(shadowOf(home).getNextStartedActivity());
        GridView dirs = grid(a);
        View camera = dirs.getChildAt(0);
        assertEquals("Camera", text(camera, R.id.tv_dir_name));
        // Camera holds a and b.
        assertEquals("2", text(camera, R.id.tv_file_count));
        assertEquals("Trip", text(dirs.getChildAt(1), R.id.tv_dir_name));
        assertEquals("1", text(dirs.getChildAt(1), R.id.tv_file_count));
        ImageView cover = (ImageView) camera.findViewById(R.id.iv_dir_image);
        // The cover is set later. Its centre pixel, masked to RGB so alpha is ignored, must be
        // close to red, which means it shows a.
        idleUntil(() -> cover.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) cover.getDrawable()).getBitmap();
        assertTrue(near(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) & 0xFFFFFF, Color.RED));

        // Opening Trip sets the action bar title to the folder name; back then returns to the
        // folders so that Camera can be opened.
        dirs.performItemClick(dirs.getChildAt(1), 1, 0);
        grid(a);
        assertEquals("Trip", a.getSupportActionBar().getTitle().toString());
        a.onBackPressed(); // back to the folders
        GridView images = folder(a, 0);
        // Position 1 in Camera is b. With home's target, the pick forwards b to CustomActivity as
        // EXTRA_STREAM with SOURCE true, and the picker finishes.
        images.performItemClick(images.getChildAt(1), 1, 0);
        Intent toEditor = shadowOf(a).getNextStartedActivity();
        assertEquals(CustomActivity.class.getName(), toEditor.getComponent().getClassName());
        assertEquals(Uri.fromFile(b), toEditor.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(toEditor.getBooleanExtra("SOURCE", false));
        assertTrue(a.isFinishing());
    }

    @Test
    public void singlePickWithoutTargetReturnsThePhoto() throws Exception {
        // An empty intent has no target, so the pick comes back as RESULT_OK with a one-item list
        // under RESULT_KEY_SELECTED_IMAGES.
        ImagePickActivity a = pick(new Intent());
        GridView images = folder(a, 1);
        images.performItemClick(images.getChildAt(0), 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        ArrayList<ImageMediaData> list = (ArrayList<ImageMediaData>) shadowOf(a).getResultIntent()
                .getSerializableExtra(RESULT_KEY_SELECTED_IMAGES);
        assertEquals(1, list.size());
        assertEquals(Uri.fromFile(c), list.get(0).getUri());
        assertTrue(a.isFinishing());
    }

    @Test
    public void multiPickStripCountsLimitsDeletesAndForwardsWithTheCallersExtras() throws Exception {
        // Max count 2, the collage as target, "param_key_images" as the key for the image list,
        // and "param_key_template" as an extra of the caller's own that must be forwarded
        // unchanged.
        ImagePickActivity a = pick(new Intent().putExtra(PARAM_KEY_MAX_COUNT, 2)
                .putExtra(PARAM_KEY_TARGET_ACTIVITY_NAME, TemplateJigsawActivity.class.getName())
                .putExtra(PARAM_KEY_TARGET_ACTIVITY_IMAGES_PARAM, "param_key_images")
                .putExtra("param_key_template", "t1"));
        TextView label = (TextView) a.findViewById(R.id.tv_image_select_count);
        assertEquals(a.getString(R.string.image_selected, 0, 2), label.getText().toString());
        // Confirming with nothing selected only shows the must_selected_image toast.
        a.findViewById(R.id.btn_image_select_confirmed).performClick();
        assertEquals(a.getString(R.string.must_selected_image), ShadowToast.getTextOfLatestToast());
        GridView images = folder(a, 0);
        // Picks a and b, then a again. The repeat does not deselect it: it counts as a third pick
        // over the max of 2, giving the over-count toast while the label stays at 2 of 2.
        for (int i : new int[] {0, 1, 0}) {
            images.performItemClick(images.getChildAt(i), i, 0);
        }
        assertEquals(a.getString(R.string.free_jigsaw_image_over_count, 2), ShadowToast.getTextOfLatestToast());
        assertEquals(a.getString(R.string.image_selected, 2, 2), label.getText().toString());
        ViewGroup strip = (ViewGroup) a.findViewById(R.id.linear_image_selected);
        assertEquals(2, strip.getChildCount());
        // The first strip entry is a; deleting it leaves b and brings the count to 1 of 2.
        strip.getChildAt(0).findViewById(R.id.ib_delete).performClick();
        assertEquals(1, strip.getChildCount());
        assertEquals(a.getString(R.string.image_selected, 1, 2), label.getText().toString());
        a.findViewById(R.id.btn_image_select_confirmed).performClick();
        Intent forwarded = shadowOf(a).getNextStartedActivity();
        assertEquals(TemplateJigsawActivity.class.getName(), forwarded.getComponent().getClassName());
        assertEquals("t1", forwarded.getStringExtra("param_key_template"));
        // The forwarded intent keeps the caller's extra, adds SOURCE true, and puts the list under
        // the key named by PARAM_KEY_TARGET_ACTIVITY_IMAGES_PARAM.
        assertTrue(forwarded.getBooleanExtra("SOURCE", false));
        ArrayList<ImageMediaData> list = (ArrayList<ImageMediaData>) forwarded.getSerializableExtra("param_key_images");
        assertEquals(1, list.size());
        assertEquals(Uri.fromFile(b), list.get(0).getUri());
    }

    @Test
    public void reopenedWithAMissingPreselectedImageLeavesItOutOfCountAndConfirm() throws Exception {
        // As the collage re-opens the picker with its current images; one file is gone since.
        File gone = new File(b.getParent(), "gone.jpg");
        // gone.jpg is never written, so its length is 0. Each file is wrapped in MediaStoreData
        // before it goes into PARAM_KEY_SELECTED_MEDIAS.
        ArrayList<MediaData> current = new ArrayList<>();
        for (File f : new File[] {gone, b}) {
            current.add(new MediaStoreData(new MediaData(0, f.getPath(), f.getName(), 0, f.length())));
        }
        ImagePickActivity a = pick(new Intent().putExtra(PARAM_KEY_MAX_COUNT, 2)
                .putExtra(PARAM_KEY_TARGET_ACTIVITY_NAME, TemplateJigsawActivity.class.getName())
                .putExtra(PARAM_KEY_TARGET_ACTIVITY_IMAGES_PARAM, "param_key_images")
                .putExtra(PARAM_KEY_SELECTED_MEDIAS, current));
        TextView label = (TextView) a.findViewById(R.id.tv_image_select_count);
        // Only b counts: the label reads 1 of 2, the strip has one entry, and confirm forwards b
        // alone.
        assertEquals(a.getString(R.string.image_selected, 1, 2), label.getText().toString());
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.linear_image_selected)).getChildCount());
        a.findViewById(R.id.btn_image_select_confirmed).performClick();
        ArrayList<ImageMediaData> list = (ArrayList<ImageMediaData>) shadowOf(a).getNextStartedActivity()
                .getSerializableExtra("param_key_images");
        assertEquals(1, list.size());
        assertEquals(Uri.fromFile(b), list.get(0).getUri());
    }

    @Test
    public void cameraAndSystemAlbumReturnThroughOnImageLoaded() throws Exception {
        // One caller intent, with CustomActivity as target, builds both pickers below.
        Intent caller = new Intent().putExtra(PARAM_KEY_TARGET_ACTIVITY_NAME, CustomActivity.class.getName());
        ImagePickActivity a = pick(caller);
        // The camera button starts ACTION_IMAGE_CAPTURE for a result with an EXTRA_OUTPUT URI. The
        // test writes a photo there and returns RESULT_OK with null data, and the picker forwards
        // that output URI itself.
        a.findViewById(R.id.ib_camera).performClick();
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        MediaStoreFixture.writePhoto(out.getPath(), 30, 30, Color.YELLOW); // what the camera app writes
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(out, shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM));

        // Here b is the second picker, hiding the field b.
        ImagePickActivity b = pick(caller);
        shadowOf(b).clickMenuItem(R.id.action_album);
        Intent album = shadowOf(b).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        // Clears the album request, so the peek below sees only what a result starts.
        shadowOf(b).clearNextStartedActivities();
        // An unreadable content URI gives the unsupport_image toast and starts nothing.
        shadowOf(b).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://nowhere/1")));
        idleUntil(() -> b.getString(R.string.unsupport_image).equals(ShadowToast.getTextOfLatestToast()));
        // A file picked from the album is copied. The forwarded URI differs from c's, but the copy
        // has the same length.
        shadowOf(b).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(c)));
        idleUntil(() -> shadowOf(b).peekNextStartedActivity() != null);
        Uri copy = shadowOf(b).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotEquals(Uri.fromFile(c), copy); // a copy in the app's temp folder
        assertEquals(c.length(), new File(copy.getPath()).length());
    }
}
