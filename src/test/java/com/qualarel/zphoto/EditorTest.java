/*
 * Drives the single-photo editor activity under Robolectric and checks the pictures it saves. Each
 * test builds an editor on a fixture photo using EditorFixture's static helpers. It then opens
 * tools and rows of the bottom menu, saves, and checks colours at fractions of the output's width
 * and height. Tests that keep editing after saveAndReturn work on the same activity, so a mirror,
 * blur or panel state carries into later steps. That is why a toggle is undone by clicking its row
 * again before the next effect is checked.
 */
package com.qualarel.zphoto;

import static android.graphics.Color.*;
import static com.qualarel.zphoto.EditorFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.edmodo.cropper.cropwindow.edge.Edge;
import com.qualarel.album.AlbumPickTest;
import com.qualarel.album.MediaStoreFixture;
import com.qualarel.album.activity.ImagePickActivity;
import com.qualarel.nocroppics.R;
import com.qualarel.sticker.activity.StoreActivity;
import com.qualarel.zphoto.activity.CustomActivity;
import com.qualarel.zphoto.activity.ImageCropActivity;
import com.qualarel.zphoto.fragment.*;
import com.qualarel.zphoto.prefs.ApplicationPreference;
import com.qualarel.zphoto.widget.ColorPadView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

/**
 * The single-photo editor: open; the edit tools (tool 0; rows 0 original/square, 1 rotate, 2-3
 * mirror, 4 crop, 5 edge); back; backgrounds (tool 2; rows 0 white, 1 colour, 2 the photo blurred,
 * 3 mosaic, 4 on: downloaded packs, then the pattern categories); borders; adjust (tool 4).
 */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    @Before
    public void setUp() {
        // Marks external storage as mounted before each test; the tests write photos under the
        // external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void openFromThePickerShowsTheWholePhotoOnAWhiteSquare() throws Exception {
        MediaStoreFixture.install().add(photo("p.png"), 100);
        // The picker is told to start CustomActivity with the chosen image; the intent it starts
        // is read back after the thumbnail click.
        ImagePickActivity pick = Robolectric.buildActivity(ImagePickActivity.class, new Intent()
                .putExtra(ImagePickActivity.PARAM_KEY_TARGET_ACTIVITY_NAME, CustomActivity.class.getName())).setup().get();
        GridView images = AlbumPickTest.folder(pick, 0);
        images.performItemClick(images.getChildAt(0), 0, 0);
        // Builds the editor from the exact intent the picker started, so it opens as the picker
        // launched it.
        CustomActivity a = open(shadowOf(pick).getNextStartedActivity());
        Bitmap out = save(a);
        // Width of the preferred result resolution; both output sides must equal it, so the output
        // is square.
        int resolution = ApplicationPreference.getResultResolution(a).getWidth();
        assertEquals(resolution, out.getWidth());
        assertEquals(resolution, out.getHeight());
        // The fixture photo is 2:1, so in an N by N square it fills the full width and half the
        // height, leaving white bands of a quarter height above and below; y of 0.1 and 0.9 fall
        // in those bands.
        is(out, 0.5, 0.1, WHITE);
        is(out, 0.5, 0.9, WHITE);
        // The left edge shows red over green and the right edge blue, so the whole photo is
        // present and unflipped.
        is(out, 0.02, 0.3, RED);
        is(out, 0.02, 0.7, GREEN);
        is(out, 0.98, 0.5, BLUE);
    }

    @Test
    public void unreadableFileShowsUnsupportedAndCloses() throws Exception {
        File bad = new File(Environment.getExternalStorageDirectory(), "bad.jpg");
        // A file whose bytes are plain text, so it cannot be decoded as an image.
        Files.write(bad.toPath(), "not a picture".getBytes());
        CustomActivity a = open(pickerIntent(bad));
        // The editor finishes itself and reports through a toast carrying the unsupported-image
        // string.
        assertTrue(a.isFinishing());
        assertEquals(a.getString(R.string.unsupport_image), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(shadows = ShadowFlatCamera.class)
    public void rotateAndMirrorChangeThePicture() throws Exception {
        CustomActivity a = editor();
        // With the left-right mirror, blue moves from the right edge to the left and red to the
        // right.
        panel(a, 2); // left-right
        Bitmap m = saveAndReturn(a, 0);
        is(m, 0.02, 0.5, BLUE);
        is(m, 0.98, 0.3, RED);
        // Clicking the same row again turns the mirror off, so the up-down check sees one
        // transform alone.
        panel(a, 2);
        panel(a, 3); // up-down
        Bitmap v = saveAndReturn(a, 0);
        // The up-down mirror turns the left edge's red over green into green over red.
        is(v, 0.02, 0.3, GREEN);
        is(v, 0.02, 0.7, RED);
        panel(a, 3);
        panel(a, 1); // 90 degrees clockwise: the left half goes to the top
        Bitmap r = save(a);
        // After the turn the photo is 1:2 and fills the height with white side bands. The left
        // edge's red-over-green becomes green then red along the top, and blue ends at the bottom.
        is(r, 0.3, 0.05, GREEN);
        is(r, 0.7, 0.05, RED);
        is(r, 0.5, 0.95, BLUE);
        is(r, 0.05, 0.5, WHITE);
    }

    @Test
    public void originalSavesThePhotoAloneAndSquareGoesBack() throws Exception {
        CustomActivity a = editor();
        // Row 0 toggles between the photo's own aspect and the square canvas.
        panel(a, 0);
        Bitmap o = saveAndReturn(a, 0);
        // The saved output keeps the photo's 2:1 aspect, within 0.05, with no square around it.
        assertEquals(2.0, (double) o.getWidth() / o.getHeight(), 0.05);
        // Clicking row 0 again restores the square output checked below.
        panel(a, 0);
        Bitmap square = save(a);
        assertEquals(square.getWidth(), square.getHeight());
    }

    @Test
    public void cropRoundTripReplacesThePhoto() throws Exception {
        CustomActivity a = editor();
        panel(a, 4);
        // The crop row starts the crop screen for a result; that intent is reused to build
        // ImageCropActivity.
        Intent toCrop = shadowOf(a).getNextStartedActivityForResult().intent;
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, toCrop).setup().get();
        View root = crop.getWindow().getDecorView();
        // Edge coordinates are static, so the loop lays out the decor view at 480 by 800 until the
        // crop window's edges are more than 100 px apart, meaning the image is in place.
        idleUntil(() -> {
            layout(root, 480, 800);
            return Edge.RIGHT.getCoordinate() > Edge.LEFT.getCoordinate() + 100;
        });
        // Vertical centre of the crop window and its horizontal midpoint; dragging the right edge
        // to the midpoint keeps only the left half.
        float y = (Edge.TOP.getCoordinate() + Edge.BOTTOM.getCoordinate()) / 2;
        float mid = (Edge.LEFT.getCoordinate() + Edge.RIGHT.getCoordinate()) / 2;
        // the crop window's right edge dragged to the middle
        touch(((ViewGroup) crop.findViewById(R.id.civ_image)).getChildAt(1), new float[] {Edge.RIGHT.getCoordinate(), y},
                new float[] {mid, y});
        shadowOf(crop).clickMenuItem(R.id.action_save);
        // The save finishes the crop screen later, so the test waits for it to be finishing before
        // reading its result.
        idleUntil(crop::isFinishing);
        // Hands the crop result back to the editor as its activity result.
        shadowOf(a).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        Bitmap out = save(a); // the left half, red over green, now fills the square
        // The left half of a 2:1 photo is square, so it fills the output with no white.
        is(out, 0.1, 0.1, RED);
        is(out, 0.9, 0.9, GREEN);
    }

    @Test
    public void edgeRoundsCornersAndFeathers() throws Exception {
        CustomActivity a = editor();
        panel(a, 5);
        // Corner radius at full. Since the photo spans y 0.25 to 0.75, the point (0.01, 0.27) sits
        // in its rounded-off top-left corner and shows white.
        drag((SeekBar) a.findViewById(R.id.sb_corner), 1);
        Bitmap round = saveAndReturn(a, 0);
        is(round, 0.01, 0.27, WHITE);
        is(round, 0.3, 0.3, RED);
        panel(a, 5);
        // Zeroing the corner leaves the feather as the only edge effect.
        drag((SeekBar) a.findViewById(R.id.sb_corner), 0);
        // With feather at 0.3 the left edge fades to white while a point further in, at (0.3,
        // 0.42), stays red.
        drag((SeekBar) a.findViewById(R.id.sb_feather), 0.3);
        Bitmap feather = saveAndReturn(a, 0);
        is(feather, 0.02, 0.4, WHITE);
        is(feather, 0.3, 0.42, RED);
        panel(a, 5);
        drag((SeekBar) a.findViewById(R.id.sb_feather), 0); // feather off: the whole photo again
        // The left edge is red again, so a zero feather draws no fade.
        is(save(a), 0.02, 0.4, RED);
    }

    @Test
    public void backClosesThePanelThenAsksAboutUnsavedWork() throws Exception {
        CustomActivity a = editor();
        panel(a, 5);
        a.onBackPressed(); // edge panel back to the edit list
        // Fragment changes are posted, so the test idles until the bottom menu holds the edit
        // list.
        idleUntil(() -> a.getFragmentManager().findFragmentById(R.id.bottom_menu) instanceof EditListFragment);
        a.onBackPressed();
        // A second back empties the bottom menu entirely.
        idleUntil(() -> a.getFragmentManager().findFragmentById(R.id.bottom_menu) == null);
        // With no panel open and unsaved edits, back shows a dialog with the exit hint instead of
        // leaving.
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

    @Test
    public void backgroundColourWhiteAndPattern() throws Exception {
        CustomActivity a = editor();
        tool(a, 2);
        panel(a, 1);
        // Touches the pad at 30% across and 60% down and keeps the colour it reports, so the test
        // does not depend on the pad's palette.
        int picked = touchPad((ColorPadView) a.findViewById(R.id.grid_color_pick), 0.3, 0.6);
        Bitmap coloured = saveAndReturn(a, 2);
        // The band above the photo takes the picked colour while the photo's left edge stays red.
        is(coloured, 0.5, 0.1, picked);
        is(coloured, 0.02, 0.3, RED);
        panel(a, 0);
        // Row 0 of the background list puts white back.
        is(saveAndReturn(a, 2), 0.5, 0.1, WHITE);
        panel(a, 4); // the first pattern category (classical)
        drag((SeekBar) a.findViewById(R.id.sb_blur), 0.5); // its blur bar, before any tile
        // Row 0 of the opened category applies its first tile, the drawable decoded next.
        panel(a, 0);
        Bitmap tile = BitmapFactory.decodeResource(a.getResources(), R.drawable.bg_pattern_classical_1);
        Bitmap pattern = save(a);
        // Samples 3 px inside the middle of the top band. Its RGB, with alpha masked off, is
        // compared by near with the tile pixel at the same coordinates taken modulo the tile size,
        // as the tile repeats from the origin.
        int x = pattern.getWidth() / 2 + 3;
        int y = pattern.getHeight() / 10 + 3;
        assertTrue(near(pattern.getPixel(x, y) & 0xFFFFFF, tile.getPixel(x % tile.getWidth(), y % tile.getHeight()) & 0xFFFFFF));
    }

    @Test
    public void backgroundPhotoBlurredThenSharpThenMosaic() throws Exception {
        CustomActivity a = editor();
        tool(a, 2);
        panel(a, 2); // the photo's centre square fills the background, blurred
        Bitmap blurred = saveAndReturn(a, 2);
        is(blurred, 0.1, 0.1, RED);
        is(blurred, 0.9, 0.1, BLUE);
        is(blurred, 0.1, 0.9, GREEN);
        isNot(blurred, 0.49, 0.1, RED); // red and blue run together
        panel(a, 2);
        // With blur at zero the background is sharp, so red reaches x of 0.49 without mixing into
        // blue.
        drag((SeekBar) a.findViewById(R.id.sb_blur), 0);
        is(saveAndReturn(a, 2), 0.49, 0.1, RED);
        // Mosaic keeps the photo's colours at the corners: red top-left, blue bottom-right.
        panel(a, 3);
        Bitmap mosaic = save(a);
        is(mosaic, 0.1, 0.1, RED);
        is(mosaic, 0.9, 0.9, BLUE);
    }

    @Test
    public void downloadedPackAndStoreButton() throws Exception {
        // Puts a downloaded pack on the device before the editor starts, so row 4 opens it and row
        // 0 inside applies its cyan background.
        setOnDevice(501, 2, CYAN);
        CustomActivity a = editor();
        tool(a, 2);
        panel(a, 4);
        panel(a, 0);
        is(saveAndReturn(a, 2), 0.5, 0.1, CYAN);
        // The store button's id comes from the sticker module's resources; the started intent must
        // target StoreActivity with type 2.
        a.findViewById(com.qualarel.sticker.R.id.ib_store).performClick();
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
        assertEquals(2, store.getIntExtra(StoreActivity.PARAM_KEY_TYPE, 0));
    }

    /** README "Filters in this build": without shaders the engine hands the photo back as it was. */
    @Test
    public void adjustEndsOnTheFilterEnginesErrorPathWithThePhotoUnchanged() throws Exception {
        CustomActivity a = editor();
        tool(a, 4);
        // Each adjust kind gets its slider set to 80% of the bar, and the test waits until busy()
        // is false before moving to the next kind.
        for (int kind : new int[] {R.id.rb_brightness, R.id.rb_contrast, R.id.rb_saturation, R.id.rb_temperature,
                R.id.rb_sharpen, R.id.rb_vignette}) {
            a.findViewById(kind).performClick();
            drag((SeekBar) a.findViewById(R.id.sb_adjust), 0.8);
            idleUntil(() -> !busy());
        }
        // The label shows the last slider's value, 0.8 of the bar giving 80.
        assertEquals("80", ((TextView) a.findViewById(R.id.textview_progress)).getText().toString());
        Bitmap b = saveAndReturn(a, 4);
        is(b, 0.02, 0.3, RED);
        is(b, 0.02, 0.7, GREEN);
        is(b, 0.98, 0.5, BLUE);
        a.findViewById(R.id.rb_brightness).performClick(); // the panel keeps the values
        assertEquals(80, ((SeekBar) a.findViewById(R.id.sb_adjust)).getProgress());
    }

    /**
     * Blocked: the tool strip has no border entry (its fourth tool is the sticker screen) and the
     * editor's border callbacks are empty. Put where the editor's own showMenu puts it, the border
     * list still routes: colour opens the colour grid for borders, whose close comes back.
     */
    @Test
    public void borderListHostedInTheEditorRoutesItsRows() throws Exception {
        CustomActivity a = editor();
        // Puts a BoarderListFragment straight into the bottom menu and idles so the commit runs,
        // since no tool opens it.
        a.getFragmentManager().beginTransaction().replace(R.id.bottom_menu, new BoarderListFragment()).commit();
        shadowOf(Looper.getMainLooper()).idle();
        panel(a, 1);
        // Row 1 replaces it with a ColorGridFragment carrying request code 1.
        assertEquals(1, ((ColorGridFragment) a.getFragmentManager().findFragmentById(R.id.bottom_menu)).getRequestCode());
        a.findViewById(R.id.ib_close).performClick();
        // Closing the grid brings the border list back once the posted transaction runs.
        idleUntil(() -> a.getFragmentManager().findFragmentById(R.id.bottom_menu) instanceof BoarderListFragment);
        panel(a, 2); // an image border
        panel(a, 0); // remove
        is(save(a), 0.5, 0.05, WHITE); // nothing drawn
    }
}
