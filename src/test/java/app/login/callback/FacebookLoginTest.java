/*
 * Robolectric tests of Facebook login and binding against the harness's SdkServer. facebook() taps
 * a button and runs the started FacebookActivity. It then either cancels that activity's web
 * dialog or feeds its WebViewClient a redirect URL, and returns the activity's result to the
 * screen. profile() then hands a Graph API style reply straight to FacebookProfileCallback. The
 * tests check the request protocol and thirdType the server receives, the stored Facebook id, and
 * the toast each failure gives.
 */
package app.login.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.blackcat.championsdk.R;
import com.dorraro.knight.SdkHarness;
import com.dorraro.knight.knightApi;
import com.dorraro.knight.ui.activity.USdoBaActivity;
import com.facebook.FacebookActivity;
import com.google.firebase.auth.FirebaseAuth;

import app.login.ui.HostActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

public class FacebookLoginTest extends SdkHarness {
    /**
     * Taps the Facebook button; the Facebook login screen it opened (the real SDK's, its web page
     * closed when redirect is null) ends at redirect, and its result goes back to the screen.
     */
    void facebook(USdoBaActivity screen, int button, String redirect) {
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        screen.findViewById(button).performClick();
        // The click must start an activity for result; otherwise started is null and the next line
        // fails.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        ActivityController<FacebookActivity> controller = Robolectric.buildActivity(FacebookActivity.class, started.intent);
        // Names the screen as caller so the Facebook screen's result is recorded for it.
        shadowOf(controller.get()).setCallingActivity(screen.getComponentName());
        FacebookActivity page = controller.setup().get();
        if (redirect == null) {
            ShadowDialog.getLatestDialog().cancel();
        } else {
            WebView web = webView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            // Acts as if the login page navigated to redirect, whose fragment carries either a
            // token or an error.
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect);
        }
        // Delivers the Facebook screen's result code and data to the screen as its activity
        // result.
        shadowOf(screen).receiveResult(started.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    static WebView webView(View view) {
        // Depth-first: stops at a WebView or a plain view and returns the first WebView found,
        // else null.
        for (int i = 0; !(view instanceof WebView) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof WebView ? (WebView) view : null;
    }

    /** Signs in as this Facebook user, then the Graph API's answer to the profile request. */
    void login(USdoBaActivity screen, int button, String facebookId) throws Exception {
        FirebaseAuth.getInstance().signOut();
        // For id "fb-login" the part after "sig." is the URL-safe Base64 of
        // {"user_id":"fb-login"}.
        String signedRequest = "sig." + Base64.encodeToString(("{\"user_id\":\"" + facebookId + "\"}").getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        // The token is "EAA" plus the id, and it expires in 5183999 seconds, just under 60 days.
        facebook(screen, button, "fbconnect://success#access_token=EAA" + facebookId + "&expires_in=5183999&granted_scopes=public_profile&signed_request=" + signedRequest);
        assertEquals("facebook.com", FirebaseAuth.getInstance().getCurrentUser().provider);
        profile(screen, new org.json.JSONObject().put("id", facebookId).put("name", "Ann"));
    }

    static void profile(USdoBaActivity screen, org.json.JSONObject reply) {
        // Calls the profile callback directly with a null response, so no real Graph API request
        // is made.
        new FacebookProfileCallback(new FacebookLoginCallback(screen)).onCompleted(reply, null);
    }


    @Test
    public void aFacebookLoginLogsInWithTypeTwo() throws Exception {
        HostActivity.userIntervened = true;
        USdoBaActivity screen = login(startGame());
        login(screen, R.id.linear_fb, "fb-login");
        // Login finishes asynchronously, so the test polls until loggedIn turns true.
        waitFor(() -> knightApi.loggedIn);

        assertEquals(100003, lastRequest().getIntValue("protocol"));
        assertEquals(2, lastRequest().getIntValue("thirdType"));
        String userId = knightApi.instance.currentAccount.userId;
        // The server keeps the Facebook id under third-party type 2.
        assertEquals("fb-login", server.accounts.get(Integer.valueOf(userId)).thirdIds.get(2));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void accountManagementBindsAFacebookIdOnceWith100013() throws Exception {
        USdoBaActivity manage = accountManagement(loggedInGame());
        // Looked up before binding so the bind can be checked on the same server account.
        SdkServer.Account guest = server.accounts.get(Integer.valueOf(knightApi.instance.currentAccount.userId));
        login(manage, R.id.bind_facebook, "fb-bind");
        waitFor(() -> "Bound successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(100013, lastRequest().getIntValue("protocol"));
        assertEquals(2, lastRequest().getIntValue("thirdType"));
        assertEquals("fb-bind", guest.thirdIds.get(2));

        // Binding the same id again is refused with the toast below.
        login(manage, R.id.bind_facebook, "fb-bind");
        waitFor(() -> "The account is tied to a third-party account of this type".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aCancelledFailedOrRefusedFacebookLoginGivesItsToast() throws Exception {
        HostActivity.userIntervened = true;
        USdoBaActivity screen = login(startGame());
        facebook(screen, R.id.linear_fb, null);
        assertEquals("Login cancelled.", ShadowToast.getTextOfLatestToast());

        facebook(screen, R.id.linear_fb, "fbconnect://success#error=server_error&error_code=2&error_message=Service+unavailable");
        assertEquals("Login failed.", ShadowToast.getTextOfLatestToast());

        int requests = server.requests.size();
        // A null reply sends nothing to the server.
        profile(screen, null);
        assertEquals(requests, server.requests.size());
        // A reply without an id still sends a 100003 request, which the server answers with an
        // error, leaving the user signed out and the screen open.
        profile(screen, new org.json.JSONObject().put("name", "Ann"));
        waitFor(() -> "unknown error".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(100003, lastRequest().getIntValue("protocol"));
        assertFalse(knightApi.loggedIn);
        assertFalse(screen.isFinishing());
    }
}
