/*
 * Robolectric tests drive the multi-photo editor end to end, from picking two photos in the
 * selector to saving JPEGs and leaving. openEditor passes the selector's started Intent to the
 * editor and polls the main looper until every page's photo layer has a child. Tests then act
 * through click, row, drag and pickColour, each ending in idle() so posted work runs. Results are
 * read by drawing views into bitmaps and comparing colours within a per-channel tolerance, and
 * through private fields of the page fragments read by reflection. photos() must have filled the
 * media store before openEditor runs.
 */
package com.qualarel.nocroppics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.qualarel.filter.opengl.OpenGLImageAdjustFilter;
import com.qualarel.nocroppics.activitys.NewMuchPhotoEditActivity;
import com.qualarel.nocroppics.activitys.SelectPhotoActivity;
import com.qualarel.nocroppics.activitys.ShareActivity;
import com.qualarel.nocroppics.adpater.ColorAdapter;
import com.qualarel.nocroppics.fragments.OnePhotoEditFragment;

import butterknife.internal.DebouncingOnClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Job 5: the multi-photo editor, opened from the picker. */
@RunWith(RobolectricTestRunner.class)
public class MuchPhotoEditJobTest {

    /**
     * Media store installed fresh for each test; it also maps the Uris the editor saves back to
     * file paths.
     */
    private DeviceMediaStore media;

    @Before
    public void photos() throws Exception {
        // External storage reports mounted before the media store is installed and the photos are
        // added under it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // ButterKnife lets one click through until a post re-opens it; a post left by an earlier
        // test dies with that test's looper.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        media = DeviceMediaStore.install();
        // One solid-colour photo of each shape: wide red (400x200) and tall blue (200x400), the
        // tall one with the larger last argument.
        media.addPhoto("DCIM/Camera", "wide.jpg", Color.RED, 400, 200, 2000);
        media.addPhoto("DCIM/Camera", "tall.jpg", Color.BLUE, 200, 400, 2001);
    }

    @Test
    public void colourEveryPageThenSaveJpegsAndOpenShare() throws Exception {
        NewMuchPhotoEditActivity editor = openEditor();
        List<OnePhotoEditFragment> pages = pages(editor);
        assertEquals(2, pages.size());
        int[] photo = {Color.RED, Color.BLUE};
        for (int i = 0; i < 2; i++) {
            Bitmap shot = shot(pages.get(i).getView());
            // Each page is drawn square, and its centre shows that page's photo; photo[] follows
            // the pick order set in openEditor.
            assertEquals(shot.getWidth(), shot.getHeight());
            assertNear(photo[i], shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2));
        }

        // No page is being edited on its own, so colour row 14 is expected on the band of every
        // page.
        int green = pickColour(editor, 14);
        for (int i = 0; i < 2; i++) {
            assertNear(green, cornerOf(pages.get(i)));
            // Point (136,136) is expected to lie inside each page's photo, so the new colour
            // reaches only the band around it.
            assertNear(photo[i], shot(pages.get(i).getView()).getPixel(136, 136));
        }

        click(editor, R.id.tv_much_next);
        Intent share = null;
        // Saving finishes off the main looper, so the loop sleeps for real and runs what gets
        // posted, up to 500 x 10 ms, until the editor starts its next activity.
        for (int i = 0; i < 500 && share == null; i++) {
            Thread.sleep(10);
            idle();
            share = shadowOf(editor).getNextStartedActivity();
        }
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra("saveUri");
        assertEquals(2, uris.size());
        List<Integer> centres = new ArrayList<>();
        for (Uri uri : uris) {
            File file = new File(media.pathOf(uri));
            // Canonical paths are compared, so a relative or linked INKPIC_PATH still matches the
            // saved file's folder.
            assertEquals(new File(Constants.INKPIC_PATH).getCanonicalPath(), file.getParentFile().getCanonicalPath());
            assertTrue(file.getName().endsWith(".jpg"));
            Bitmap saved = BitmapFactory.decodeFile(file.getPath());
            // Output is 1080x1080 whatever the photo's shape; (10,10) lies in the colour band.
            assertEquals(1080, saved.getWidth());
            assertEquals(1080, saved.getHeight());
            assertNear(green, saved.getPixel(10, 10));
            centres.add(saved.getPixel(540, 540));
        }
        // The wide photo fills the middle band, the tall one the middle column.
        Bitmap first = BitmapFactory.decodeFile(media.pathOf(uris.get(0)));
        // The order of the Uris is not fixed, so the centre colour shows whether the first file
        // holds the wide photo. With a 2:1 photo scaled into 1080, the band spans y 270 to 810:
        // (60,540) is red in the wide file but green beside the tall column, and (540,60) is green
        // above the band but blue in the column.
        boolean wideFirst = isNear(Color.RED, centres.get(0));
        assertNear(wideFirst ? Color.BLUE : Color.RED, centres.get(1));
        assertNear(wideFirst ? Color.RED : green, first.getPixel(60, 540));
        assertNear(wideFirst ? green : Color.BLUE, first.getPixel(540, 60));
        // Once saved, back leaves without asking.
        click(editor, R.id.iv_much_back);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void singleModeEditsOnePageDoneKeepsBackReverts() throws Exception {
        NewMuchPhotoEditActivity editor = openEditor();
        List<OnePhotoEditFragment> pages = pages(editor);
        int green = pickColour(editor, 14);
        View adjustTab = editor.findViewById(R.id.tv_edit_two_adjust);
        // The adjust tab stays hidden while edits apply to all pages.
        assertEquals(View.GONE, adjustTab.getVisibility());

        // A filter ends on its own error path (hidden filter settings): the pages stay as they are.
        click(editor, R.id.tv_edit_two_filter);
        Bitmap before = shot(pages.get(0).getView());
        // Filter row 2 is tapped; both the unchanged pixel and the absence of any dialog are
        // checked.
        row((RecyclerView) editor.findViewById(R.id.filterListView), 2).performClick();
        idle();
        assertNear(before.getPixel(136, 136), shot(pages.get(0).getView()).getPixel(136, 136));
        assertEquals(null, ShadowDialog.getLatestDialog());

        // Tapping a page's edit area switches to single mode: the done bar and the adjust tab
        // appear.
        pages.get(0).getView().findViewById(R.id.rl_edit).performClick();
        idle();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.rl_much_top_done).getVisibility());
        assertEquals(View.VISIBLE, adjustTab.getVisibility());
        // Row 19 goes to page 0 alone; page 1 keeps the green from before.
        int orange = pickColour(editor, 19);
        assertNear(orange, cornerOf(pages.get(0)));
        assertNear(green, cornerOf(pages.get(1)));
        // The first child of the photo layer is the photo view that drags move.
        View photo0 = ((ViewGroup) pages.get(0).getView().findViewById(R.id.watermark_grand)).getChildAt(0);
        // The drag is 100 px down; the looser bound of 50 allows for touch handling that moves
        // less than the raw delta.
        drag(photo0, 0, 100);
        float keptY = photo0.getTranslationY();
        assertTrue(keptY > 50);
        // Done keeps orange and keptY as the state to return to and restores the all-pages top
        // bar.
        click(editor, R.id.tv_much_done);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.rl_much_top).getVisibility());
        assertEquals(View.GONE, adjustTab.getVisibility());
        assertNear(orange, cornerOf(pages.get(0)));

        // Second visit: colour, move and adjust, then back puts the kept state back.
        pages.get(0).getView().findViewById(R.id.rl_edit).performClick();
        idle();
        int purple = pickColour(editor, 7);
        assertNear(purple, cornerOf(pages.get(0)));
        // The second visit moves the photo 80 px right, so the revert below can be checked on the
        // X axis as well.
        drag(photo0, 80, 0);
        click(editor, R.id.tv_edit_two_adjust);
        // An adjustment runs the page's own filter path and returns the photo unchanged here
        // (no OpenGL): only this page takes it, with its waiting dialog shown and dismissed.
        drag(editor.findViewById(R.id.sb_adjust), 60, 0);
        Dialog waiting = null;
        // The loop waits for the page's dialog to be created and then dismissed, again capped at
        // 500 x 10 ms.
        for (int i = 0; i < 500 && (waiting == null || waiting.isShowing()); i++) {
            Thread.sleep(10);
            idle();
            waiting = ReflectionHelpers.getField(pages.get(0), "mWaitingDialog");
        }
        assertTrue(waiting != null && !waiting.isShowing());
        assertTrue(ReflectionHelpers.getField(pages.get(0), "mNewFilter") instanceof OpenGLImageAdjustFilter);
        // The adjustment filter is set on page 0 only; page 1's field stays null.
        assertEquals(null, ReflectionHelpers.getField(pages.get(1), "mNewFilter"));
        // Back in single mode brings back what the first Done kept: orange, keptY, and an X
        // translation of 0.
        click(editor, R.id.iv_much_back_done);
        assertNear(orange, cornerOf(pages.get(0)));
        assertEquals(keptY, photo0.getTranslationY(), 0.01f);
        assertEquals(0f, photo0.getTranslationX(), 0.01f);

        // Leaving with unsaved changes asks first; "No" stays.
        click(editor, R.id.iv_much_back);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(editor.isFinishing());
        click(editor, R.id.iv_much_back);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(editor.isFinishing());
    }

    /**
     * Opens the colour tab, brings the row into view, taps it and returns the adapter's colour for
     * that position. Assertions then compare against the colour the editor was given, not a
     * hard-coded value.
     */
    private static int pickColour(NewMuchPhotoEditActivity editor, int position) {
        click(editor, R.id.tv_edit_two_color);
        RecyclerView colours = (RecyclerView) editor.findViewById(R.id.rv_color);
        row(colours, position).performClick();
        idle();
        return ((ColorAdapter) colours.getAdapter()).getColors(position);
    }

    /** A point of the page's square outside both photos (the colour band). */
    private static int cornerOf(OnePhotoEditFragment page) {
        // Draws the square container and samples (4,4), near the top-left corner where neither
        // photo reaches.
        return shot(page.getView().findViewById(R.id.watermark_grand_grand)).getPixel(4, 4);
    }

    /**
     * Builds a full touch gesture inside the view. It goes down at a quarter of the width and
     * height, moves halfway and then fully at 50 ms steps, and lifts at the target. For example,
     * dy = 100 gives moves at +50 and +100.
     */
    private static void drag(View v, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 4f, y = v.getHeight() / 4f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle();
    }

    /**
     * Each RGB channel must differ by at most 11, and the actual pixel must be fully opaque. This
     * absorbs JPEG and scaling error: 0xFF0AF505 is near 0xFF00FF00 (diffs 10, 10, 5).
     */
    private static boolean isNear(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 12 && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12 && Color.alpha(actual) == 255;
    }

    private static void assertNear(int expected, int actual) {
        // The failure message shows both colours in hex.
        assertTrue(Integer.toHexString(expected) + " != " + Integer.toHexString(actual), isNear(expected, actual));
    }

    private static Bitmap shot(View v) {
        // The view must already be laid out, because Bitmap.createBitmap throws on a width or
        // height of 0.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    private static void click(NewMuchPhotoEditActivity editor, int id) {
        editor.findViewById(id).performClick();
        idle();
    }

    /**
     * Idles before scrolling so pending adapter changes are laid out, then idles again so the
     * target row is bound. If the row is still not laid out, the holder lookup returns null and
     * itemView throws.
     */
    private static View row(RecyclerView list, int position) {
        idle();
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private NewMuchPhotoEditActivity openEditor() throws Exception {
        SelectPhotoActivity select = Robolectric.buildActivity(SelectPhotoActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) select.findViewById(R.id.rv_main_photo_gallery);
        idle();
        // Grid row 0 is the newer, tall photo, so tapping 1 then 0 picks wide first and tall
        // second, which gives photo[] = {RED, BLUE}.
        row(grid, 1).performClick();
        row(grid, 0).performClick();
        select.findViewById(R.id.tv_next).performClick();
        idle();
        Intent intent = shadowOf(select).getNextStartedActivity();
        NewMuchPhotoEditActivity editor = Robolectric.buildActivity(NewMuchPhotoEditActivity.class, intent).setup().get();
        // The photos decode on worker threads and report to the main looper.
        for (int i = 0; i < 500 && !loaded(editor); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(loaded(editor));
        return editor;
    }

    /**
     * An empty page list returns false, so polling does not stop before the fragments are
     * attached. Otherwise it returns true only when every page's photo layer has at least one
     * child.
     */
    private static boolean loaded(NewMuchPhotoEditActivity editor) {
        for (OnePhotoEditFragment page : pages(editor)) {
            ViewGroup layer = (ViewGroup) page.getView().findViewById(R.id.watermark_grand);
            if (layer.getChildCount() == 0) {
                return false;
            }
        }
        return !pages(editor).isEmpty();
    }

    /**
     * Keeps the fragment manager's order; the tests treat index 0 as the first picked photo.
     */
    private static List<OnePhotoEditFragment> pages(NewMuchPhotoEditActivity editor) {
        List<OnePhotoEditFragment> pages = new ArrayList<>();
        for (Fragment f : editor.getSupportFragmentManager().getFragments()) {
            if (f instanceof OnePhotoEditFragment) {
                pages.add((OnePhotoEditFragment) f);
            }
        }
        return pages;
    }

    /**
     * Runs only the tasks queued on the main looper, and does not wait for other threads; that is
     * why the polling loops also sleep.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
