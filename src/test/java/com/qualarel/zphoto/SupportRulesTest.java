/*
 * Checks support-class rules against Robolectric's application and its real shared preferences.
 * Robolectric starts each test with empty preferences, so first reads show defaults before any
 * write. The preference tests write through the classes' setters and read back through their
 * getters; one also opens the preference file directly to pin its name and key.
 */
package com.qualarel.zphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Color;

import com.qualarel.zphoto.ad.noadlib.util.SpUtil;
import com.qualarel.zphoto.bean.Size;
import com.qualarel.zphoto.jigsaw.utils.JigsawConstants;
import com.qualarel.zphoto.manager.CustomPrefManager;
import com.qualarel.zphoto.prefs.ApplicationPreference;
import com.qualarel.zphoto.utils.NoCropUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules of the editor's support classes: Size, SharedPreferencesUtil, NoCropUtils, SpUtil. */
@RunWith(RobolectricTestRunner.class)
public class SupportRulesTest {

    /**
     * Application context shared by the tests for preference reads and writes.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** A resolution read back from prefs is a new Size that still equals the constant it was. */
    @Test
    public void savedResolutionEqualsItsConstant() {
        // With nothing saved, the getter returns the default constant object itself.
        assertSame(Constants.DEFAULT_RESOLUTION, ApplicationPreference.getResultResolution(context));

        // Second entry of the resolution list is stored and then read back.
        Size level2 = Constants.getResultResolutions()[1];
        ApplicationPreference.setResultResolution(context, level2);
        Size saved = ApplicationPreference.getResultResolution(context);

        assertNotSame(level2, saved);
        assertEquals(level2, saved);
        // Equality, hash code and the "WxH" text all follow width and height rather than identity.
        assertEquals(level2.hashCode(), saved.hashCode());
        assertEquals(level2.getWidth() + "x" + level2.getHeight(), saved.toString());
        // Collage values derived from this resolution: a border limit of 60 and an expected
        // free-image size of 700 by 700.
        assertEquals(60, JigsawConstants.getFreeImageBoarderMaxWidth(saved));
        assertEquals(new Size(700, 700), JigsawConstants.getFreeImageExpectSize(saved));
        // A height differing by one is enough to break equality.
        assertFalse(saved.equals(new Size(level2.getWidth(), level2.getHeight() + 1)));
    }

    /** loadTextPref reads three arrays: one slot per key in key order, defaults where unsaved. */
    @Test
    public void textPrefReadsOneSlotPerKey() {
        CustomPrefManager prefs = CustomPrefManager.getInstance();
        CustomPrefManager.TextPref fresh = prefs.loadTextPref();
        assertEquals(Color.WHITE, fresh.textColor);
        assertEquals(0, fresh.backgroundColor);
        assertEquals(true, fresh.hasStroke);
        assertEquals(true, fresh.hasBackGround);
        assertNull(fresh.fontName);
        assertNull(fresh.fontPath);

        // The typeface call stores name and path together; stroke is not saved here, so it keeps
        // its default true.
        prefs.saveTypeFace("Serif", "/fonts/serif.ttf");
        prefs.saveTextColor(Color.RED);
        prefs.saveTextBackgroundColor(Color.BLUE);
        prefs.saveHasTextBackground(false);
        CustomPrefManager.TextPref saved = prefs.loadTextPref();
        assertEquals(Color.RED, saved.textColor);
        assertEquals(Color.BLUE, saved.backgroundColor);
        assertEquals(true, saved.hasStroke);
        assertEquals(false, saved.hasBackGround);
        assertEquals("Serif", saved.fontName);
        assertEquals("/fonts/serif.ttf", saved.fontPath);
    }

    /** RFC 4231, test case 2 (key "Jefe"). */
    @Test
    public void hmacSha512MatchesRfc4231() {
        // Expected digest as one lowercase hex string, compared whole with the helper's output.
        assertEquals("164b7a7bfcf819e2e395fbe73b56e0a387bd64222e831fd6"
                        + "10270cd7ea2505549758bf75c05a994a6d034f65f8f0e6fd"
                        + "caeab1a34d4a6b4b636e070a38bce737",
                NoCropUtils.hmacSHA512("what do ya want for nothing?", "Jefe"));
    }

    /** The no-ads flag: 0 (ads on) until a purchase stores a value, in nocrop_addata/consum_data. */
    @Test
    public void noAdFlagStartsAtAdsOn() {
        assertEquals(0, SpUtil.loadData(context));
        SpUtil.saveNoAdData(context, 1);
        assertEquals(1, SpUtil.loadData(context));
        // Reads the preference file and key directly to pin where the flag is stored.
        assertEquals(1, context.getSharedPreferences("nocrop_addata", Context.MODE_PRIVATE)
                .getInt("consum_data", 0));
    }
}
