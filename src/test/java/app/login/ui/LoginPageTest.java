/*
 * Tests the login screen's main page: the visitor button, the toast for a visitor who is already
 * logged in, the privacy and agreement pages loaded from the fake server, the contact link and the
 * back button. Each test opens the page through LoginScreenCase. It then checks the current
 * fragment, toasts, server requests, the WebView's loaded URL or the started intent.
 */
package app.login.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.blackcat.championsdk.R;
import com.dorraro.knight.knightApi;

import org.junit.Test;

import app.sdk.core.bean.AccountInfo;

public class LoginPageTest extends LoginScreenCase {
    @Test
    public void theVisitorButtonLogsInAVisitorAccount() throws Exception {
        open();
        tap(R.id.ib_tourist_login);
        String event = loggedIn();

        // The request carries the same autoFlag 1, and the stored row the same needUpgrade "1", as
        // the countdown's visitor registration.
        assertEquals(1, lastRequest().getIntValue("autoFlag"));
        AccountInfo visitor = stored().get(0);
        assertEquals("1", visitor.needUpgrade);
        assertEquals(loginEvent(visitor.openId), event);
    }

    @Test
    public void aVisitorWhoIsLoggedInIsToldSo() throws Exception {
        open();
        tap(R.id.ib_tourist_login);
        loggedIn();
        // The count is taken before the second tap, so the test can show that the tap sent
        // nothing.
        int asked = server.requests.size();
        open();
        tap(R.id.ib_tourist_login);

        assertEquals("You are already logged in.", toast());
        assertEquals(asked, server.requests.size());
    }

    @Test
    public void thePrivacyLinkOpensTheServersPrivacyPageAndBackReturns() throws Exception {
        open();
        tap(R.id.f_newer_privacy);

        assertTrue(screen.currentFragment instanceof AgreementFragment);
        assertTrue(texts(screen).contains("Privacy Policy"));
        // The page loads from the fake server's base URL, so the fragment builds the URL from the
        // configured server.
        assertEquals(server.baseUrl() + "/html/privacy/en.html", shadowOf((WebView) screen.findViewById(R.id.webView1)).getLastLoadedUrl());
        tap(R.id.back);
        assertTrue(screen.currentFragment instanceof HostActivity);

        AgreementFragment terms = new AgreementFragment();
        Bundle type = new Bundle();
        // An initNum of 3 makes AgreementFragment load the agreement page from the same base URL.
        type.putInt("initNum", 3);
        terms.setArguments(type);
        ((BaseFragment) screen.currentFragment).startFragment(terms);
        // The idle lets the fragment transaction run before the WebView is looked up.
        idleFor(100);
        assertEquals(server.baseUrl() + "/html/agreement/en.html", shadowOf((WebView) screen.findViewById(R.id.webView1)).getLastLoadedUrl());
    }

    @Test
    public void theContactLinkOpensTheOfficialWebsite() throws Exception {
        open();
        tap(R.id.tv_contact);

        // The shadow records the started ACTION_VIEW intent without any browser opening.
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.sdk.example", view.getDataString());
    }

    @Test
    public void theBackButtonClosesTheLoginScreen() throws Exception {
        open();
        tap(R.id.ib_back);

        // Back only finishes the screen; no login happens.
        assertTrue(screen.isFinishing());
        assertFalse(knightApi.loggedIn);
    }
}
