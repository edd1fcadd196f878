package app.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.blackcat.championsdk.R;
import com.dorraro.knight.SdkHarness;
import com.dorraro.knight.knightApi;
import com.dorraro.knight.ui.activity.USdoBaActivity;

import org.cocos2dx.javascript.AppActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import account.db.AccountDao;
import app.sdk.core.bean.AccountInfo;
import sdkserver.SdkServer;

/** The player at the login screen the game opens: taps, typing, and what comes back. */
public abstract class LoginScreenCase extends SdkHarness {
    public AppActivity game;
    public USdoBaActivity screen;

    /** The game's login(), on its main page (the player taps the countdown where it shows). */
    public void open() throws Exception {
        game = game == null ? startGame() : game;
        screen = login(game);
        if (screen.currentFragment instanceof SuspendFragment) {
            tap(R.id.intervene_tv);
        }
    }

    /** The game's login(), left to its countdown; returns the engine's login event. */
    public String autoLogin() throws Exception {
        game = game == null ? startGame() : game;
        screen = login(game);
        idleFor(4000);
        return loggedIn();
    }

    /** A new process of the game: statics gone, its files kept. */
    public void restart() throws Exception {
        startProcess();
        game = startGame();
    }

    public String register(String name, String password) throws Exception {
        open();
        tap(R.id.btn_register);
        fill(R.id.regist_name_edx, name, R.id.regist_psd_edx, password, R.id.regist_psd_edx_copy, password);
        tap(R.id.regist_bt);
        return loggedIn();
    }

    public void tap(int id) {
        screen.findViewById(id).performClick();
        idleFor(100);
    }

    /** Types into fields: id, text, id, text, ... */
    public void fill(Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) screen.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    /** Each case: texts for the fields, then the toast that submit gives; none reaches the server. */
    public void assertChecks(int submit, int[] fields, String[][] cases) {
        int asked = server.requests.size();
        for (String[] c : cases) {
            for (int i = 0; i < fields.length; i++) {
                fill(fields[i], c[i]);
            }
            tap(submit);
            assertEquals(c[fields.length], toast());
        }
        assertEquals(asked, server.requests.size());
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void waitToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(toast()));
    }

    /** Waits for the screen to close logged in; returns the engine's new login event. */
    public String loggedIn() throws InterruptedException {
        waitFor(screen::isFinishing);
        idleFor(600);
        assertTrue(knightApi.loggedIn);
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("Cocos2dxHelper");
        ShadowLog.clear();
        return events.isEmpty() ? null : events.get(events.size() - 1).msg;
    }

    public static String loginEvent(String openId) {
        return "sdkEventCallBack: loginsuccess;" + openId;
    }

    /** account_info, in its order. */
    public List<AccountInfo> stored() {
        return new AccountDao(app).loadAccounts();
    }


    public static SdkServer.Account serverAccount(String name) {
        synchronized (server.accounts) {
            return server.accounts.values().stream()
                    .filter(a -> name.equals(a.account) || name.equals(a.boundAccount)).findFirst().orElse(null);
        }
    }
}
