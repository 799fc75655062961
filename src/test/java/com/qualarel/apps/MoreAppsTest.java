package com.qualarel.apps;

import static com.qualarel.JobHelp.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ListView;

import com.qualarel.moreapp.client.PBClientTest;
import com.qualarel.nocroppics.R;
import com.qualarel.stubs.server.PromoServer;
import com.qualarel.stubs.server.StandIns;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** More apps: the list from the more-apps replacement, a tap, a failed load; PBClientTest. */
@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File data;
    private PromoServer server;

    @Before
    public void setUp() throws Exception {
        // the task is a process-wide singleton holding the application of its first caller
        Field instance = LoadAndroidAppTask.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        data = tmp.newFolder("data");
        // The ids become the folder names moreapps/1 to moreapps/3, and an app's id is what starts
        // its line in the click log.
        app(1, "Alpha", "com.example.alpha");
        app(2, "Beta", "com.example.beta");
        app(3, "Gamma", "com.example.gamma");
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private void app(int id, String name, String pack) throws Exception {
        StandIns.write(data, "moreapps/" + id + "/app.properties", "name=" + name + "\npack=" + pack
                + "\ndesc=About " + name + "\nurl=market://details?id=" + pack + "\n");
    }

    private AndroidApplicationsActivity startFromCaller() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AndroidApplicationsActivity.class);
        ActivityController<AndroidApplicationsActivity> c =
                Robolectric.buildActivity(AndroidApplicationsActivity.class, intent).setup();
        AndroidApplicationsActivity a = c.get();
        // Both outcomes end the wait: a filled adapter means the load worked, and a finishing
        // activity means it failed.
        waitFor(() -> a.mAdapter != null || a.isFinishing());
        return a;
    }

    @Test
    public void listsServerAppsInstalledLastAndATapLogsAndOpensTheDownloadPage() throws Exception {
        // Marking beta installed moves it to the end of the list, and the other two keep their id
        // order: alpha, gamma, beta.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.beta";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        server = StandIns.startPromoServer(data);

        AndroidApplicationsActivity a = startFromCaller();
        ListView list = a.findViewById(R.id.lv_apps);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("com.example.alpha", a.mAdapter.getItem(0).getPackageName());
        assertEquals("com.example.gamma", a.mAdapter.getItem(1).getPackageName());
        assertEquals("com.example.beta", a.mAdapter.getItem(2).getPackageName());

        // Position 1 is a place in the reordered list, not an id: it is gamma, whose id is 3.
        shadowOf(list).performItemClick(1);
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=com.example.gamma", opened.getDataString());
        File clicks = new File(data, "moreapps/clicks.log");
        waitFor(clicks::exists);
        // Only the line's start is checked: gamma's id 3, the calling package, then a space.
        assertTrue(new String(Files.readAllBytes(clicks.toPath()), StandardCharsets.UTF_8)
                .startsWith("3 com.qualarel.nocroppics "));
    }

    @Test
    public void aFailedLoadShowsTheMessageAndCloses() throws Exception {
        // No server is started here, so the load fails.
        AndroidApplicationsActivity a = startFromCaller();
        assertTrue(a.isFinishing());
        assertEquals(a.getString(R.string.applist_loaded_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pbClientTestTalksToTheReplacementByDefault() throws Exception {
        server = StandIns.startPromoServer(data);
        assertFalse(System.getProperties().containsKey("moreapp.server.address"));
        PBClientTest.main(new String[0]); // an unreachable server ends it with IOException
    }
}
