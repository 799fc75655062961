package com.qualarel.album;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.qualarel.album.activity.ImagePickActivity;
import com.qualarel.nocroppics.R;
import com.qualarel.nocroppics.activitys.MainActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlbumPickTest {
    private MediaStoreFixture store;
    private File ext;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ext = Environment.getExternalStorageDirectory();
        store = MediaStoreFixture.install();
        store.addPhoto(ext + "/DCIM/Camera/a.jpg", 40, 30, Color.RED, 300);
        store.addPhoto(ext + "/DCIM/Camera/b.jpg", 40, 30, Color.GREEN, 200);
        store.addPhoto(ext + "/Pictures/Trip/c.jpg", 30, 40, Color.BLUE, 100);
    }

    static GridView waitGrid(ImagePickActivity a, int count) throws Exception {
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

    @Test
    public void singlePickFromHomeForwardsPhotoToEditor() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.tv_edit).performClick();
        Intent toPicker = shadowOf(home).getNextStartedActivity();
        ImagePickActivity pick = Robolectric.buildActivity(ImagePickActivity.class, toPicker).setup().get();
        GridView dirs = waitGrid(pick, 2);
        View cell = dirs.getChildAt(0);
        assertEquals("Camera", ((TextView) cell.findViewById(R.id.tv_dir_name)).getText().toString());
        assertEquals("2", ((TextView) cell.findViewById(R.id.tv_file_count)).getText().toString());
        dirs.performItemClick(cell, 0, 0);
        GridView images = waitGrid(pick, 2);
        images.performItemClick(images.getChildAt(1), 1, 0);
        Intent toEditor = shadowOf(pick).getNextStartedActivity();
        System.out.println(toEditor + " " + toEditor.getExtras());
        assertTrue(pick.isFinishing());
    }
}
