/*
 * Checks the game activity's bridges. Role info and level-up requests (protocol 100008) reach the
 * server only after login. changeAccount goes to the engine bridge and custom events go to the
 * AppsFlyer log. The back key asks before exiting, and a denied permission shows a dialog instead
 * of starting the SDK. lastRequest(protocol) scans the server's request list from the end for the
 * newest request with that protocol.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSONObject;
import com.dorraro.knight.SdkHarness;
import com.dorraro.knight.knightApi;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class GameActivityTest extends SdkHarness {

    /**
     * Walks the list backwards so the newest match wins, and returns null when no request has the
     * protocol; the list is locked because other threads may add to it.
     */
    private JSONObject lastRequest(int protocol) {
        synchronized (server.requests) {
            for (int i = server.requests.size() - 1; i >= 0; i--) {
                if (server.requests.get(i).getIntValue("protocol") == protocol) {
                    return server.requests.get(i);
                }
            }
        }
        return null;
    }

    @Test
    public void roleInfoAndLevelUpReachTheServerOnceLoggedIn() throws Exception {
        AppActivity game = startGame();
        game.updateRoleinfo(0, "s1", "r0", 1, "Server 1", "Page", 0, 1);
        idleFor(10);
        assertEquals("Please log in first.", ShadowToast.getTextOfLatestToast());
        // An earlier test may have left a 100008 request, so one may exist as long as it is not
        // for role r0.
        assertTrue(lastRequest(100008) == null || !"r0".equals(lastRequest(100008).getString("roleId")));

        login(game);
        idleFor(5000);
        waitFor(() -> knightApi.loggedIn);
        // The power 1234.9 reaches the server truncated, as roleFighting 1234.
        game.updateRolePower(1234.9);
        game.updateRoleinfo(0, "s1", "r1", 12, "Server 1", "Knight", 3, 7);
        waitFor(() -> lastRequest(100008) != null && "r1".equals(lastRequest(100008).getString("roleId")));
        JSONObject role = lastRequest(100008);
        assertEquals("s1", role.getString("serveId"));
        assertEquals("Knight", role.getString("roleName"));
        assertEquals(12, role.getIntValue("roleLevel"));
        assertEquals(3, role.getIntValue("roleVipLevel"));
        assertEquals(1234, role.getIntValue("roleFighting"));
        assertEquals(knightApi.instance.currentAccount.userId, role.getString("userId"));
        // Sending the role also writes the key r1CreateTimes1 into the engine's local storage.
        assertTrue(Cocos2dxLocalStorage.items.containsKey("r1CreateTimes1"));

        game.levelUp(13);
        // levelUp(13) sends a new 100008 request carrying level 13.
        waitFor(() -> lastRequest(100008).getIntValue("roleLevel") == 13);
    }

    @Test
    public void theGameHandsChangeAccountToTheEngineAndCustomEventsToAppsFlyer() throws Exception {
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Neither init nor login is needed: changeAccount reaches the engine bridge as
        // GameUtil.restartGame(6), and trackCustomEvent logs the event with its value under
        // af_param_1.
        game.changeAccount();
        game.trackCustomEvent("level_up", "5");
        assertTrue(ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge").get(0).msg.contains("GameUtil.restartGame(6)"));
        assertTrue(ShadowLog.getLogsForTag("AppsFlyer").stream().anyMatch(log -> log.msg.equals("trackEvent level_up {af_param_1=5}")));
    }

    @Test
    public void theBackKeyAsksBeforeLeavingTheGame() {
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The dialog appears on the key's release, not on its press.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        assertEquals("確認退出游戲？", shadowOf(exit).getMessage().toString());
    }

    @Test
    public void aDeniedPermissionShowsTheSettingsDialogInsteadOfInitialising() {
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        String[] asked = shadowOf(game).getLastRequestedPermission().requestedPermissions;
        // Answers the game's request 123 with the middle permission denied.
        game.onRequestPermissionsResult(123, asked, new int[]{0, -1, 0});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("应用缺少必要权限", shadowOf(dialog).getTitle().toString());
        // The harness cleared the instance before the test, so a null instance shows that init
        // never started.
        assertNull(knightApi.instance);
    }
}
