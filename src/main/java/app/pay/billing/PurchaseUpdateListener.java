/*
 * Handles purchase results that the billing client delivers for a GooglePayManager. For each
 * completed purchase it copies fields from the purchase JSON into the manager's shared
 * purchaseInfo, reports the third-party result, sends the order to verifyOrder, and then consumes
 * the item. A pending purchase, a cancelled flow or any other error reports an event and finishes
 * the activity.
 */
package app.pay.billing;

import app.sdk.core.util.Logger;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.dorraro.knight.bean.KnightAppEvent;
import com.dorraro.knight.knightApi;
import com.dorraro.knight.utils.GeneralUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseUpdateListener implements PurchasesUpdatedListener {
    public final GooglePayManager payManager;

    public PurchaseUpdateListener(GooglePayManager payManager) {
        this.payManager = payManager;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Codes follow BillingResponseCode, where 0 is OK and 1 is USER_CANCELED. Code 0 with a
        // null list falls through to the generic error branch.
        if (billingResult.getResponseCode() == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                // Purchase state 1 is PURCHASED and 2 is PENDING; a purchase in any other state is
                // skipped without an event.
                if (purchase.getPurchaseState() == 1) {
                    Logger.log("PayManager", "购买成功!");
                    try {
                        // Each purchase in the list overwrites the fields of the one shared
                        // purchaseInfo object, and that same object is then passed to verifyOrder.
                        JSONObject jsb = new JSONObject(purchase.getOriginalJson());
                        // getString throws JSONException when a key is missing, which skips
                        // verification and finishes the activity, while the consume request below
                        // still runs.
                        payManager.purchaseInfo.packageName = jsb.getString("packageName");
                        payManager.purchaseInfo.productId = jsb.getString("productId");
                        payManager.purchaseInfo.purchaseTime = jsb.getString("purchaseTime");
                        payManager.purchaseInfo.purchaseState = jsb.getString("purchaseState");
                        payManager.purchaseInfo.purchaseToken = jsb.getString("purchaseToken");
                        payManager.purchaseInfo.orderId = jsb.getString("orderId");

                        purchase.getDeveloperPayload();
                        payManager.purchaseInfo.signature = purchase.getSignature();
                        purchase.getOriginalJson();

                        // These are the identifiers SkuDetailsListener set when it launched the
                        // flow; here they are only logged.
                        String obfuscatedProfileId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
                        String obfuscatedAccountId = purchase.getAccountIdentifiers().getObfuscatedAccountId();

                        if (obfuscatedProfileId != null) {
                            Logger.log("PayManager", "---Nomal---purchase.getAccountIdentifiers().getObfuscatedProfileId() = " + obfuscatedProfileId);
                        } else {
                            Logger.log("PayManager", "---Nomal---purchase.getAccountIdentifiers().getObfuscatedProfileId() = null ");
                        }
                        if (obfuscatedAccountId != null) {
                            Logger.log("PayManager", "---Nomal---purchase.getAccountIdentifiers().getObfuscatedAccountId() = " + obfuscatedAccountId);
                        } else {
                            Logger.log("PayManager", "---Nomal---purchase.getAccountIdentifiers().getObfuscatedAccountId() = null ");
                        }

                        GeneralUtil.reportChampEvent(payManager.activity, KnightAppEvent.EventType.DISANFANG_FZ_RESP.value, 1, knightApi.instance.currentAccount != null ? knightApi.instance.currentAccount.userId : "", payManager.orderId, payManager.purchaseInfo.orderId, "google");
                        // false selects the foreground path in PurchaseCallback: the
                        // REPORT_FZ_RESULT events, the toast and finishing the activity.
                        GooglePayManager.verifyOrder(payManager, payManager.purchaseInfo, false);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        payManager.activity.finish();
                    }

                    // Consumption is requested right after verifyOrder returns and does not depend
                    // on the verification result; ConsumeListener only logs the outcome.
                    ConsumeParams.Builder consumeParams = ConsumeParams.newBuilder();
                    consumeParams.setPurchaseToken(purchase.getPurchaseToken());
                    payManager.billingClient.consumeAsync(consumeParams.build(), new ConsumeListener(this));

                } else if (purchase.getPurchaseState() == 2) {
                    // A pending purchase reports result 0 with an empty store order id and closes
                    // the activity without consuming.
                    Logger.log("PayManager", "购买待定，需要用户确认");
                    GeneralUtil.reportChampEvent(payManager.activity, KnightAppEvent.EventType.DISANFANG_FZ_RESP.value, 0, knightApi.instance.currentAccount != null ? knightApi.instance.currentAccount.userId : "", payManager.orderId, "", "google");
                    payManager.activity.finish();
                }
            }
        } else if (billingResult.getResponseCode() == 1) {
            //用户取消
            Logger.log("PayManager", "购买取消");
            // The cancel report carries whatever order id purchaseInfo currently holds from an
            // earlier purchase, if any.
            GeneralUtil.reportChampEvent(payManager.activity, KnightAppEvent.EventType.FZ_CANCEL.value, 1, knightApi.instance.currentAccount != null ? knightApi.instance.currentAccount.userId : "", payManager.orderId, payManager.purchaseInfo.orderId, "google");
            payManager.activity.finish();
        } else {
            Logger.log("PayManager", "Pay result error,code=" + billingResult.getResponseCode() + "\nerrorMsg=" + billingResult.getDebugMessage());
            GeneralUtil.reportChampEvent(payManager.activity, KnightAppEvent.EventType.DISANFANG_FZ_RESP.value, 0, knightApi.instance.currentAccount != null ? knightApi.instance.currentAccount.userId : "", payManager.orderId, "", "google");
            payManager.activity.finish();
        }

    }
}
