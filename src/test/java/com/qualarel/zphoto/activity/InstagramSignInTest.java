/*
 * Runs the Instagram sign-in screen against a local service started for each test in a temporary
 * folder. The service records the requests it receives. The settings extra makes the screen ask
 * for confirmation first; the negative button then reveals the web view, which loads the authorize
 * URL. A redirect URL carrying a code is then fed to the web view client. The screen exchanges the
 * code with the service and finishes with the token JSON.
 */
package com.qualarel.zphoto.activity;

import static com.qualarel.JobHelp.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;

import com.qualarel.nocroppics.R;
import com.qualarel.stubs.server.ServiceStandIn;
import com.qualarel.stubs.server.StandIns;

import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Instagram sign-in opened from settings: confirm, the redirect's code swapped for a token. */
@RunWith(RobolectricTestRunner.class)
public class InstagramSignInTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Kept in a field so tearDown can stop the service even when an assertion fails.
     */
    private ServiceStandIn standIn;

    @After
    public void tearDown() throws Exception {
        StandIns.stopServiceStandIn(standIn);
    }

    @Test
    public void theRedirectCodeGoesToTheSignInServiceAndTheTokenComesBack() throws Exception {
        standIn = StandIns.startServiceStandIn(tmp.getRoot());
        // The "from" extra set to "setting" selects the path that shows the confirmation dialog
        // before any page loads.
        Intent fromSettings = new Intent(RuntimeEnvironment.getApplication(), LoginInstagramActivity.class)
                .putExtra("from", "setting");
        LoginInstagramActivity login = Robolectric.buildActivity(LoginInstagramActivity.class, fromSettings)
                .setup().get();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertEquals(View.GONE, login.findViewById(R.id.web_container).getVisibility());

        // The negative button proceeds to sign-in; the web container turns visible once the main
        // looper runs.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, login.findViewById(R.id.web_container).getVisibility());
        WebView web = (WebView) login.findViewById(R.id.web_oauth);
        String clientId = login.getString(R.string.instagram_client_id); // stays encoded (hidden)
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(
                "https://api.instagram.com/oauth/authorize/?client_id=" + clientId + "&redirect_uri="));

        String redirect = login.getString(R.string.instagram_redirect_uri) + "?code=c0de42";
        // True means the client takes over the redirect instead of loading it, and starts the
        // token exchange.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect));
        // The screen finishes only after the exchange, so the test polls until it does.
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        String token = shadowOf(login).getResultIntent().getStringExtra("jsonToken");
        // The service answers with a token built from the code, so "token-c0de42" shows the code
        // was passed through.
        assertTrue(token, token.startsWith("{\"access_token\":\"token-c0de42\""));
        List<String> requests = standIn.getRequests();
        assertEquals(1, requests.size());
        assertTrue(requests.get(0), requests.get(0).startsWith("/oauth/access_token "));
        assertTrue(requests.get(0), requests.get(0).contains("code=c0de42"));
        // Exactly one request was made, to /oauth/access_token. It carries the code and the same
        // client id, matched as a whole parameter preceded by a space or & and followed by & or
        // the end.
        assertTrue(requests.get(0), requests.get(0).matches("(?s).*[ &]client_id=" + clientId + "(&.*|$)"));
    }
}
