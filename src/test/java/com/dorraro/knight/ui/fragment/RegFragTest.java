/*
 * Tests the registration fragment through LoginScreenCase's helpers against the harness server. It
 * covers a successful registration, the toast for each failed input check, a name that is already
 * taken, and the terms and privacy links. Those links open the server's pages and come back with
 * the typed name kept.
 */
package com.dorraro.knight.ui.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.blackcat.championsdk.R;
import com.dorraro.knight.utils.Md5Util;

import org.junit.Test;

import app.login.ui.AgreementFragment;
import app.login.ui.LoginScreenCase;

public class RegFragTest extends LoginScreenCase {
    @Test
    public void registeringMakesTheAccountAndLogsIn() throws Exception {
        String event = register("rider01", "secret1");

        JSONObject register = lastRequest();
        assertEquals(100004, register.getIntValue("protocol"));
        // The registration request carries autoFlag 0; the server stores the MD5 of the password
        // and marks the account as not a tourist.
        assertEquals(0, register.getIntValue("autoFlag"));
        assertEquals(Md5Util.getMD5("secret1"), serverAccount("rider01").password);
        assertFalse(serverAccount("rider01").tourist);
        // The game receives the login event for the new account's openId, and the account is
        // stored locally with needUpgrade "0".
        assertEquals(loginEvent(serverAccount("rider01").openId), event);
        assertEquals("rider01", stored().get(0).account);
        assertEquals("0", stored().get(0).needUpgrade);
    }

    @Test
    public void eachInputCheckGivesItsToast() throws Exception {
        open();
        tap(R.id.btn_register);
        // Each row fills the name, password and confirmation fields in that order and names the
        // toast the register button must give. Each row breaks one rule, for example "rider" has 5
        // characters, one short of the 6 required.
        assertChecks(R.id.regist_bt, new int[]{R.id.regist_name_edx, R.id.regist_psd_edx, R.id.regist_psd_edx_copy},
                new String[][]{{"", "secret1", "secret1", "Please enter an account."},
                {"rider", "secret1", "secret1", "The account needs at least 6 characters."},
                {"rider02", "", "secret1", "Please enter a password."},
                {"rider02", "secret1", "", "Please confirm the password."},
                {"rider02", "short", "secret1", "The password needs at least 6 characters."},
                {"rider02", "secret1", "short", "The confirmation needs at least 6 characters."},
                {"rider02", "secret1", "secret2", "The two passwords differ."}});
    }

    @Test
    public void aTakenNameShowsTheServersMessage() throws Exception {
        // Registers rider03 first, so that a second registration under the same name is refused.
        register("rider03", "secret1");
        open();
        tap(R.id.btn_register);
        fill(R.id.regist_name_edx, "rider03", R.id.regist_psd_edx, "secret2", R.id.regist_psd_edx_copy, "secret2");
        tap(R.id.regist_bt);

        waitToast("The account already exists");
        // The refusal keeps the player on RegFrag and leaves the first account's password
        // unchanged on the server.
        assertTrue(screen.currentFragment instanceof RegFrag);
        assertEquals(Md5Util.getMD5("secret1"), serverAccount("rider03").password);
    }

    @Test
    public void theTermsAndPrivacyLinksOpenTheServersPagesAndBackReturns() throws Exception {
        open();
        tap(R.id.btn_register);
        fill(R.id.regist_name_edx, "rider04");
        String[][] links = {{"Terms of Service", "/html/agreement/en.html"}, {"Privacy Policy", "/html/privacy/en.html"}};
        for (String[] link : links) {
            TextView terms = screen.findViewById(R.id.txt_services);
            Spanned text = (Spanned) terms.getText();
            int at = text.toString().indexOf(link[0]);
            // The clickable span under the first character of the link text is found and its
            // onClick is called directly.
            text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(terms);
            idleFor(100);

            assertTrue(screen.currentFragment instanceof AgreementFragment);
            assertTrue(texts(screen).contains(link[0]));
            // The agreement page's WebView loads the server's page for that link under the base
            // URL.
            assertEquals(server.baseUrl() + link[1], shadowOf((WebView) screen.findViewById(R.id.webView1)).getLastLoadedUrl());
            tap(R.id.back);
            assertTrue(screen.currentFragment instanceof RegFrag);
            // Back returns to RegFrag with the typed name still in the field.
            assertEquals("rider04", ((TextView) screen.findViewById(R.id.regist_name_edx)).getText().toString());
        }
    }
}
