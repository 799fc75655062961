/*
 * Drives the collage feature end to end: each test opens the home screen, taps the collage entry,
 * picks a layout in the grid, hands photos to the picker and loads the template or free collage
 * screen it starts. Results are checked by drawing views into bitmaps and sampling pixels with a
 * per-channel tolerance, or by reading the intents a screen started. The helpers below synthesize
 * single, dragged and two-finger touches, drain started intents, pump the main looper, and poll
 * until work from worker threads has landed. MediaRows is registered under the media store
 * authority, so the app's inserts and its camera-file call are recorded there. setUp rebuilds the
 * photo files and that provider before each test, so no state carries between tests.
 */
package com.qualarel.zphoto.jigsaw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.qualarel.album.activity.ImagePickActivity;
import com.qualarel.apps.bean.MediaData;
import com.qualarel.nocroppics.R;
import com.qualarel.nocroppics.activitys.MainActivity;
import com.qualarel.sticker.activity.StickersActivity;
import com.qualarel.zphoto.activity.OperationActivity;
import com.qualarel.zphoto.activity.TextEditActivity;
import com.qualarel.zphoto.bean.BackgroundCategory;
import com.qualarel.zphoto.jigsaw.activity.FreeJigsawActivity;
import com.qualarel.zphoto.jigsaw.activity.ImageAjustActivity;
import com.qualarel.zphoto.jigsaw.activity.JigsawFilterActivity;
import com.qualarel.zphoto.jigsaw.activity.JigsawHandler;
import com.qualarel.zphoto.jigsaw.activity.JigsawPickActivity;
import com.qualarel.zphoto.jigsaw.activity.TemplateJigsawActivity;
import com.qualarel.zphoto.jigsaw.bean.AbsJigsawData;
import com.qualarel.zphoto.jigsaw.widget.FreeImageView;
import com.qualarel.zphoto.jigsaw.widget.JigsawView;
import com.qualarel.zphoto.prefs.ApplicationPreference;

import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/**
 * The collage jobs, run as a user runs them: home's collage button, the layout grid, the picker
 * handing over photos, then the template or free collage screen. Photos are 400x300 JPEGs of one
 * colour; the result resolution is the app's own (640 on Robolectric's default screen).
 */
@RunWith(RobolectricTestRunner.class)
public class JigsawJobsTest {
    /**
     * Always compared through near(), so a drawn pixel may differ from this value by up to 6
     * levels in any channel and still match.
     */
    private static final int EMPTY = 0xffe0e0e0; // com_rcplatform_jigsaw_bg_template_jigsaw_empty
    /**
     * One-colour 400x300 JPEGs written under external storage before each test and handed to the
     * picker through media().
     */
    private File red, blue, green;
    /**
     * The provider instance registered in setUp; save() counts its rows and the camera step writes
     * to its scanned file.
     */
    private MediaRows media;

    @Before
    public void setUp() throws Exception {
        // photo() writes under the external storage directory, so the state is set to mounted
        // before any file is written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Creates MediaRows and binds it to MediaStore.AUTHORITY, so the app's resolver calls to
        // the media store land in it.
        media = Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        red = photo("red.jpg", Color.RED);
        blue = photo("blue.jpg", Color.BLUE);
        green = photo("green.jpg", Color.GREEN);
    }

    @Test
    public void chooseLayoutOpensMultiPickerWithCountAndTarget() {
        JigsawPickActivity pick = openPick();
        GridView grid = (GridView) pick.findViewById(R.id.gv_jigsaw);
        // The grid offers 39 layouts; the item ids at both ends are checked as exact values.
        assertEquals(39, grid.getAdapter().getCount());
        assertEquals(-1, grid.getAdapter().getItemId(0));
        assertEquals(Integer.MAX_VALUE, grid.getAdapter().getItemId(38));

        // Position 0 starts the multi picker with room for 9 photos, aimed at the free collage
        // screen, and names the extra under which the picker must hand the photos on.
        Intent free = tapLayout(pick, 0);
        assertEquals(ImagePickActivity.class.getName(), free.getComponent().getClassName());
        assertEquals(9, free.getIntExtra("param_key_max_count", 0));
        assertEquals(FreeJigsawActivity.class.getName(), free.getStringExtra("param_key_target_activity_name"));
        assertEquals("param_key_images", free.getStringExtra("param_key_target_activity_images_param"));

        // Position 5 aims at the template screen with at most 3 photos and carries the layout
        // itself as a serialized extra with id 5.
        Intent template = tapLayout(pick, 5);
        assertEquals(3, template.getIntExtra("param_key_max_count", 0));
        assertEquals(TemplateJigsawActivity.class.getName(), template.getStringExtra("param_key_target_activity_name"));
        assertEquals(5, ((AbsJigsawData) template.getSerializableExtra("param_key_template")).getId());
        // Built from that intent, the picker shows its confirm button, which only the multi picker
        // needs.
        ImagePickActivity picker = Robolectric.buildActivity(ImagePickActivity.class, template).setup().get();
        assertEquals(View.VISIBLE, picker.findViewById(R.id.btn_image_select_confirmed).getVisibility());
    }

    @Test
    public void templateCellsFillGestureAndCellMenu() throws Exception {
        // Layout 1 is 640 wide with cells split at y = 320, so (320,160) is the centre of the top
        // cell and (100,420) lies in the empty bottom cell.
        TemplateJigsawActivity t = (TemplateJigsawActivity) openCollage(1, red); // top and bottom halves
        JigsawView jv = jigsawView(t);
        Bitmap s = shot(jv);
        assertColor(Color.RED, s.getPixel(320, 160));
        assertColor(EMPTY, s.getPixel(100, 420));

        // Drag pans the photo 100 px right; pinch doubles it.
        assertColor(Color.RED, shot(jv).getPixel(150, 160));
        // The 400x300 photo fitted to the 640x320 cell is 426.7 wide, spanning x 106.7 to 533.3;
        // panned 100 px it spans 206.7 to 633.3, so x = 150 is bare and x = 600 is red.
        drag(jv, 320, 160, 420, 160);
        s = shot(jv);
        assertColor(Color.WHITE, s.getPixel(150, 160));
        assertColor(Color.RED, s.getPixel(600, 160));
        // A pinch about x = 420 from 200 to 400 px apart doubles the width to 853.3, spanning x
        // -6.7 to 846.7, so x = 40 is red again.
        twoFingers(jv, 420, 160, 200, 400, 0);
        assertColor(Color.RED, shot(jv).getPixel(40, 160));

        // Empty cell: only album and camera.
        View menu = tapMenu(jv, 320, 480);
        // An empty cell leaves only the album and camera entries enabled; adjust and switch need a
        // photo.
        assertTrue(menu.findViewById(R.id.tv_album).isEnabled());
        assertFalse(menu.findViewById(R.id.tv_adjust).isEnabled());
        assertFalse(menu.findViewById(R.id.tv_switch).isEnabled());
        // Album fills it through the single picker.
        menu.findViewById(R.id.tv_album).performClick();
        // The album entry starts the single picker; lastStarted drops anything started earlier.
        Intent album = lastStarted(t);
        ImagePickActivity picker = Robolectric.buildActivity(ImagePickActivity.class, album).setup().get();
        // Selecting one photo in that mode leaves a result intent on the picker, which is fed back
        // as the collage screen's activity result.
        picker.onImageSelected(media(blue), null);
        shadowOf(t).receiveResult(album, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The photo is decoded off the main thread, so the cell is polled until it turns blue.
        waitFor(() -> near(Color.BLUE, shot(jv).getPixel(320, 480)));
        // Camera replaces the top photo with the file the camera wrote.
        tapMenu(jv, 320, 160).findViewById(R.id.tv_camera).performClick();
        Intent camera = lastStarted(t);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // media.scanned holds the path the app passed to the provider's call() while launching the
        // camera; writing a green JPEG there plays the part of the camera's output.
        writePhoto(media.scanned, Color.GREEN);
        // A camera result carries no intent; the screen reads the file it asked for.
        shadowOf(t).receiveResult(camera, Activity.RESULT_OK, null);
        assertColor(Color.GREEN, shot(jv).getPixel(320, 160));
        // Switch swaps the two cells.
        tapMenu(jv, 320, 160).findViewById(R.id.tv_switch).performClick();
        // After switch, tapping the other cell exchanges the two photos, so blue moves up and
        // green down.
        tap(jv, 320, 480);
        s = shot(jv);
        assertColor(Color.BLUE, s.getPixel(320, 160));
        assertColor(Color.GREEN, s.getPixel(320, 480));

        // Adjust: the screen gets the cell's photo and size, and closes on its own error path
        // (its default filter's settings are hidden), leaving the cell as it was.
        tapMenu(jv, 320, 160).findViewById(R.id.tv_adjust).performClick();
        Intent adjust = lastStarted(t);
        // The path extra points to a file holding the cell's current photo, so decoding it gives
        // blue; width 400 is that photo's own width.
        assertColor(Color.BLUE, BitmapFactory.decodeFile(adjust.getStringExtra("param_key_image_path")).getPixel(9, 9));
        assertEquals(400, adjust.getIntExtra("param_key_image_width", 0));
        // The adjust screen finishes during its own setup.
        assertTrue(Robolectric.buildActivity(ImageAjustActivity.class, adjust).setup().get().isFinishing());
        // Filter: the screen opens on the cell's photo; a filter gives no result, so saving sends nothing.
        tapMenu(jv, 320, 160).findViewById(R.id.tv_filter).performClick();
        Intent filter = lastStarted(t);
        // Both screens are handed the same image file for the selected cell.
        assertEquals(adjust.getStringExtra("param_key_image_path"), filter.getStringExtra("param_key_image_path"));
        JigsawFilterActivity fa = Robolectric.buildActivity(JigsawFilterActivity.class, filter).setup().get();
        assertFalse(fa.isFinishing());
        HListView list = (HListView) fa.findViewById(R.id.hlv_filters);
        list.performItemClick(null, 1, list.getAdapter().getItemId(1)); // ends on its error path
        // Saving after the failed filter finishes the screen without a result, so after idle() the
        // cell is still blue.
        shadowOf(fa).clickMenuItem(R.id.action_save);
        assertTrue(fa.isFinishing());
        idle();
        assertColor(Color.BLUE, shot(jv).getPixel(320, 160));
        // A result those screens send comes back through JigsawHandler into the selected cell.
        Bitmap result = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        result.eraseColor(Color.YELLOW);
        // idle() then runs whatever the handler posted to the main looper before the cell is drawn
        // again.
        JigsawHandler.getInstance().setImageBitmap(result, false);
        idle();
        assertColor(Color.YELLOW, shot(jv).getPixel(320, 160));

        tapMenu(jv, 320, 160).findViewById(R.id.tv_remove).performClick();
        // With the top photo removed, (100,100) in the top cell shows the empty placeholder
        // colour.
        assertColor(EMPTY, shot(jv).getPixel(100, 100));
    }

    @Test
    public void templateCellTurnsWithTwoFingers() throws Exception {
        TemplateJigsawActivity t = (TemplateJigsawActivity) openCollage(1, red);
        JigsawView jv = jigsawView(t);
        // (116,8) lies just inside the fitted photo's top-left corner, whose left edge is at x =
        // 106.7.
        assertColor(Color.RED, shot(jv).getPixel(116, 8));
        // Two fingers turning 45 degrees without spreading turn the photo, baring the cell's corner.
        twoFingers(jv, 320, 160, 200, 200, 45);
        assertColor(Color.WHITE, shot(jv).getPixel(116, 8));
    }

    @Test
    public void filterScreenPreviewHasTheCellPhotoSize() throws Exception {
        // At 1600x1200 the photo is larger than the cell, so the cell holds a shrunk copy and the
        // filter screen must scale its preview.
        File big = writePhoto(new File(red.getParentFile(), "big.jpg"), Color.RED, 1600, 1200);
        TemplateJigsawActivity t = (TemplateJigsawActivity) openCollage(1, big);
        // The cell holds the photo shrunk to 640x480; the screen decodes it at 800x600 and scales it.
        tapMenu(jigsawView(t), 320, 160).findViewById(R.id.tv_filter).performClick();
        Intent filter = lastStarted(t);
        JigsawFilterActivity fa = Robolectric.buildActivity(JigsawFilterActivity.class, filter).setup().get();
        Bitmap preview = fa.getFilterPreviewBitmap();
        // The preview must match the width and height extras of the intent, not the decoded size
        // of the file.
        assertEquals(filter.getIntExtra("param_key_image_width", 0), preview.getWidth());
        assertEquals(filter.getIntExtra("param_key_image_height", 0), preview.getHeight());
    }

    @Test
    public void templatePanelsBorderBackgroundFilterFitStickerText() throws Exception {
        TemplateJigsawActivity t = (TemplateJigsawActivity) openCollage(1, red);
        JigsawView jv = jigsawView(t);

        // Opening a panel commits a fragment, so idle() runs before its widgets are read.
        t.findViewById(R.id.rb_boarder).performClick();
        idle();
        // The gap slider starts at 5.
        assertEquals(5, ((SeekBar) t.findViewById(R.id.sb_block_scale)).getProgress());
        // Photo corner slider at full rounds the photo's corners; the cell corner slider at full
        // cuts the (empty) cell's corners round.
        assertColor(Color.RED, shot(jv).getPixel(116, 8));
        ((SeekBar) t.findViewById(R.id.sb_image_round)).setProgress(100);
        Bitmap s = shot(jv);
        // A full photo-corner radius cuts the corner at (116,8) to white while the middle of the
        // left edge at (116,160) stays red.
        assertColor(Color.WHITE, s.getPixel(116, 8));
        assertColor(Color.RED, s.getPixel(116, 160));
        ((SeekBar) t.findViewById(R.id.sb_image_round)).setProgress(0);
        ((SeekBar) t.findViewById(R.id.sb_rect_round)).setProgress(100);
        s = shot(jv);
        // (14,334) is near the top-left corner of the bottom cell, which starts at y = 320; its
        // rounded corner shows white while its middle keeps the placeholder colour.
        assertColor(Color.WHITE, s.getPixel(14, 334));
        assertColor(EMPTY, s.getPixel(160, 480));
        // Gap slider at full: each cell shrinks to its smallest size (half) about its centre.
        ((SeekBar) t.findViewById(R.id.sb_block_scale)).setProgress(100);
        s = shot(jv);
        assertColor(Color.WHITE, s.getPixel(150, 160));
        assertColor(Color.RED, s.getPixel(320, 160));

        // Background: the colour category, then a colour from the pad.
        t.findViewById(R.id.rb_background).performClick();
        idle();
        HListView cates = (HListView) t.findViewById(R.id.lv_cates);
        // The category is found by its value rather than a fixed position; every entry with that
        // value gets a click.
        for (int i = 0; i < cates.getAdapter().getCount(); i++) {
            if (((BackgroundCategory) cates.getAdapter().getItem(i)).getBackgroundCategory() == 0) {
                cates.performItemClick(null, i, i);
            }
        }
        idle();
        View pad = t.findViewById(R.id.grid_color_pick);
        shot(pad); // the pad shows its colours
        // A touch down at the pad's centre picks whatever colour is drawn there; the test asserts
        // only that it is opaque and not white.
        touch(pad, MotionEvent.ACTION_DOWN, pad.getWidth() / 2f, pad.getHeight() / 2f, 0);
        // (5,5) lies in the margin outside the cells, where the chosen background shows.
        int colour = shot(jv).getPixel(5, 5);
        assertNotEquals(Color.WHITE, colour);
        assertEquals(0xff, Color.alpha(colour));

        // Filter all: the list shows; a filter ends on its error path and the cells keep their photos.
        t.findViewById(R.id.rb_filter).performClick();
        idle();
        HListView filters = (HListView) t.findViewById(R.id.hlv_filters);
        // Item 1 is taken since it is known to end on the error path; the photo at (320,160) must
        // still be red afterwards.
        filters.performItemClick(null, 1, filters.getAdapter().getItemId(1));
        idle();
        assertColor(Color.RED, shot(jv).getPixel(320, 160));

        // Fit toggle: centre crop fills the whole cell, a second tap fits the photo again.
        t.findViewById(R.id.rb_boarder).performClick();
        idle();
        ((SeekBar) t.findViewById(R.id.sb_block_scale)).setProgress(0);
        assertColor(colour, shot(jv).getPixel(5, 160));
        // Each tap on ib_reset flips between centre crop, which covers x = 5 with red, and
        // fitting, which bares it again.
        t.findViewById(R.id.ib_reset).performClick();
        assertColor(Color.RED, shot(jv).getPixel(5, 160));
        t.findViewById(R.id.ib_reset).performClick();
        assertColor(colour, shot(jv).getPixel(5, 160));

        t.findViewById(R.id.ib_sticker).performClick();
        // Sticker and text buttons each start their own screen, read back by class name.
        assertEquals(StickersActivity.class.getName(), lastStarted(t).getComponent().getClassName());
        ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        t.findViewById(R.id.ib_text).performClick();
        assertEquals(TextEditActivity.class.getName(), lastStarted(t).getComponent().getClassName());
    }

    @Test
    public void freeCollagePlacesPhotosGesturesMenuAdjustmentAndAdd() throws Exception {
        // Layout 0 with two photos opens the free collage; its view is the first child of the
        // R.id.jl container.
        FreeJigsawActivity f = (FreeJigsawActivity) openCollage(0, red, blue);
        FreeImageView fv = (FreeImageView) ((ViewGroup) f.findViewById(R.id.jl)).getChildAt(0);
        // Two photos: the first in the upper-right box, the second in the lower-left box.
        Bitmap s = shot(fv);
        assertColor(Color.RED, s.getPixel(442, 198));
        assertColor(Color.BLUE, s.getPixel(198, 442));

        // Dragging from red's sample point by (50,60) moves the red photo right and down, leaving
        // (330,60), once covered, bare.
        drag(fv, 442, 198, 492, 258);
        s = shot(fv);
        assertColor(Color.RED, s.getPixel(600, 330));
        assertColor(Color.WHITE, s.getPixel(330, 60));
        // Pinch doubles the blue photo; two fingers turning 45 degrees turn it as much.
        float[] before = corners(fv);
        twoFingers(fv, 220, 442, 200, 400, 0);
        float[] after = corners(fv);
        // Doubling the scale doubles the top edge's length, within 4 px.
        assertEquals(2 * dist(before), dist(after), 4);
        twoFingers(fv, 220, 442, 200, 200, 45);
        // A clockwise turn raises the screen angle of the top edge by 45 degrees, within 1.
        assertEquals(angle(after) + 45, angle(corners(fv)), 1);

        // Menu on the blue photo: album replaces it, remove drops it.
        tapMenu(fv, 198, 442).findViewById(R.id.tv_album).performClick();
        Intent album = lastStarted(f);
        ImagePickActivity picker = Robolectric.buildActivity(ImagePickActivity.class, album).setup().get();
        picker.onImageSelected(media(green), null);
        shadowOf(f).receiveResult(album, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The replacement is decoded off the main thread, so the box is polled until green.
        waitFor(() -> near(Color.GREEN, shot(fv).getPixel(198, 442)));
        tapMenu(fv, 198, 442).findViewById(R.id.tv_adjust).performClick();
        assertEquals(ImageAjustActivity.class.getName(), lastStarted(f).getComponent().getClassName());
        tapMenu(fv, 198, 442).findViewById(R.id.tv_filter).performClick();
        assertEquals(JigsawFilterActivity.class.getName(), lastStarted(f).getComponent().getClassName());
        tapMenu(fv, 198, 442).findViewById(R.id.tv_remove).performClick();
        // Removing leaves only the red photo, and the blue box's spot turns white.
        assertEquals(1, fv.getFreeImageCount());
        assertColor(Color.WHITE, shot(fv).getPixel(198, 442));

        // Adjustment: border width, border colour from the pad, corner round.
        int redAlone = count(shot(fv), Color.RED);
        f.findViewById(R.id.rb_adjustment).performClick();
        idle();
        // Disabled while the border width is still at its start; the width is set before the
        // button is clicked.
        assertFalse(f.findViewById(R.id.ib_boarder_color).isEnabled());
        ((SeekBar) f.findViewById(R.id.sb_boarder)).setProgress(30);
        f.findViewById(R.id.ib_boarder_color).performClick();
        idle();
        View pad = f.findViewById(R.id.grid_color_pick);
        shot(pad);
        touch(pad, MotionEvent.ACTION_DOWN, pad.getWidth() / 2f, pad.getHeight() / 2f, 0);
        // The colour the view holds is read back, since the pad's colour at its centre is not
        // known here.
        int border = fv.getBoarderColor();
        assertNotEquals(Color.WHITE, border);
        assertTrue(count(shot(fv), border) > 10000); // a 30 px frame round the photo
        int redFramed = count(shot(fv), Color.RED);
        // The frame leaves fewer red pixels than the bare photo had.
        assertTrue(redFramed < redAlone);
        // Back closes the colour pad so the corner slider in the adjustment panel can be reached.
        f.onBackPressed();
        idle();
        ((SeekBar) f.findViewById(R.id.sb_round_corner)).setProgress(100);
        assertTrue(count(shot(fv), Color.RED) < redFramed - 5000); // the corners are cut

        // Add: a new photo goes into the centre third; a tenth is refused with the count message.
        while (fv.getFreeImageCount() < 9) {
            // Captured each round as a final copy, as the lambda below cannot read a changing
            // variable.
            int count = fv.getFreeImageCount();
            shadowOf(f).clickMenuItem(R.id.action_add);
            Intent add = lastStarted(f);
            ImagePickActivity one = Robolectric.buildActivity(ImagePickActivity.class, add).setup().get();
            one.onImageSelected(media(blue), null);
            shadowOf(f).receiveResult(add, Activity.RESULT_OK, shadowOf(one).getResultIntent());
            // Each pick is placed off the main thread, so the count is polled to rise by exactly
            // one.
            waitFor(() -> fv.getFreeImageCount() == count + 1);
        }
        // The last photo added is blue and sits over the view's centre, inside the centre third.
        assertColor(Color.BLUE, shot(fv).getPixel(320, 320));
        shadowOf(f).clickMenuItem(R.id.action_add);
        // At 9 photos the add item only shows the count message, and lastStarted then finds no new
        // intent.
        assertEquals(f.getString(R.string.free_jigsaw_image_over_count, 9), ShadowToast.getTextOfLatestToast());
        assertEquals(null, lastStarted(f));
    }

    @Test
    public void saveWritesResultJpegToSavePathAndMediaStoreThenShareMenu() throws Exception {
        // The result side in pixels, from the app's preference; saved images are size by size.
        int size = ApplicationPreference.getResultResolution(RuntimeEnvironment.getApplication()).getWidth();
        TemplateJigsawActivity t = (TemplateJigsawActivity) openCollage(1, red);
        Bitmap saved = save(t, size);
        // (size/2, size/4) is the centre of the top cell in the saved image.
        assertColor(Color.RED, saved.getPixel(size / 2, size / 4));
        assertColor(Color.WHITE, saved.getPixel(size / 6, size * 3 / 4)); // no placeholder
        assertColor(Color.WHITE, saved.getPixel(size / 2, size * 3 / 4)); // no "+"
        t.onBackPressed(); // back to editing: the empty cell shows its placeholder again
        // Back from the saved page closes the sliding menu and returns to editing.
        assertFalse(t.getSlidingMenu().isMenuShowing());
        assertColor(EMPTY, shot(jigsawView(t)).getPixel(100, 420));

        FreeJigsawActivity f = (FreeJigsawActivity) openCollage(0, blue);
        saved = save(f, size);
        // The single free photo is placed over the centre, while the corner (5,5) keeps the white
        // background.
        assertColor(Color.BLUE, saved.getPixel(size / 2, size / 2));
        assertColor(Color.WHITE, saved.getPixel(5, 5));
    }

    @Test
    public void leaveStepsOutThenAsksThenReturnsToPickerWithPhotos() throws Exception {
        TemplateJigsawActivity t = (TemplateJigsawActivity) openCollage(1, red, blue);
        JigsawView jv = jigsawView(t);
        // The first backs undo one step each: switch mode, then the border panel.
        tapMenu(jv, 320, 160).findViewById(R.id.tv_switch).performClick();
        t.findViewById(R.id.rb_boarder).performClick();
        idle();
        t.onBackPressed();
        // Back has ended switch mode but left the panel fragment in place.
        assertEquals(JigsawView.JigsawState.NORMAL, jv.getJigsawState());
        assertNotNull(t.getFragmentManager().findFragmentById(R.id.frame_content));
        t.onBackPressed();
        idle();
        // A second back removes the panel fragment.
        assertEquals(null, t.getFragmentManager().findFragmentById(R.id.frame_content));
        // A third back, with nothing left to close, asks before leaving.
        Intent picker = confirmLeave(t);
        assertEquals(2, picker.getIntExtra("param_key_max_count", 0));
        assertEquals(1, ((AbsJigsawData) picker.getSerializableExtra("param_key_template")).getId());
        assertEquals(TemplateJigsawActivity.class.getName(), picker.getStringExtra("param_key_target_activity_name"));
        // Both chosen photos go back to the picker so it can reopen with them selected.
        assertEquals(2, ((List<?>) picker.getSerializableExtra("param_key_selected_media")).size());

        FreeJigsawActivity f = (FreeJigsawActivity) openCollage(0, red, blue, green);
        picker = confirmLeave(f);
        // The free collage sends the picker back with its limit of 9 and the three photos.
        assertEquals(9, picker.getIntExtra("param_key_max_count", 0));
        assertEquals(FreeJigsawActivity.class.getName(), picker.getStringExtra("param_key_target_activity_name"));
        assertEquals(3, ((List<?>) picker.getSerializableExtra("param_key_selected_media")).size());
        // The picker opens again in multi mode with those photos chosen.
        ImagePickActivity again = Robolectric.buildActivity(ImagePickActivity.class, picker).setup().get();
        again.findViewById(R.id.btn_image_select_confirmed).performClick();
        // Confirming with the photos already chosen starts the free collage again with all three.
        Intent reopened = lastStarted(again);
        assertEquals(FreeJigsawActivity.class.getName(), reopened.getComponent().getClassName());
        assertEquals(3, ((List<?>) reopened.getSerializableExtra("param_key_images")).size());
    }

    // ---- the user's steps ----

    private JigsawPickActivity openPick() {
        // A fresh home screen is built on each call, so each collage starts from the collage
        // button.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.tv_collage).performClick();
        Intent intent = lastStarted(home);
        return Robolectric.buildActivity(JigsawPickActivity.class, intent).setup().get();
    }

    private static Intent tapLayout(JigsawPickActivity pick, int position) {
        GridView grid = (GridView) pick.findViewById(R.id.gv_jigsaw);
        // Returns the last intent the pick screen started, with any earlier ones drained.
        grid.performItemClick(grid.getChildAt(position), position, grid.getAdapter().getItemId(position));
        return lastStarted(pick);
    }

    /** Layout at grid position, photos picked in the multi picker and confirmed: the collage screen, loaded. */
    private Activity openCollage(int position, File... photos) throws Exception {
        // The picker is built from the intent the chosen layout started, so it has that layout's
        // limit and target.
        ImagePickActivity picker = Robolectric.buildActivity(ImagePickActivity.class, tapLayout(openPick(), position)).setup().get();
        for (File f : photos) {
            // Each file is selected in the order given, which is the order the collage places
            // them.
            picker.onImageSelected(media(f), null);
        }
        picker.findViewById(R.id.btn_image_select_confirmed).performClick();
        Intent next = lastStarted(picker);
        // The class is taken from the intent's component, so one helper opens either collage
        // screen.
        Activity a = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        if (a instanceof TemplateJigsawActivity) {
            // The template screen is ready once its view has a template set.
            waitFor(() -> jigsawView(a).getJigsawTemplate() != null);
        } else {
            FreeImageView fv = (FreeImageView) ((ViewGroup) a.findViewById(R.id.jl)).getChildAt(0);
            // The free screen is ready once every photo is placed and the latest dialog is gone;
            // getLatestDialog() is dereferenced, so a dialog must have been shown by then.
            waitFor(() -> fv.getFreeImageCount() == photos.length && !ShadowDialog.getLatestDialog().isShowing());
        }
        return a;
    }

    private Bitmap save(OperationActivity a, int size) throws Exception {
        // The folder the app's preference names for saved images; the new row's file must lie in
        // it.
        File dir = new File(ApplicationPreference.getSavePath(a));
        // Rows before saving, so the new row is found by index and each save must add exactly one.
        int rows = media.rows.size();
        shadowOf(a).clickMenuItem(R.id.action_save);
        waitFor(() -> media.rows.size() == rows + 1);
        File file = new File(media.rows.get(rows).getAsString(MediaStore.Images.Media.DATA));
        // Canonical files are compared so relative parts or links in either path do not cause a
        // mismatch.
        assertEquals(dir.getCanonicalFile(), file.getParentFile().getCanonicalFile());
        assertTrue(a.getSlidingMenu().isMenuShowing());
        assertEquals(a.getString(R.string.saved_in_album), ShadowToast.getTextOfLatestToast());
        // The gallery button on the saved page saves once more, adding a second row while the page
        // stays open.
        a.findViewById(R.id.main_menu_gallery).performClick();
        waitFor(() -> media.rows.size() == rows + 2);
        assertTrue(a.getSlidingMenu().isMenuShowing()); // saved again, the page stays
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Decoding bounds only reads the header, enough to get the MIME type without building a
        // bitmap.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), o);
        assertEquals("image/jpeg", o.outMimeType);
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        // Both sides must equal the preference's width, so the result is square.
        assertEquals(size, saved.getWidth());
        assertEquals(size, saved.getHeight());
        return saved;
    }

    private static Intent confirmLeave(OperationActivity a) {
        // Back on a screen with nothing left to close shows the leave dialog; the screen must not
        // be finishing until the positive button is pressed.
        a.onBackPressed();
        idle();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertFalse(a.isFinishing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
        Intent picker = lastStarted(a);
        assertEquals(ImagePickActivity.class.getName(), picker.getComponent().getClassName());
        return picker;
    }

    /** The screen this activity started last; earlier starts are dropped. */
    private static Intent lastStarted(Activity a) {
        Intent last = null;
        // getNextStartedActivity removes each intent from the queue and returns null once empty,
        // so the result is null if nothing was started since the last call.
        for (Intent next; (next = shadowOf(a).getNextStartedActivity()) != null; ) {
            last = next;
        }
        return last;
    }

    private static View tapMenu(View v, float x, float y) {
        tap(v, x, y);
        // The popup is looked up as the latest one the application shadow knows, so only the menu
        // the tap just opened is checked.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        return menu.getContentView();
    }

    private static void tap(View v, float x, float y) {
        touch(v, MotionEvent.ACTION_DOWN, x, y, 0);
        // Up follows down 30 ms later at the same point, short enough to count as a tap.
        touch(v, MotionEvent.ACTION_UP, x, y, 30);
    }

    private static void drag(View v, float x0, float y0, float x1, float y1) {
        touch(v, MotionEvent.ACTION_DOWN, x0, y0, 0);
        // Four moves at quarter steps: a drag from x = 320 to 420 moves through 345, 370, 395 and
        // 420 at 10 to 40 ms, then lifts at 50 ms.
        for (int i = 1; i <= 4; i++) {
            touch(v, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 10 * i);
        }
        touch(v, MotionEvent.ACTION_UP, x1, y1, 50);
    }

    /**
     * Two fingers about (cx, cy) going from span0 to span1 apart and turning by degrees (clockwise
     * on screen). They go down a little closer, so the scale begins at span0.
     */
    private static void twoFingers(View v, float cx, float cy, float span0, float span1, float degrees) {
        // One down time is shared by every two-pointer event so they form one gesture.
        long down = SystemClock.uptimeMillis();
        touch(v, MotionEvent.ACTION_DOWN, cx - span0 * 0.4f, cy, 0);
        // 1 << 8 puts pointer index 1 into the action, as Android's pointer-index shift is 8.
        v.dispatchTouchEvent(two(down, 5, MotionEvent.ACTION_POINTER_DOWN | 1 << 8, cx, cy, span0 * 0.8f, 0));
        for (int i = 0; i <= 4; i++) {
            // Five moves, starting at span0: for 200 to 400 px and 45 degrees the spans are 200,
            // 250, 300, 350, 400 and the angles 0, 11.25, 22.5, 33.75, 45.
            v.dispatchTouchEvent(two(down, 10 + 10 * i, MotionEvent.ACTION_MOVE, cx, cy, span0 + (span1 - span0) * i / 4, degrees * i / 4));
        }
        v.dispatchTouchEvent(two(down, 60, MotionEvent.ACTION_POINTER_UP | 1 << 8, cx, cy, span1, degrees));
        // The last finger lifts at the centre with a one-pointer event.
        touch(v, MotionEvent.ACTION_UP, cx, cy, 70);
    }

    private static MotionEvent two(long down, long dt, int action, float cx, float cy, float span, float degrees) {
        double a = Math.toRadians(degrees);
        // The fingers sit half a span either side of the centre along the given angle; span 200 at
        // 0 degrees puts them at cx - 100 and cx + 100. Screen y grows down, so positive degrees
        // turn clockwise.
        float dx = (float) (Math.cos(a) * span / 2), dy = (float) (Math.sin(a) * span / 2);
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            pp[i].id = i;
            pp[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            pc[i] = new MotionEvent.PointerCoords();
            pc[i].x = i == 0 ? cx - dx : cx + dx;
            pc[i].y = i == 0 ? cy - dy : cy + dy;
            pc[i].pressure = 1;
            pc[i].size = 1;
        }
        // Meta and button states are 0, x and y precision 1, and device, edge flags, source and
        // flags are 0.
        return MotionEvent.obtain(down, down + dt, action, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static void touch(View v, int action, float x, float y, long dt) {
        long down = SystemClock.uptimeMillis();
        // A one-pointer event with no meta state, stamped dt ms after the current uptime.
        v.dispatchTouchEvent(MotionEvent.obtain(down, down + dt, action, x, y, 0));
    }

    /** The selected free photo's corners as drawn: left-top and right-top. */
    private static float[] corners(FreeImageView fv) {
        FreeImageView.FreeImage image = fv.getSelectedFreeImage();
        Bitmap b = image.getImageBitmap();
        // Top-left and top-right corners of the bitmap, as x, y pairs, before mapping through the
        // photo's matrix.
        float[] pts = {0, 0, b.getWidth(), 0};
        try {
            // The helper is a private field, so it is reached by reflection; a renamed field fails
            // the test as an AssertionError.
            java.lang.reflect.Field f = FreeImageView.FreeImage.class.getDeclaredField("mMatrixHelper");
            f.setAccessible(true);
            ((com.qualarel.zphoto.jigsaw.utils.MatrixImageGestureOperationHelper) f.get(image)).getMatrix().mapPoints(pts);
            return pts;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static float dist(float[] c) {
        // Length of the top edge: corners (0,0) and (100,100) give 141.4.
        return (float) Math.hypot(c[2] - c[0], c[3] - c[1]);
    }

    private static float angle(float[] c) {
        // Screen angle of the top edge in degrees from atan2, in the range -180 to 180; (0,0) to
        // (100,100) gives 45.
        return (float) Math.toDegrees(Math.atan2(c[3] - c[1], c[2] - c[0]));
    }

    private static JigsawView jigsawView(Activity t) {
        // The collage view is the first child of the R.id.jl container.
        return (JigsawView) ((ViewGroup) t.findViewById(R.id.jl)).getChildAt(0);
    }

    private static Bitmap shot(View v) {
        // Draws at the view's current size, so the view must already be laid out; a zero width or
        // height makes createBitmap throw.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    private static MediaData media(File f) {
        // The id is the name's hash, so the same file always gets the same id; different names can
        // still collide.
        return new MediaData(f.getName().hashCode(), f.getPath(), f.getName(), f.lastModified(), f.length());
    }

    private static File photo(String name, int color) throws Exception {
        // Photos go in a DCIM folder under external storage.
        return writePhoto(new File(new File(Environment.getExternalStorageDirectory(), "DCIM"), name), color);
    }

    private static File writePhoto(File f, int color) throws Exception {
        return writePhoto(f, color, 400, 300);
    }

    private static File writePhoto(File f, int color, int width, int height) throws Exception {
        // Creates missing folders first so the stream can be opened.
        f.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream os = new FileOutputStream(f)) {
            // Quality 100 is still lossy JPEG, which is why colours are compared with near().
            b.compress(Bitmap.CompressFormat.JPEG, 100, os);
        }
        return f;
    }

    /** JPEG and filtering leave a few levels off in each channel. */
    private static void assertColor(int expected, int actual) {
        // The message shows both colours as eight hex digits, alpha first.
        assertTrue(String.format("expected %08x, was %08x", expected, actual), near(expected, actual));
    }

    private static int count(Bitmap b, int color) {
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                // Every pixel is tested with near(), so the count includes shades within the
                // tolerance.
                n += near(color, b.getPixel(x, y)) ? 1 : 0;
            }
        }
        return n;
    }

    private static boolean near(int expected, int actual) {
        for (int shift = 0; shift <= 24; shift += 8) {
            // Each of the four bytes, alpha included, may differ by at most 6: 0xffff0000 and
            // 0xfffa0505 differ by 5 per channel and match, while 0xfff70000 differs by 8 in red
            // and does not.
            if (Math.abs(((expected >>> shift) & 0xff) - ((actual >>> shift) & 0xff)) > 6) {
                return false;
            }
        }
        return true;
    }

    private static void idle() {
        // Runs everything now queued on the main looper, including what runs after it is posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets worker threads finish and the main looper run what they posted. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 250 rounds of 20 ms, about five seconds, before giving up.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        // One last idle and check, so a timeout fails as an assertion rather than silently.
        idle();
        assertTrue(done.getAsBoolean());
    }

    /**
     * The device's media store for these tests: it keeps each inserted image row, and scans a file
     * (as Android does for a camera's file:// output) into a content Uri.
     */
    public static class MediaRows extends ContentProvider {
        /**
         * Copies of every inserted row in insert order; save() reads the file path from the DATA
         * column.
         */
        final List<ContentValues> rows = new ArrayList<>();
        /**
         * Last file passed to call(), whatever the method name.
         */
        File scanned;

        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            // The argument is taken as a file path for any method; the returned Bundle holds a
            // fixed content Uri under EXTRA_STREAM.
            scanned = new File(arg);
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1000));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The values are copied so later changes by the caller do not alter the stored row;
            // the returned id is the row's 1-based position.
            rows.add(new ContentValues(values));
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Always empty, with the asked-for columns or just _id when none are asked for.
            return new android.database.MatrixCursor(p == null ? new String[] {"_id"} : p);
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri is reported as a JPEG.
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            // Nothing is ever deleted; zero rows are reported.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            // Rows are never changed; zero rows are reported.
            return 0;
        }
    }
}
