/*
 * Covers the remove-ads screen and what the no-ads flag does to a collage screen's native ad.
 * Pressing pay leaves the flag at 0 and shows a toast; close finishes after a short delay. The
 * second test builds a fresh FreeJigsawActivity before and after writing the flag. Each time it
 * reads OperationActivity's NativeAd field by reflection.
 */
package com.qualarel.zphoto.activity;

import static com.qualarel.JobHelp.photo;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;

import com.qualarel.apps.bean.MediaData;
import com.qualarel.nocroppics.R;
import com.qualarel.zphoto.ad.noadlib.util.SpUtil;
import com.qualarel.zphoto.jigsaw.activity.FreeJigsawActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Remove ads: the billing stand-in answers unpaid; the no-ads flag, set here, turns ads off. */
@RunWith(RobolectricTestRunner.class)
public class RemoveAdTest {

    @Test
    public void payIsRefusedUnpaidSoAdsStayAndCloseCloses() {
        RemoveAdActivity screen = Robolectric.buildActivity(RemoveAdActivity.class).setup().get();
        screen.findViewById(R.id.tv_paypal_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Purchase is not available", ShadowToast.getTextOfLatestToast());
        assertEquals(0, SpUtil.loadData(screen));
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.ib_close).performClick();
        // Close finishes only after a delay, so the looper is advanced 300 ms before checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(screen.isFinishing());
    }

    /**
     * Builds a collage screen on one grey photo and returns its NativeAd field, read by reflection
     * because the field is declared on OperationActivity and is not public.
     */
    private static Object nativeAdOfACollage() throws Exception {
        File photo = photo(Color.GRAY);
        ArrayList<MediaData> images = new ArrayList<MediaData>();
        images.add(new MediaData(1, photo.getPath(), "photo.png", 0, photo.length()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FreeJigsawActivity.class)
                .putExtra(FreeJigsawActivity.PARAM_KEY_IMAGES, images);
        FreeJigsawActivity collage = Robolectric.buildActivity(FreeJigsawActivity.class, intent).setup().get();
        Field nativeAd = OperationActivity.class.getDeclaredField("NativeAd");
        nativeAd.setAccessible(true);
        return nativeAd.get(collage);
    }

    @Test
    public void theNoAdsFlagStopsTheNativeAdWhereTheCodeChecksIt() throws Exception {
        assertNotNull(nativeAdOfACollage());
        // only a test sets the flag: the billing stand-in never does
        SpUtil.saveNoAdData(RuntimeEnvironment.getApplication(), 1);
        // A collage built after the flag is 1 has no native ad.
        assertNull(nativeAdOfACollage());
    }
}
