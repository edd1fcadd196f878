package com.dorraro.knight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class KnightApiInitTest extends SdkHarness {

    private long initRequests() {
        synchronized (server.requests) {
            return server.requests.stream().filter(r -> r.getIntValue("protocol") == 100001
                    && knightApi.sessionId.equals(r.getString("localSessionId"))).count();
        }
    }

    @Test
    public void aFailedInitIsRetriedThenTheBackupConfigAppliesAndTurnsOnCachedLogin() throws Exception {
        server.initFailures = 2;
        server.loginCache = 1;
        startGame();
        assertEquals(2, initRequests());
        assertEquals("init fail:init failed", ShadowToast.getTextOfLatestToast());
        assertTrue(knightApi.spareTire);
        assertTrue(knightApi.cachedLogin);
        assertEquals(server.baseUrl() + "/api/login", knightApi.instance.serverUrl);
    }

    @Test
    public void aBackupConfigThatIsNotValidLeavesTheSdkUninitialised() throws Exception {
        server.initFailures = 2;
        server.configValid = 0;
        openGame();
        waitFor(() -> ShadowLog.getLogsForTag("KnightSDK").stream().anyMatch(log -> log.msg.startsWith("init--success --spareTire")));
        assertFalse(knightApi.initialized);
        assertFalse(knightApi.cachedLogin);
    }

    @Test
    public void aNetworkChangeMarksTheNetworkUnchecked() {
        knightApi.networkChecked = true;
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleFor(10);
        assertFalse(knightApi.networkChecked);
    }
}
