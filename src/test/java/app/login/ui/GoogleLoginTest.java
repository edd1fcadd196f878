/*
 * Tests Google sign-in from the login screen and Google binding from account management.
 * Robolectric's activity shadow answers the sign-in screen, so no real Google account is used. The
 * signIn helper clicks the button, takes the activity started for result and feeds back either an
 * intent carrying id, token and email or a cancellation. The tests then check the protocol and
 * thirdType the fake server received, its accounts and their third-party ids, the current account,
 * toasts and a reported click event.
 */
package app.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.blackcat.championsdk.R;
import com.dorraro.knight.SdkHarness;
import com.dorraro.knight.knightApi;
import com.dorraro.knight.ui.activity.USdoBaActivity;
import com.google.firebase.auth.FirebaseAuth;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import sdkserver.SdkServer;

public class GoogleLoginTest extends SdkHarness {
    /** Taps the Google button and answers the sign-in screen it opened with this account id (null: none). */
    static void signIn(USdoBaActivity screen, int button, String id) {
        screen.findViewById(button).performClick();
        // This must be read after the click. receiveResult answers that exact intent, which is the
        // sign-in screen the button started.
        ShadowActivity.IntentForResult signIn = shadowOf(screen).getNextStartedActivityForResult();
        Intent result = id == null ? null : new Intent().putExtra("id", id).putExtra("idToken", "token-" + id).putExtra("email", id + "@mail.test");
        shadowOf(screen).receiveResult(signIn.intent, id == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
    }


    @Test
    public void aGoogleAccountLogsInWithTypeOneAndLaterToTheSameAccount() throws Exception {
        HostActivity.userIntervened = true;
        AppActivity game = startGame();
        USdoBaActivity login = login(game);
        // The account count taken before the first sign-in shows that the first Google login adds
        // exactly one server account.
        int accounts = server.accounts.size();
        signIn(login, R.id.linear_gg, "google-new");
        waitFor(() -> knightApi.loggedIn);

        assertEquals(100003, lastRequest().getIntValue("protocol"));
        assertEquals(1, lastRequest().getIntValue("thirdType"));
        assertEquals(accounts + 1, server.accounts.size());
        String userId = knightApi.instance.currentAccount.userId;
        // The server keys thirdIds by thirdType, so key 1 of the new account holds the Google id.
        assertEquals("google-new", server.accounts.get(Integer.valueOf(userId)).thirdIds.get(1));
        // A successful sign-in closes the login screen.
        assertTrue(login.isFinishing());
        assertEquals("google.com", FirebaseAuth.getInstance().getCurrentUser().provider);
        // The reports are copied into a new list before streaming, because the server may add to
        // them meanwhile. The wait ends at the click report with flag 1 and pay_time gg_login.
        waitFor(() -> new ArrayList<>(server.reports).stream().map(JSONObject::parseObject).anyMatch(report ->
                "click_login_btn".equals(report.getString("event_id")) && report.getIntValue("flag") == 1
                        && report.getIntValue("game_id") == 10004 && "gg_login".equals(report.getString("pay_time"))));

        USdoBaActivity again = login(game);
        signIn(again, R.id.linear_gg, "google-new");
        waitFor(again::isFinishing);
        // Signing in again with the same id adds no account and returns the same userId.
        assertEquals(accounts + 1, server.accounts.size());
        assertEquals(userId, knightApi.instance.currentAccount.userId);
    }

    @Test
    public void accountManagementBindsAGoogleIdOnceWith100013() throws Exception {
        USdoBaActivity manage = accountManagement(loggedInGame());
        // guest is the server's own record of the logged-in account, so the bind can be checked on
        // it directly.
        SdkServer.Account guest = server.accounts.get(Integer.valueOf(knightApi.instance.currentAccount.userId));
        signIn(manage, R.id.bind_google, "google-bind");
        waitFor(() -> "Bound successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(100013, lastRequest().getIntValue("protocol"));
        assertEquals(1, lastRequest().getIntValue("thirdType"));
        assertEquals("google-bind", guest.thirdIds.get(1));

        // Binding the same id a second time is refused with a toast.
        signIn(manage, R.id.bind_google, "google-bind");
        waitFor(() -> "The account is tied to a third-party account of this type".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aSignInWithoutAnAccountFailsWithAToastAndSendsNothing() throws Exception {
        HostActivity.userIntervened = true;
        USdoBaActivity login = login(startGame());
        int requests = server.requests.size();
        signIn(login, R.id.linear_gg, null);
        // A cancelled sign-in only shows a failure toast.
        assertEquals("Google Login，signInResult:failed code=12501", ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.btn_setting).performClick();
        idleFor(100);
        // Without a login, the bind button refuses before any request is sent.
        signIn(login, R.id.bind_google, "google-late");
        assertEquals("Please log in first.", ShadowToast.getTextOfLatestToast());
        idleFor(500);
        // Neither the cancelled sign-in nor the refused bind reached the server.
        assertEquals(requests, server.requests.size());
        assertFalse(knightApi.loggedIn);
    }
}
