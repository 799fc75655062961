package com.qualarel.zphoto;

import static com.qualarel.zphoto.EditorFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.edmodo.cropper.cropwindow.edge.Edge;
import com.qualarel.zphoto.activity.ImageCropActivity;
import com.qualarel.zphoto.fragment.EditListFragment;

import com.qualarel.album.AlbumPickTest;
import com.qualarel.album.MediaStoreFixture;
import com.qualarel.album.activity.ImagePickActivity;
import com.qualarel.zphoto.prefs.ApplicationPreference;
import android.widget.GridView;
import com.qualarel.nocroppics.R;
import com.qualarel.zphoto.activity.CustomActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The single-photo editor: open, edit tools, back. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void openFromThePickerShowsTheWholePhotoOnAWhiteSquare() throws Exception {
        File photo = photo("p.png");
        MediaStoreFixture.install().add(photo, 100);
        ImagePickActivity pick = Robolectric.buildActivity(ImagePickActivity.class, new Intent()
                .putExtra(ImagePickActivity.PARAM_KEY_TARGET_ACTIVITY_NAME, CustomActivity.class.getName())).setup().get();
        GridView dirs = AlbumPickTest.waitGrid(pick, 1);
        dirs.performItemClick(dirs.getChildAt(0), 0, 0);
        GridView images = AlbumPickTest.waitGrid(pick, 1);
        images.performItemClick(images.getChildAt(0), 0, 0);
        CustomActivity a = open(shadowOf(pick).getNextStartedActivity()).get();
        assertFalse(a.isFinishing());
        Bitmap out = save(a);
        int resolution = ApplicationPreference.getResultResolution(a).getWidth();
        assertEquals(resolution, out.getWidth());
        assertEquals(resolution, out.getHeight());
        assertTrue(near(at(out, 0.5, 0.1), Color.WHITE));
        assertTrue(near(at(out, 0.5, 0.9), Color.WHITE));
        assertTrue(near(at(out, 0.02, 0.3), Color.RED));
        assertTrue(near(at(out, 0.02, 0.7), Color.GREEN));
        assertTrue(near(at(out, 0.98, 0.5), Color.BLUE));
    }

    @Test
    public void unreadableFileShowsUnsupportedAndCloses() throws Exception {
        File bad = new File(Environment.getExternalStorageDirectory(), "bad.jpg");
        java.nio.file.Files.write(bad.toPath(), "not a picture".getBytes());
        CustomActivity a = open(pickerIntent(bad)).get();
        assertTrue(a.isFinishing());
        assertEquals(a.getString(R.string.unsupport_image), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(shadows = ShadowFlatCamera.class)
    public void rotateAndMirrorChangeThePicture() throws Exception {
        CustomActivity a = open(pickerIntent(photo("p.png"))).get();
        panel(a, 2); // mirror left-right
        Bitmap m = saveAndReturn(a, 0);
        assertTrue(near(at(m, 0.02, 0.5), Color.BLUE));
        assertTrue(near(at(m, 0.98, 0.3), Color.RED));
        panel(a, 2);
        panel(a, 3); // mirror up-down
        Bitmap v = saveAndReturn(a, 0);
        assertTrue(near(at(v, 0.02, 0.3), Color.GREEN));
        assertTrue(near(at(v, 0.02, 0.7), Color.RED));
        assertTrue(near(at(v, 0.98, 0.5), Color.BLUE));
        panel(a, 3);
        panel(a, 1); // rotate 90 clockwise: the left half goes to the top
        Bitmap r = save(a);
        assertTrue(near(at(r, 0.3, 0.05), Color.GREEN));
        assertTrue(near(at(r, 0.7, 0.05), Color.RED));
        assertTrue(near(at(r, 0.5, 0.95), Color.BLUE));
        assertTrue(near(at(r, 0.05, 0.5), Color.WHITE));
    }

    @Test
    public void originalModeSavesThePhotoAlone() throws Exception {
        CustomActivity a = open(pickerIntent(photo("p.png"))).get();
        panel(a, 0);
        Bitmap o = saveAndReturn(a, 0);
        assertEquals(2.0, (double) o.getWidth() / o.getHeight(), 0.05);
        panel(a, 0);
        Bitmap sq = save(a);
        assertEquals(sq.getWidth(), sq.getHeight());
    }

    @Test
    public void cropRoundTripReplacesThePhoto() throws Exception {
        CustomActivity a = open(pickerIntent(photo("p.png"))).get();
        panel(a, 4);
        Intent toCrop = shadowOf(a).getNextStartedActivityForResult().intent;
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, toCrop).setup().get();
        View root = crop.getWindow().getDecorView();
        idleUntil(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            return Edge.RIGHT.getCoordinate() > Edge.LEFT.getCoordinate() + 100;
        });
        View overlay = ((ViewGroup) crop.findViewById(R.id.civ_image)).getChildAt(1);
        float y = (Edge.TOP.getCoordinate() + Edge.BOTTOM.getCoordinate()) / 2;
        float mid = (Edge.LEFT.getCoordinate() + Edge.RIGHT.getCoordinate()) / 2;
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, Edge.RIGHT.getCoordinate(), y, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, mid, y, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, mid, y, 0));
        shadowOf(crop).clickMenuItem(R.id.action_save);
        idleUntil(crop::isFinishing);
        Intent result = shadowOf(crop).getResultIntent();
        shadowOf(a).receiveResult(toCrop, shadowOf(crop).getResultCode(), result);
        Bitmap out = save(a); // the left half, red over green, now fills the square
        assertTrue(near(at(out, 0.1, 0.1), Color.RED));
        assertTrue(near(at(out, 0.9, 0.9), Color.GREEN));
    }

    @Test
    public void edgeRoundsCornersAndFeathers() throws Exception {
        CustomActivity a = open(pickerIntent(photo("p.png"))).get();
        panel(a, 5);
        drag((SeekBar) a.findViewById(R.id.sb_corner), 1);
        Bitmap round = saveAndReturn(a, 0);
        assertTrue(near(at(round, 0.01, 0.27), Color.WHITE));
        assertTrue(near(at(round, 0.3, 0.3), Color.RED));
        panel(a, 5);
        drag((SeekBar) a.findViewById(R.id.sb_corner), 0);
        drag((SeekBar) a.findViewById(R.id.sb_feather), 0.3);
        Bitmap feather = save(a);
        assertTrue(near(at(feather, 0.02, 0.4), Color.WHITE));
        assertTrue(near(at(feather, 0.3, 0.42), Color.RED));
    }

    @Test
    public void backClosesThePanelThenAsksAboutUnsavedWork() throws Exception {
        CustomActivity a = open(pickerIntent(photo("p.png"))).get();
        panel(a, 5); // edge panel: back returns to the edit list, then closes it
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.getFragmentManager().findFragmentById(R.id.bottom_menu) instanceof EditListFragment);
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(a.getFragmentManager().findFragmentById(R.id.bottom_menu));
        assertFalse(a.isFinishing());
        a.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.exit_watermark_hint),
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // stay
        assertFalse(a.isFinishing());
        save(a);
        a.onBackPressed(); // share page back to the editor
        a.onBackPressed(); // saved: leaves without asking
        assertTrue(a.isFinishing());
    }
}
