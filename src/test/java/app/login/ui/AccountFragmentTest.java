/*
 * Tests the account-login page that the login screen's main page opens, using LoginScreenCase
 * helpers that tap views, type text and read back the fake server's requests and the local account
 * table. Each test first seeds accounts by registering through the screen or by letting the
 * countdown log in a visitor. It then drives the page and checks the login request, the engine's
 * login event, toasts, the stored accounts and the stored-account drop-down.
 */
package app.login.ui;

import static org.junit.Assert.*;

import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.blackcat.championsdk.R;
import com.dorraro.knight.utils.Md5Util;

import org.junit.Test;

import app.sdk.core.bean.AccountInfo;

public class AccountFragmentTest extends LoginScreenCase {
    /**
     * Opens the login screen, switches to the account page and submits the form. It idles only 100
     * ms after each tap, so callers still wait for the outcome.
     */
    private void logIn(String name, String password) throws Exception {
        open();
        tap(R.id.linear_login);
        fill(R.id.login_name_et, name, R.id.login_psd_et, password);
        tap(R.id.login_btn);
    }

    @Test
    public void theAccountLoginLogsInWithNameAndPassword() throws Exception {
        register("knight01", "secret1");
        logIn("knight01", "secret1");
        // loggedIn waits until the screen finishes and clears the log, so the request and event
        // read below belong to this login.
        String event = loggedIn();

        JSONObject login = lastRequest();
        assertEquals(100002, login.getIntValue("protocol"));
        // The server receives the MD5 hash of the password, not the typed text.
        assertEquals(Md5Util.getMD5("secret1"), login.getString("password"));
        assertEquals(loginEvent(serverAccount("knight01").openId), event);
        // After this login, the account that just logged in is the first row of the local table.
        assertEquals("knight01", stored().get(0).account);
    }

    @Test
    public void anEmptyFieldGivesItsNotice() throws Exception {
        open();
        tap(R.id.linear_login);
        // Each row gives the name text, the password text and the expected toast. assertChecks
        // also asserts that none of the rows sent a request.
        assertChecks(R.id.login_btn, new int[]{R.id.login_name_et, R.id.login_psd_et},
                new String[][]{{"knight02", "", "Please enter the account and password."},
                {"", "secret1", "Please enter the account and password."}});
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        register("knight03", "secret1");
        logIn("knight03", "secret2");

        waitToast("password error");
        assertTrue(screen.currentFragment instanceof AccountFragment);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void pickingAStoredAccountFillsTheFieldsAndDeletingOneDropsIt() throws Exception {
        // With nothing stored, the countdown registers a visitor, so the table holds the visitor
        // before knight04 is added.
        autoLogin();
        AccountInfo visitor = stored().get(0);
        register("knight04", "secret1");
        open();
        tap(R.id.linear_login);
        tap(R.id.iv_more_account);
        // The idle gives the popup time to show before its content view is read.
        idleFor(500);
        AccountFragment page = (AccountFragment) screen.currentFragment;
        ListView list = (ListView) page.popupWindow.getContentView();
        // The asserts below show that row 1 of the drop-down holds the visitor.
        list.getChildAt(1).findViewById(R.id.tv_content).performClick();
        idleFor(100);

        assertFalse(page.popupWindow.isShowing());
        assertEquals(visitor.account, page.nameEt.getText().toString());
        assertEquals(visitor.password, page.passwordEt.getText().toString());
        tap(R.id.iv_more_account);
        idleFor(500);
        list = (ListView) page.popupWindow.getContentView();
        list.getChildAt(1).findViewById(R.id.iv_delete).performClick();
        idleFor(100);

        // Deleting shrinks both the drop-down's adapter and the table to one account, knight04.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, stored().size());
        assertEquals("knight04", stored().get(0).account);
    }
}
