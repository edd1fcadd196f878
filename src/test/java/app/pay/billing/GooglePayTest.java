/*
 * Tests Google Play billing on the pay page. It covers purchase broadcasts that the fake server
 * verifies, their records in OrderCache, consumption, the 30-second billing reconnect, and history
 * queries that recover purchases never verified. Purchases are built as JSON text. They arrive
 * either as the PURCHASES_UPDATED broadcast the billing client's receiver listens for, or through
 * a direct call to a history listener. Verifications are counted as requests with protocol 100006.
 * Pay pages and their orders come from SBuActivityTest's helpers.
 */
package app.pay.billing;

import static com.dorraro.knight.ui.activity.SBuActivityTest.logged;
import static com.dorraro.knight.ui.activity.SBuActivityTest.orderOnceClosed;
import static com.dorraro.knight.ui.activity.SBuActivityTest.payPage;
import static com.dorraro.knight.ui.activity.SBuActivityTest.payPageController;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.dorraro.knight.SdkHarness;
import com.dorraro.knight.ui.activity.SBuActivity;

import app.common.util.ResourceUtil;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import sdkserver.SdkServer;

public class GooglePayTest extends SdkHarness {
    /**
     * payManager uses this action to find the receivers that billing clients registered.
     */
    static final String UPDATED = "com.android.vending.billing.PURCHASES_UPDATED";

    /** A purchase as Google Play writes it; state 0 = purchased, 4 = pending. */
    static String purchase(String productId, String token, String order, int state) {
        return "{\"orderId\":\"GPA." + token + "\",\"packageName\":\"com.blackcat.championsdk\",\"productId\":\"" + productId
                + "\",\"purchaseTime\":1700000000000,\"purchaseState\":" + state + ",\"purchaseToken\":\"" + token
                + "\",\"obfuscatedAccountId\":\"10004-guest\",\"obfuscatedProfileId\":\"" + order + "\",\"acknowledged\":false}";
    }

    /** What Google Play broadcasts after a payment, to the clients that listen for it. */
    void googlePlayAnswers(int code, String... purchases) {
        // Code 0 goes with real purchases here; the second test sends 1, with no purchases, as a
        // cancel.
        Intent intent = new Intent(UPDATED).putExtra("RESPONSE_CODE", code);
        intent.putStringArrayListExtra("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(Arrays.asList(purchases)));
        // One "sig" per purchase keeps the signature list as long as the data list.
        intent.putStringArrayListExtra("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(Collections.nCopies(purchases.length, "sig")));
        app.sendBroadcast(intent);
        // The short idle lets the receiver run on the main looper before the caller checks
        // anything.
        idleFor(10);
    }

    static void historyAnswers(PurchaseHistoryResponseListener listener, String... purchases) throws Exception {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (String p : purchases) {
            records.add(new PurchaseHistoryRecord(p, "sig"));
        }
        // The listener is called directly with an OK result, as the billing client would call it.
        listener.onPurchaseHistoryResponse(BillingResult.newBuilder().setResponseCode(0).build(), records);
    }

    /** The GooglePayManager the pay page built, as its billing client's purchase listener holds it. */
    GooglePayManager payManager() throws Exception {
        // Reflection reaches the live manager. Each receiver for the action is scanned for a
        // PurchasesUpdatedListener field that holds a PurchaseUpdateListener, and that listener's
        // payManager is returned. If none matches, the test fails with an AssertionError.
        for (BroadcastReceiver r : shadowOf(app).getReceiversForIntent(new Intent(UPDATED))) {
            for (Field f : r.getClass().getDeclaredFields()) {
                f.setAccessible(true);
                if (f.getType() == PurchasesUpdatedListener.class && f.get(r) instanceof PurchaseUpdateListener) {
                    return ((PurchaseUpdateListener) f.get(r)).payManager;
                }
            }
        }
        throw new AssertionError("no pay page listens for purchases");
    }

    static long verifications() {
        // Locked on the list because the server thread may add requests while they are being
        // counted.
        synchronized (server.requests) {
            return server.requests.stream().filter(r -> r.getIntValue("protocol") == 100006).count();
        }
    }


    @Test
    public void eachGooglePlayPurchaseIsVerifiedRecordedAndConsumedByItsOwnPage() throws Exception {
        // The server offers only pay type 1, and the order created without a tap has payType 1.
        server.payTypes = Arrays.asList(1);
        AppActivity game = loggedInGame();
        ActivityController<SBuActivity> page = payPageController(game, "gem_60");
        // In this environment billing answers code 3, so the page closes with no loading dialog
        // left open. A later broadcast is still handled.
        SdkServer.Order order = orderOnceClosed(page.get());      // billing is unavailable: the page ends
        assertEquals(1, order.payType);
        assertTrue(logged("PayManager", "billingResult Code=3"));
        assertNull(ResourceUtil.loadingDialog);

        googlePlayAnswers(0, purchase("gem_60", "tokG1", order.orderId, 0));
        waitFor(() -> order.paid);
        waitFor(() -> "Payment successful.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("tokG1", order.purchaseToken);
        // The verification sends the order's user id together with the Google order id.
        assertEquals(String.valueOf(order.userId), lastRequest().getString("userId"));
        assertEquals("GPA.tokG1", lastRequest().getString("orderId"));
        assertTrue(logged("AppsFlyer", "trackEvent af_purchase", "af_revenue=0.99", "ag_order_id=" + order.orderId));
        // The token is recorded in OrderCache, which the history test relies on to skip repeats.
        assertTrue(OrderCache.INSTANCE.hasOrder("tokG1"));
        assertTrue(logged("PayManager", "确认购买交易, code"));     // the consume's answer
        // The first page is destroyed before a second one is opened.
        page.pause().stop().destroy();

        SdkServer.Order second = orderOnceClosed(payPage(game, "gem_300"));
        // Baselines taken before the second purchase let the test check for exactly one more
        // verification, toast and purchase event.
        long verified = verifications();
        int toasts = ShadowToast.shownToastCount();
        ShadowLog.clear();
        googlePlayAnswers(0, purchase("gem_300", "tokG2", second.orderId, 0));
        waitFor(() -> second.paid && ShadowToast.shownToastCount() > toasts);
        Thread.sleep(200);          // time for an answer to another page's verification
        idleFor(10);
        // Even after waiting, only one verification and one toast follow the second purchase.
        assertEquals(verified + 1, verifications());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("Payment successful.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowLog.getLogsForTag("AppsFlyer").stream().filter(l -> l.msg.contains("trackEvent af_purchase")).count());
        assertTrue(logged("AppsFlyer", "trackEvent af_purchase", "ag_order_id=" + second.orderId));
    }

    @Test
    public void onlyAPurchasedStateIsVerifiedAndAFailedVerificationIsStillRecorded() throws Exception {
        SBuActivity page = payPage(loggedInGame(), "gem_states");
        page.google.performClick();
        SdkServer.Order order = orderOnceClosed(page);
        long before = verifications();

        // The cancel broadcast carries no purchases at all.
        googlePlayAnswers(1);                                                       // the player cancelled
        googlePlayAnswers(0, purchase("gem_states", "tokS1", order.orderId, 4));   // pending
        assertTrue(logged("AppsFlyer", "trackEvent fz_cancel"));
        assertTrue(logged("AppsFlyer", "trackEvent disanfang_fz_resp", "ret=0"));
        // Neither the cancel nor the pending purchase (state 4) was sent for verification.
        assertEquals(before, verifications());

        // The product differs from the order's, so the server rejects it. The token is still
        // cached, which prevents another verification of it.
        googlePlayAnswers(0, purchase("gem_other", "tokS2", order.orderId, 0));    // no order of that product
        waitFor(() -> "Payment verification failed.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(order.paid);
        assertTrue(OrderCache.INSTANCE.hasOrder("tokS2"));
    }

    @Test
    public void billingManagerConnectsAfterInitAndRetriesEvery30Seconds() throws Exception {
        startGame();
        BillingManager manager = BillingManager.instance;
        String failed = "onBillingSetupFinished-billingResult.getResponseCode() !=";
        // The first setup attempt, made during startGame, has already failed once.
        assertEquals(1, ShadowLog.getLogsForTag("i").stream().filter(l -> l.msg.contains(failed)).count());
        idleFor(30000);
        idleFor(30000);
        // Each 30 s step brings one retry, so three failures are logged and the manager is still
        // not connected.
        assertEquals(3, ShadowLog.getLogsForTag("i").stream().filter(l -> l.msg.contains(failed)).count());
        assertFalse(manager.connected);
    }

    @Test
    public void historyQueriesVerifyEachPurchaseNotYetRecordedAndConsumeIt() throws Exception {
        AppActivity game = loggedInGame();
        SBuActivity page = payPage(game, "gem_lost");
        page.google.performClick();
        SdkServer.Order lost = orderOnceClosed(page);      // paid at Google Play, never verified
        page = payPage(game, "gem_lost2");
        page.google.performClick();
        SdkServer.Order lost2 = orderOnceClosed(page);
        long before = verifications();

        // A history listener built on the BillingManager singleton is fed directly.
        HistoryPurchaseListener history = new HistoryPurchaseListener(BillingManager.instance);
        // tokH2 has an empty order id and no order for its product, yet it is still recorded. Both
        // purchases are consumed.
        historyAnswers(history, purchase("gem_lost", "tokH1", lost.orderId, 0), purchase("gem_none", "tokH2", "", 0));
        waitFor(() -> lost.paid && OrderCache.INSTANCE.hasOrder("tokH2"));
        assertTrue(logged("AppsFlyer", "trackEvent patch_order_resp", "ret=1", "ggPayNo=GPA.tokH1"));
        // Two consume logs appear, one for each purchase in the answer.
        assertEquals(2, ShadowLog.getLogsForTag("i").stream().filter(l -> l.msg.endsWith(": consume ")).count());

        PurchaseQueryListener query = new PurchaseQueryListener(payManager());
        // tokH1 is already cached, so only tokH3 is verified. The total comes to three: tokH1,
        // tokH2 and tokH3.
        historyAnswers(query, purchase("gem_lost2", "tokH3", lost2.orderId, 0), purchase("gem_lost", "tokH1", lost.orderId, 0));
        waitFor(() -> lost2.paid && OrderCache.INSTANCE.hasOrder("tokH3"));
        assertEquals(before + 3, verifications());
        assertTrue(logged("PayManager", "确认购买交易, code"));

        // Every token in this answer is already recorded, so no verification is sent.
        historyAnswers(history, purchase("gem_lost", "tokH1", lost.orderId, 0), purchase("gem_lost2", "tokH3", lost2.orderId, 0));
        idleFor(100);
        assertEquals(before + 3, verifications());
        OrderCache restarted = new OrderCache();       // the next start reads the cache's file
        // A new OrderCache reads all three tokens back from the file.
        assertTrue(restarted.hasOrder("tokH1") && restarted.hasOrder("tokH2") && restarted.hasOrder("tokH3"));
    }
}
