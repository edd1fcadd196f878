/*
 * Drives the SDK's startup init through SdkHarness and its local server, then checks the toasts
 * and knightApi flags that each path leaves. Tests force init failures, an invalid backup config,
 * a reply without pay types and replies that cannot be parsed. They count only the init requests
 * of the current session. The last test swaps the active network in the shadow ConnectivityManager
 * to show that login keeps its network answer until a CONNECTIVITY_ACTION broadcast arrives. Each
 * test relies on the harness's @Before to reset the server settings and the SDK statics.
 */
package com.dorraro.knight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorraro.knight.ui.activity.USdoBaActivity;

import org.cocos2dx.javascript.AppActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class KnightApiInitTest extends SdkHarness {

    /**
     * Counts the protocol 100001 requests whose localSessionId matches the SDK's current session,
     * so init requests left by earlier tests on the same server are not counted. The list is read
     * under its own lock because other threads may add to it while the test waits.
     */
    private long initRequests() {
        synchronized (server.requests) {
            return server.requests.stream().filter(r -> r.getIntValue("protocol") == 100001
                    && knightApi.sessionId.equals(r.getString("localSessionId"))).count();
        }
    }

    @Test
    public void aFailedInitIsRetriedThenTheBackupConfigAppliesAndTurnsOnCachedLogin() throws Exception {
        // Two failures make both the first init and its retry fail, which is why exactly 2
        // requests are expected below, and the backup config path is taken.
        server.initFailures = 2;
        // The backup config carries loginCache 1, which is what turns cachedLogin on below.
        server.loginCache = 1;
        startGame();
        assertEquals(2, initRequests());
        assertEquals("init fail:init failed", ShadowToast.getTextOfLatestToast());
        assertTrue(knightApi.spareTire);
        assertTrue(knightApi.cachedLogin);
        // The login address comes from the applied backup config and resolves to this server's
        // base URL.
        assertEquals(server.baseUrl() + "/api/login", knightApi.instance.serverUrl);
    }

    @Test
    public void aBackupConfigThatIsNotValidLeavesTheSdkUninitialised() throws Exception {
        server.initFailures = 2;
        server.configValid = 0;
        openGame();
        // With an invalid backup config there is no initialized flag to wait on, so the test waits
        // for the KnightSDK log line that ends the backup attempt, then checks that both flags
        // stay false.
        waitFor(() -> ShadowLog.getLogsForTag("KnightSDK").stream().anyMatch(log -> log.msg.startsWith("init--success --spareTire")));
        assertFalse(knightApi.initialized);
        assertFalse(knightApi.cachedLogin);
    }

    @Test
    public void anInitReplyWithoutPayTypesStillInitialises() throws Exception {
        // A null list leaves the pay types out of the init reply; init must still succeed and
        // expose an empty list, not null.
        server.payTypes = null;
        startGame();
        assertTrue(knightApi.instance.payTypes.isEmpty());
    }

    @Test
    public void repliesThatCannotBeReadFailTheInitAndItsBackup() throws Exception {
        // Both URL properties are saved so the finally block can restore them; SdkHarness sets
        // them only when it first creates the server, so a changed value would reach every later
        // test.
        String init = System.getProperty("knight.init.url"), backup = System.getProperty("knight.backup.url");
        // The report endpoint and a static HTML page answer with bodies that neither the init
        // parser nor the backup parser can read.
        System.setProperty("knight.init.url", server.baseUrl() + "/api/report");
        System.setProperty("knight.backup.url", server.baseUrl() + "/html/privacy/en.html");
        try {
            openGame();
            // Three toasts is the count this failing path shows; waiting for it ensures the backup
            // attempt has ended before the flags are checked.
            waitFor(() -> ShadowToast.shownToastCount() == 3);
        } finally {
            System.setProperty("knight.init.url", init);
            System.setProperty("knight.backup.url", backup);
        }
        assertTrue(knightApi.spareTire);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("init fail:"));
        assertFalse(knightApi.initialized);
    }

    /** The system's way: the connectivity state changes, then CONNECTIVITY_ACTION reaches the app. */
    void networkBecomes(NetworkInfo info) {
        // The shadow state changes before the broadcast is sent, so the receiver sees the new
        // network when it looks; idling 10 ms lets the main looper deliver the broadcast.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleFor(10);
    }

    @Test
    public void loginKeepsTheNetworkCheckUntilTheNetStatusReceiverHearsOfAChange() throws Exception {
        AppActivity game = startGame();
        // Kept so the connected state can be restored at the end.
        NetworkInfo connected = app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        game.login();
        // Clears what the first login started, so the checks below see only what later logins
        // start.
        shadowOf(game).clearNextStartedActivities();

        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        game.login();     // no broadcast yet: the kept answer holds
        assertNotNull(shadowOf(game).getNextStartedActivity());

        // Once the broadcast arrives, the same null network now gives the toast and starts
        // nothing.
        networkBecomes(null);
        game.login();
        assertEquals("Please check the network connection.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());

        // Restoring the connected network with a broadcast lets login open the login activity
        // again.
        networkBecomes(connected);
        game.login();
        assertEquals(USdoBaActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }
}
