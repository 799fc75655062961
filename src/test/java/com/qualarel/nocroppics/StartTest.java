/*
 * Checks that the application Robolectric builds from the manifest is MyPhotoApplication, and that
 * its static getApplication returns that same instance. It then resumes MainActivity, requires
 * that the activity did not finish itself, and requires every listed home control to be found in
 * its layout.
 */
package com.qualarel.nocroppics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.qualarel.nocroppics.activitys.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The start job: the manifest's application starts and the launcher home screen resumes. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void applicationStartsAndHomeResumesWithBoundControls() {
        // Mounted before anything reads storage, as in the other start tests.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyPhotoApplication);
        assertEquals(RuntimeEnvironment.getApplication(), MyPhotoApplication.getApplication());

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Fails if the activity called finish while it was created or resumed.
        assertFalse(home.isFinishing());
        int[] bound = {R.id.rl_all_view, R.id.rl_feedback, R.id.rl_local_ad, R.id.rl_main_select, R.id.iv_home_ins,
                R.id.iv_home_rate, R.id.iv_home_more, R.id.tv_feedback, R.id.tv_share, R.id.tv_edit,
                R.id.tv_collage, R.id.tv_store};
        for (int id : bound) {
            // The entry name is used as the failure message, so a missing view is reported by name
            // rather than by number.
            assertNotNull(home.getResources().getResourceEntryName(id), home.findViewById(id));
        }
    }
}
