/*
 * Checks that the numeric constants compiled into the ad library's R classes still name the same
 * type and entry in the app's built resource table. One test resolves every pinned pair by
 * reflection and compares both the entry name and the type name. The other inflates a layout by
 * its constant and finds views by their id constants in it.
 */
package com.qualarel.nocroppics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The fixed numbers of com.cyteto.adnew.R name the same resources in the built resource table. */
@RunWith(RobolectricTestRunner.class)
public class ResourcePipelineTest {

    /**
     * Each pair is a resource type and an entry name; the type is both the nested R class suffix
     * and the expected type name.
     */
    private static final String[][] PINNED = {
        {"dimen", "list_operation_padding_ver"}, {"dimen", "listitem_name_icon_height"},
        {"dimen", "listitem_name_icon_width"}, {"dimen", "slidingmenu_offset"},
        {"drawable", "ic_launcher"},
        {"id", "ad_container"}, {"id", "btn_comment_later"}, {"id", "btn_comment_rate"},
        {"id", "btn_exit"}, {"id", "btn_intall"}, {"id", "comment_dialog_start1"},
        {"id", "comment_dialog_start2"}, {"id", "comment_dialog_start3"},
        {"id", "comment_dialog_start4"}, {"id", "comment_dialog_start5"},
        {"id", "facebook_native_ad_btn"}, {"id", "facebook_native_ad_choices_container"},
        {"id", "facebook_native_ad_icon"}, {"id", "facebook_native_ad_image"},
        {"id", "facebook_native_ad_title"}, {"id", "ic_close"}, {"id", "iv_ad_main"},
        {"id", "iv_icon"}, {"id", "linear_ad_container"}, {"id", "tv_cancel"}, {"id", "tv_exit"},
        {"layout", "exit_ad_new_layout"}, {"layout", "gf_ad_dialog"},
        {"layout", "gf_interstitial_dialog"},
        {"string", "cancel"}, {"string", "gf_pname"}, {"string", "rc_apps_no_email_client"},
        {"style", "com_ad_sdk_exit_dialog_fullscreen"},
        {"style", "com_ad_sdk_exit_dialog_unfullscreen"}, {"style", "dialog_transparent_notitle"},
    };

    @Test
    public void pinnedNamesResolveToTheirResources() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        for (String[] pin : PINNED) {
            // The nested class is loaded as R$<type>, and the static field is read with a null
            // receiver.
            Field f = Class.forName("com.cyteto.adnew.R$" + pin[0]).getField(pin[1]);
            int id = f.getInt(null);
            // The "type/name" message identifies which pin failed; both entry name and type must
            // match, so a number reused by another type also fails.
            assertEquals(pin[0] + "/" + pin[1], pin[1], res.getResourceEntryName(id));
            assertEquals(pin[0] + "/" + pin[1], pin[0], res.getResourceTypeName(id));
        }
    }

    @Test
    public void givenLayoutNumberInflatesWithItsViews() {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        // With a null root, the layout is inflated standalone, and the three ids must be found
        // inside it.
        View v = inflater.inflate(com.cyteto.adnew.R.layout.gf_ad_dialog, null);
        assertNotNull(v.findViewById(com.cyteto.adnew.R.id.btn_exit));
        assertNotNull(v.findViewById(com.cyteto.adnew.R.id.btn_intall));
        assertNotNull(v.findViewById(com.cyteto.adnew.R.id.iv_ad_main));
        // The expected "Cancel" is the default-locale value of the library's cancel string.
        assertEquals("Cancel", RuntimeEnvironment.getApplication()
                .getString(com.cyteto.adnew.R.string.cancel));
    }
}
