/*
 * Smoke test of the main path: it starts the game, waits for init, and opens login. It then checks
 * that the last request was the init (protocol 100001) carrying the game id, and that the login
 * screen shows the auto-login countdown fragment.
 */
package com.dorraro.knight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.blackcat.championsdk.R;
import com.dorraro.knight.ui.activity.USdoBaActivity;

import app.login.ui.SuspendFragment;

import org.junit.Test;

public class StartTest extends SdkHarness {
    @Test
    public void theGameInitialisesAgainstTheServerAndLoginOpensTheCountdown() throws Exception {
        USdoBaActivity login = login(startGame());

        JSONObject init = lastRequest();
        assertEquals(100001, init.getIntValue("protocol"));
        assertEquals("10004", init.getString("gameId"));
        assertTrue(login.currentFragment instanceof SuspendFragment);
        assertEquals("Logging in automatically in 4 s", ((TextView) login.findViewById(R.id.loading_msg)).getText().toString());
    }
}
