/*
 * Holds the shared state of one purchase: the activity showing it, the billing client, the game's
 * order id and product id, and purchaseInfo, which is filled in when a purchase completes. The
 * listeners and callbacks in this package read and write these fields directly. verifyOrder
 * reports a request event and sends the purchase to ResourceUtil.verifyGoogleOrder with a
 * PurchaseCallback. queryPurchases starts a purchase-history query that PurchaseQueryListener
 * handles.
 */
package app.pay.billing;

import app.common.util.ResourceUtil;
import app.sdk.core.bean.OrderInfo;
import app.sdk.core.util.Logger;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.dorraro.knight.bean.KnightAppEvent;
import com.dorraro.knight.knightApi;
import com.dorraro.knight.utils.GeneralUtil;

public class GooglePayManager {

    public Handler handler;
    /**
     * This class never assigns billingClient, so it must be set before queryPurchases or any of
     * the listeners use it.
     */
    public BillingClient billingClient;
    public Activity activity;
    public String orderId;
    public String productId;

    public OrderInfo purchaseInfo = new OrderInfo();


    public GooglePayManager(final Activity activity, String orderId, String productId) {
        this.handler = new PayHandler(this, Looper.getMainLooper());
        this.activity = activity;
        this.productId = productId;
        this.orderId = orderId;
    }

    public static void verifyOrder(GooglePayManager gay, OrderInfo data, boolean isFromLoopThread) {
        if (isFromLoopThread) {
            // isFromLoopThread selects the event type, PATCH_ORDER_REQ or REPORT_FZ_RESULT_REQ,
            // and is handed to PurchaseCallback so the response event matches it.
            GeneralUtil.reportChampEvent(gay.activity, KnightAppEvent.EventType.PATCH_ORDER_REQ.value, 1, knightApi.instance.currentAccount != null ? knightApi.instance.currentAccount.userId : "", gay.orderId, data.orderId, "google");
        } else {
            GeneralUtil.reportChampEvent(gay.activity, KnightAppEvent.EventType.REPORT_FZ_RESULT_REQ.value, 1, knightApi.instance.currentAccount != null ? knightApi.instance.currentAccount.userId : "", gay.orderId, data.orderId, "google");
        }
        ResourceUtil.verifyGoogleOrder(gay.activity, data, new PurchaseCallback(gay, data, isFromLoopThread));
    }

    public static void queryPurchases(GooglePayManager gay) {
        Logger.log("PayManager", "查询最近的购买交易，并消耗商品");
        gay.billingClient.queryPurchaseHistoryAsync("inapp", new PurchaseQueryListener(gay));
    }

}
