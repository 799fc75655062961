/*
 * Opens ShareActivity with one saved image URI and no ad served, then drains posted main-thread
 * work so any ad callback has run. Both ad containers must then be gone, while the system share
 * control stays visible.
 */
package com.qualarel.nocroppics.activitys;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.qualarel.nocroppics.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** The share screen's native ad (NativeAd1): with no ad served, both ad slots stay hidden. */
@RunWith(RobolectricTestRunner.class)
public class ShareNativeAdTest {

    @Test
    public void withNoAdBothAdSlotsStayHidden() {
        ArrayList<Uri> saved = new ArrayList<>();
        // Nothing creates this file; only the list under the "saveUri" extra is set up.
        saved.add(Uri.parse("file:///sdcard/NCPI/saved.jpg"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putParcelableArrayListExtra("saveUri", saved);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        // Drains the main looper so ad load results posted during setup have applied their
        // visibility changes before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, share.findViewById(R.id.facebook_ad_container).getVisibility());
        assertEquals(View.GONE, share.findViewById(R.id.adView).getVisibility());
        assertEquals(View.VISIBLE, share.findViewById(R.id.share_system).getVisibility());
    }
}
