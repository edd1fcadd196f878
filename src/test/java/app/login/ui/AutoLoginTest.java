/*
 * Tests the countdown that the login screen shows when the game calls login(). With nothing
 * stored, the countdown registers a visitor. With a stored account, it logs in with that account's
 * name and password. Tapping it stops it. A refused stored password leaves the player on the main
 * page. One test has the fake server's backup config carry loginCache, so the stored account logs
 * in without sending any request.
 */
package app.login.ui;

import static org.junit.Assert.*;

import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.blackcat.championsdk.R;
import com.dorraro.knight.knightApi;

import org.junit.Test;

import app.sdk.core.bean.AccountInfo;

public class AutoLoginTest extends LoginScreenCase {
    @Test
    public void withNoStoredAccountTheCountdownRegistersAVisitor() throws Exception {
        // Calls startGame and login directly, because open() would tap the countdown away.
        game = startGame();
        screen = login(game);
        idleFor(1000);
        // After 1 s the message reads 3 s; the next 3 s let the countdown finish.
        assertEquals("Logging in automatically in 3 s", ((TextView) screen.findViewById(R.id.loading_msg)).getText().toString());
        idleFor(3000);
        String event = loggedIn();

        JSONObject register = lastRequest();
        assertEquals(100004, register.getIntValue("protocol"));
        // autoFlag 1 marks a visitor registration, as the visitor button in LoginPageTest also
        // sends.
        assertEquals(1, register.getIntValue("autoFlag"));
        AccountInfo visitor = stored().get(0);
        assertEquals("1", visitor.needUpgrade);
        assertTrue(serverAccount(visitor.account).tourist);
        assertEquals(loginEvent(visitor.openId), event);
    }

    @Test
    public void aStoredAccountLogsInWithItsNameAndPassword() throws Exception {
        autoLogin();
        AccountInfo visitor = stored().get(0);
        // restart drops statics but keeps files, so the stored row survives while the new process
        // has no login.
        restart();

        assertEquals(loginEvent(visitor.openId), autoLogin());
        JSONObject login = lastRequest();
        assertEquals(100002, login.getIntValue("protocol"));
        assertEquals(visitor.account, login.getString("account"));
        assertEquals(visitor.password, login.getString("password"));
        // Logging in again reuses the stored row instead of adding a second one.
        assertEquals(1, stored().size());
    }

    @Test
    public void withTheLoginCacheOfTheBackupConfigTheStoredAccountLogsInWithoutAsking() throws Exception {
        autoLogin();
        AccountInfo visitor = stored().get(0);
        // loginCache is read only from the backup config, fetched when init fails twice within 15 s
        startProcess();
        // Two init failures make the game fetch the backup config, which is the only place
        // loginCache is read from.
        server.initFailures = 2;
        server.loginCache = 1;
        game = startGame();
        int asked = server.requests.size();

        assertEquals(loginEvent(visitor.openId), autoLogin());
        // The request count is unchanged, so the login event came from the stored account with no
        // round trip.
        assertEquals(asked, server.requests.size());
    }

    @Test
    public void tappingTheCountdownStopsItAndShowsTheLoginPage() throws Exception {
        game = startGame();
        screen = login(game);
        int asked = server.requests.size();
        tap(R.id.intervene_tv);
        // 5 s is longer than the countdown, so an auto-login would have sent a request by now.
        idleFor(5000);

        assertTrue(screen.currentFragment instanceof HostActivity);
        assertTrue(texts(screen).contains("Not logged in"));
        assertFalse(knightApi.loggedIn);
        assertEquals(asked, server.requests.size());
    }

    @Test
    public void aStoredAccountTheServerRefusesLeadsToTheLoginPage() throws Exception {
        autoLogin();
        // Overwriting the server's password makes the stored hash no longer match.
        serverAccount(stored().get(0).account).password = "changed elsewhere";
        restart();
        screen = login(game);
        idleFor(4000);

        waitToast("password error");
        // The extra idle lets the page change that follows the toast run.
        idleFor(100);
        assertTrue(screen.currentFragment instanceof HostActivity);
        assertFalse(knightApi.loggedIn);
    }
}
