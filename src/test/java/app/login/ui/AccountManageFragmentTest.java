/*
 * Tests the settings page of the login screen. It covers going back, opening the account login,
 * changing a password, binding a visitor account to a name, and the toasts shown when no one is
 * logged in. Each test reaches the page through btn_setting. It then checks the protocol of the
 * fake server's last request, the server's accounts and the local account table.
 */
package app.login.ui;

import static org.junit.Assert.*;

import android.widget.TextView;

import com.blackcat.championsdk.R;
import com.dorraro.knight.utils.Md5Util;

import org.junit.Test;

import app.sdk.core.bean.AccountInfo;

public class AccountManageFragmentTest extends LoginScreenCase {
    /**
     * Registering first leaves this account logged in and stored. Without a login, the password
     * button only shows a toast, as the last test shows.
     */
    private void openPasswordPage(String name) throws Exception {
        register(name, "secret1");
        open();
        tap(R.id.btn_setting);
        tap(R.id.update_psd_btn);
    }

    @Test
    public void theSettingsPageGoesBackAndChangeAccountOpensTheAccountLogin() throws Exception {
        open();
        tap(R.id.btn_setting);
        tap(R.id.back);
        // Back from settings returns to the main page, whose currentFragment is a HostActivity.
        assertTrue(screen.currentFragment instanceof HostActivity);
        tap(R.id.btn_setting);
        tap(R.id.change_account_btn);
        assertTrue(screen.currentFragment instanceof AccountFragment);
        tap(R.id.back);
        assertTrue(screen.currentFragment instanceof HostActivity);
    }

    @Test
    public void changingThePasswordChangesItOnTheServerAndStoresIt() throws Exception {
        openPasswordPage("lancer01");
        fill(R.id.et_change_psd_old, "secret1", R.id.et_change_psd_new_psd, "secret2", R.id.et_change_psd_confirm, "secret2");
        tap(R.id.changpsd_submit_bt);

        waitToast("Password changed.");
        assertEquals(100009, lastRequest().getIntValue("protocol"));
        // The server and the local table both now hold the MD5 of the new password, so a later
        // stored login sends a matching hash.
        assertEquals(Md5Util.getMD5("secret2"), serverAccount("lancer01").password);
        assertEquals(Md5Util.getMD5("secret2"), stored().get(0).password);
        // A successful change keeps the screen on the settings page instead of closing it.
        assertTrue(screen.currentFragment instanceof AccountManageFragment);
    }

    @Test
    public void thePasswordPageChecksItsFieldsAndTheOldPassword() throws Exception {
        openPasswordPage("lancer02");
        // Each row gives old, new and confirm texts, then the expected toast. An empty confirm
        // field gets the same notice as an empty new one. The five-character "short" fails the
        // 6-character minimum in either field.
        assertChecks(R.id.changpsd_submit_bt, new int[]{R.id.et_change_psd_old, R.id.et_change_psd_new_psd, R.id.et_change_psd_confirm},
                new String[][]{{"", "secret2", "secret2", "Please enter the old password."},
                {"secret1", "secret2", "", "Please enter the new password."},
                {"secret1", "secret2", "short", "The password needs at least 6 characters."},
                {"secret1", "", "secret2", "Please enter the new password."},
                {"secret1", "short", "secret2", "The password needs at least 6 characters."},
                {"secret1", "secret2", "secret3", "The passwords differ."}});
        // "wrong12" has 7 characters, so it passes the local checks and reaches the server. The
        // server refuses it, and its stored hash stays the hash of secret1.
        fill(R.id.et_change_psd_old, "wrong12", R.id.et_change_psd_new_psd, "secret2", R.id.et_change_psd_confirm, "secret2");
        tap(R.id.changpsd_submit_bt);
        waitToast("password error");
        assertEquals(Md5Util.getMD5("secret1"), serverAccount("lancer02").password);
    }

    @Test
    public void bindingAVisitorAccountMakesItAnAccountOfItsOwn() throws Exception {
        open();
        tap(R.id.ib_tourist_login);
        loggedIn();
        AccountInfo visitor = stored().get(0);
        open();
        tap(R.id.btn_setting);
        tap(R.id.band_btn);
        // Opened for a visitor, the register page labels its submit Bind and only the name is
        // filled.
        assertEquals("Bind", ((TextView) screen.findViewById(R.id.regist_bt)).getText().toString());
        fill(R.id.regist_name_edx, "lancer03");
        tap(R.id.regist_bt);
        // A bind ends on the main page instead of closing the screen, so the test waits for that
        // fragment rather than calling loggedIn.
        waitFor(() -> screen.currentFragment instanceof HostActivity);

        assertEquals(100010, lastRequest().getIntValue("protocol"));
        assertFalse(serverAccount("lancer03").tourist);
        // serverAccount matches a name on either account or boundAccount. The bound name finds the
        // same openId the visitor had.
        assertEquals(visitor.openId, serverAccount("lancer03").openId);
        assertEquals("lancer03", stored().get(0).upgradedAccount);
        // The row's needUpgrade changes from "1", the visitor value, to "2" once the account is
        // bound.
        assertEquals("2", stored().get(0).needUpgrade);
        tap(R.id.btn_setting);
        tap(R.id.band_btn);
        assertEquals("This account needs no binding.", toast());
    }

    @Test
    public void withoutALoginThePasswordCannotChangeAndNothingCanBind() throws Exception {
        open();
        tap(R.id.btn_setting);
        tap(R.id.update_psd_btn);
        // With no login in this fresh game, the password button only shows a toast and the screen
        // stays on the settings page.
        assertEquals("Please log in before changing the password.", toast());
        tap(R.id.band_btn);
        assertEquals("Only a guest account can be bound.", toast());
        assertTrue(screen.currentFragment instanceof AccountManageFragment);
    }
}
