/*
 * Tests the pay page: how the game's payForProductID is gated on init and then login, which pay
 * buttons the page shows from the init's pay types, and how orders end. payPageController
 * registers a price for the product on the server, calls payForProductID with a fresh cp order id,
 * and builds the SBuActivity from the Intent the game started. orderOnceClosed waits for the page
 * to finish and reads the server's newest order. Log checks go through ShadowLog by tag.
 */
package com.dorraro.knight.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.dorraro.knight.SdkHarness;
import com.dorraro.knight.knightApi;

import app.common.util.ResourceUtil;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import sdkserver.SdkServer;

public class SBuActivityTest extends SdkHarness {
    /** The game's payForProductID and the pay page it opens, created and resumed. */
    public static SBuActivity payPage(AppActivity game, String productId) {
        return payPageController(game, productId).get();
    }

    public static ActivityController<SBuActivity> payPageController(AppActivity game, String productId) {
        // The product needs a price and currency on the server for its order to succeed; removing
        // it, as the last test does, makes the server refuse the order.
        server.products.put(productId, new String[]{"0.99", "USD"});
        // System.nanoTime gives every call its own cp order id, so a test that opens the page
        // twice does not reuse one.
        game.payForProductID(productId, "Gems", 99, "cp" + System.nanoTime());
        // setup takes the started page through create, start and resume before it is returned.
        return Robolectric.buildActivity(SBuActivity.class, shadowOf(game).getNextStartedActivity()).setup();
    }

    /** The last order the server made, once the page has its answer and has closed. */
    public static SdkServer.Order orderOnceClosed(SBuActivity page) throws InterruptedException {
        waitFor(page::isFinishing);
        // The newest order is read, so no other order may be made between the pay call and this
        // read.
        return server.orders.get(server.orders.size() - 1);
    }

    /** Whether a line under the tag holds all the parts. */
    public static boolean logged(String tag, String... parts) {
        // True when any line under the tag contains every part, wherever each part falls in the
        // line.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> Arrays.stream(parts).allMatch(l.msg::contains));
    }

    @Test
    public void payWantsTheInitThenALoggedInAccount() throws Exception {
        // Both init tries fail and the backup config is invalid, so the SDK stays uninitialised.
        server.initFailures = 2;
        server.configValid = 0;
        // Granting the permissions up front lets AppActivity start init directly, without the
        // splash or a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        // the init, its retry and the backup config: none gives a usable config
        waitFor(() -> knightApi.spareTire && ResourceUtil.loadingDialog == null);
        game.payForProductID("gem", "Gems", 99, "cp1");
        assertEquals("It hasn't been initialized yet", ShadowToast.getTextOfLatestToast());

        // With a valid config, login starts init again; once initialised, pay stops at the next
        // gate, the missing login, and starts nothing.
        server.configValid = 1;
        game.login();
        waitFor(() -> knightApi.initialized);
        game.payForProductID("gem", "Gems", 99, "cp1");
        assertEquals("Please log in first.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void thePayPageShowsTheInitsPayTypesAndBackClosesIt() throws Exception {
        // Counted first, so the last assertion shows that opening the page and backing out makes
        // no order.
        int orders = server.orders.size();
        SBuActivity page = payPage(loggedInGame(), "gem_page");

        // With the harness's default pay types 1 and 5, both the Google button and the wallet
        // button are visible.
        assertEquals(View.VISIBLE, page.google.getVisibility());
        assertEquals(View.VISIBLE, page.walletButton.getVisibility());
        assertFalse(page.isFinishing());
        page.back.performClick();
        assertTrue(page.isFinishing());
        // Closing the page is recorded as a close_fz_page event under the AppsFlyer log tag.
        assertTrue(logged("AppsFlyer", "trackEvent close_fz_page"));
        assertEquals(orders, server.orders.size());
    }

    @Test
    public void theWalletOrderOpensTheWalletWhenInstalledElseItsMarketPage() throws Exception {
        // With pay type 5 as the only type, the page makes the order by itself and closes without
        // a click.
        server.payTypes = Arrays.asList(5);
        server.walletPackage = "com.example.wallet";
        server.walletActivity = "com.example.wallet.PayActivity";
        AppActivity game = loggedInGame();

        SBuActivity page = payPage(game, "gem_wallet");
        SdkServer.Order order = orderOnceClosed(page);
        assertEquals(5, order.payType);
        // The wallet package is not installed yet, so the page opens the package's market details
        // page through the market app's package.
        Intent market = shadowOf(page).getNextStartedActivity();
        assertEquals("market://details?id=com.example.wallet", market.getDataString());
        assertEquals("com.android.vending", market.getPackage());

        PackageInfo wallet = new PackageInfo();
        wallet.packageName = "com.example.wallet";
        // Once the package manager knows the package, the same flow starts the wallet activity
        // named by the server and passes the order id, product id and pay server URL as extras.
        shadowOf(app.getPackageManager()).installPackage(wallet);
        page = payPage(game, "gem_wallet");
        order = orderOnceClosed(page);
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.wallet", "com.example.wallet.PayActivity"), open.getComponent());
        assertEquals(order.orderId, open.getStringExtra("ownOrderId"));
        assertEquals("gem_wallet", open.getStringExtra("productId"));
        assertEquals(knightApi.instance.payServerUrl, open.getStringExtra("pl"));
    }

    @Test
    public void anOrderTheServerRefusesClosesThePage() throws Exception {
        AppActivity game = loggedInGame();
        int orders = server.orders.size();
        SBuActivity page = payPage(game, "gem_refused");
        // Clears what the page started on creation, so the null check below sees only what the
        // click starts.
        shadowOf(page).clearNextStartedActivities();
        page.walletButton.performClick();      // the game has no wallet
        waitFor(page::isFinishing);
        assertNull(shadowOf(page).getNextStartedActivity());

        page = payPage(game, "gem_refused");
        // Removed after the page has opened, so the order for the Google button is refused by the
        // server and no order is added.
        server.products.remove("gem_refused");
        page.google.performClick();      // no such product
        waitFor(page::isFinishing);
        assertEquals(orders, server.orders.size());
        // The refusal shows up as ret=0 in the fz_resp event; no billing result is logged because
        // billing never starts.
        assertTrue(logged("AppsFlyer", "trackEvent fz_resp", "ret=0"));
        assertFalse(logged("PayManager", "billingResult Code="));
    }
}
