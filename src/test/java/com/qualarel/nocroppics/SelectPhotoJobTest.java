/*
 * Robolectric tests of the photo picker that feeds the multi-photo editor. Setup puts twelve
 * photos in three folders into the media store and records them in the order the grid is expected
 * to show. Tests tap grid cells, read each cell's order badge through reflection, and check the
 * visibility of the Next button and the limit bar. The first test also checks the list of photos
 * handed to the editor. The second covers switching albums, keeping picks across folders, and how
 * delete and back clear a selection before closing.
 */
package com.qualarel.nocroppics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.qualarel.nocroppics.activitys.MainActivity;
import com.qualarel.nocroppics.activitys.NewMuchPhotoEditActivity;
import com.qualarel.nocroppics.activitys.SelectPhotoActivity;
import com.qualarel.nocroppics.bean.PhotoType;
import com.qualarel.nocroppics.views.PhotoSelectorViews;

import butterknife.internal.DebouncingOnClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Job 4: picking photos for the multi-photo editor, from home's select button. */
@RunWith(RobolectricTestRunner.class)
public class SelectPhotoJobTest {

    private DeviceMediaStore media;
    /** Newest first: 9 camera photos, 2 in Travel (the newest of all), 1 in Old. */
    private final List<File> newestFirst = new ArrayList<>();

    @Before
    public void photosOnTheDevice() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // ButterKnife lets one click through until a post re-opens it; a post left by an earlier
        // test dies with that test's looper.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // Written before any activity is built, so screens that read this flag when they start see
        // it set.
        RuntimeEnvironment.getApplication().getSharedPreferences("create_icon", 0).edit().putBoolean("message", true).commit();
        media = DeviceMediaStore.install();
        // Old has the smallest last argument and is added last to newestFirst, as a path built by
        // hand.
        media.addPhoto("Old", "old.jpg", Color.GRAY, 40, 30, 1000);
        for (int i = 0; i < 9; i++) {
            // Inserting at index 0 puts c8 (2008) first in the camera group; the red levels 0 to
            // 160 keep the files distinct.
            newestFirst.add(0, media.addPhoto("DCIM/Camera", "c" + i + ".jpg", Color.rgb(20 * i, 0, 0), 40, 30, 2000 + i));
        }
        newestFirst.add(0, media.addPhoto("Travel", "t1.jpg", Color.BLUE, 30, 40, 3000));
        // Final order: t2 at 0, t1 at 1, c8..c0 at 2..10, old.jpg at 11.
        newestFirst.add(0, media.addPhoto("Travel", "t2.jpg", Color.GREEN, 30, 40, 3001));
        newestFirst.add(new File(Environment.getExternalStorageDirectory(), "Old/old.jpg"));
    }

    @Test
    public void pickTenInOrderAndOpenTheEditor() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.rl_main_select).performClick();
        SelectPhotoActivity select = Robolectric.buildActivity(SelectPhotoActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView grid = (RecyclerView) select.findViewById(R.id.rv_main_photo_gallery);
        // All twelve photos show, because the picker opens on the all-photos album.
        assertEquals(12, grid.getAdapter().getItemCount());
        View next = select.findViewById(R.id.tv_next);
        // Next stays hidden until at least one photo is picked.
        assertEquals(View.GONE, next.getVisibility());

        // Taps in the order 2, 0, 1, then 3..9: badges count the picks.
        int[] taps = {2, 0, 1, 3, 4, 5, 6, 7, 8, 9};
        for (int p : taps) {
            tap(grid, p);
        }
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals("1", badge(grid, 2));
        assertEquals("2", badge(grid, 0));
        assertEquals("10", badge(grid, 9));
        View limit = select.findViewById(R.id.rl_main_photo_astrict);
        // The limit bar appears once ten photos are picked.
        assertEquals(View.VISIBLE, limit.getVisibility());
        // An eleventh tap is refused: the cell gets no badge and the bar stays.
        tap(grid, 10);
        assertEquals(null, badge(grid, 10));
        assertEquals(View.VISIBLE, limit.getVisibility());
        // The slide ends with the bar on screen, at its bottom edge.
        shadowOf(Looper.getMainLooper()).idle();
        // The bar's slide is evaluated directly. The first getTransformation call at time 0 fixes
        // the start time, and a second call at start plus duration yields the final matrix. Its Y
        // translation, added to the bar's on-screen top and height, must equal the screen height
        // within half a pixel.
        Animation slide = limit.getAnimation();
        slide.initialize(limit.getWidth(), limit.getHeight(), grid.getWidth(), grid.getHeight());
        Transformation end = new Transformation();
        slide.getTransformation(0, end);
        slide.getTransformation(slide.getStartTime() + slide.getDuration(), end);
        float[] m = new float[9];
        end.getMatrix().getValues(m);
        int[] at = new int[2];
        limit.getLocationOnScreen(at);
        assertEquals(select.getResources().getDisplayMetrics().heightPixels, at[1] + limit.getHeight() + m[Matrix.MTRANS_Y], 0.5f);
        // Unpicking the first moves the later ones up and hides the limit.
        tap(grid, 2);
        assertEquals("1", badge(grid, 0));
        assertEquals(View.GONE, limit.getVisibility());
        tap(grid, 2);

        click(select, R.id.tv_next);
        Intent editor = shadowOf(select).getNextStartedActivity();
        assertEquals(NewMuchPhotoEditActivity.class.getName(), editor.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ArrayList<PhotoType> picked = (ArrayList<PhotoType>) editor.getSerializableExtra("much_edit_photo");
        // Grid positions in pick order, mapped through newestFirst: t2, t1, c7..c1, then c8 last
        // because it was picked again.
        int[] order = {0, 1, 3, 4, 5, 6, 7, 8, 9, 2};
        assertEquals(order.length, picked.size());
        for (int i = 0; i < order.length; i++) {
            assertEquals(newestFirst.get(order[i]).getAbsolutePath(), picked.get(i).getPath());
        }
    }

    @Test
    public void albumListSwitchesFoldersAndDeleteClearsThenCloses() {
        SelectPhotoActivity select = Robolectric.buildActivity(SelectPhotoActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) select.findViewById(R.id.rv_main_photo_gallery);
        RecyclerView albums = (RecyclerView) select.findViewById(R.id.rv_main_photo_category);
        click(select, R.id.rv_main_photo_cate);
        assertEquals(View.VISIBLE, albums.getVisibility());
        idle();
        // All photos, then the folders, newest first.
        String[] names = {select.getString(R.string.select_gallery), "Travel", "Camera", "Old"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) row(albums, i).findViewById(R.id.tv_category_name)).getText().toString());
        }
        // t2 is picked in the all-photos grid and then found with badge 1 at Travel's position 0,
        // so picks survive a folder switch.
        tap(grid, 0);
        row(albums, 1).performClick();
        idle();
        assertEquals(View.GONE, albums.getVisibility());
        assertEquals("Travel", ((TextView) select.findViewById(R.id.tv_main_photo_name)).getText().toString());
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("1", badge(grid, 0));

        // Delete with a selection only clears it; a later delete with nothing picked closes the
        // screen.
        click(select, R.id.iv_main_delete);
        assertEquals(null, badge(grid, 0));
        assertEquals(View.GONE, select.findViewById(R.id.tv_next).getVisibility());
        assertFalse(select.isFinishing());
        // Back with a selection only clears it.
        tap(grid, 1);
        // Back behaves like delete: it clears the pick and leaves the screen open.
        select.onBackPressed();
        idle();
        assertEquals(null, badge(grid, 1));
        assertFalse(select.isFinishing());
        click(select, R.id.iv_main_delete);
        assertTrue(select.isFinishing());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(SelectPhotoActivity select, int id) {
        select.findViewById(id).performClick();
        idle();
    }

    /**
     * No scrolling here, so only rows already laid out can be used; any other position gives a
     * null holder.
     */
    private static View row(RecyclerView list, int position) {
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tap(RecyclerView grid, int position) {
        row(grid, position).performClick();
        idle();
    }

    /** The order number the cell's badge draws, or null when the cell is not picked. */
    private static String badge(RecyclerView grid, int position) {
        PhotoSelectorViews badge = row(grid, position).findViewById(R.id.psv_local_photo);
        // Reads the badge view's private isSelected and mText fields.
        boolean picked = ReflectionHelpers.getField(badge, "isSelected");
        return picked ? ReflectionHelpers.getField(badge, "mText") : null;
    }
}
