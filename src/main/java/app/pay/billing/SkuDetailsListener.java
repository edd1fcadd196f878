/*
 * Receives the product details requested in BillingSetupListener and launches the purchase screen
 * for each product returned. Each launch tags the purchase with an account identifier built from
 * knightApi.instance.gameId and the current account name, and with the game's order id as the
 * profile identifier, which PurchaseUpdateListener later logs. An error result or an empty list
 * finishes the activity instead.
 */
package app.pay.billing;

import app.sdk.core.util.Logger;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.dorraro.knight.bean.KnightAppEvent;
import com.dorraro.knight.knightApi;
import com.dorraro.knight.utils.GeneralUtil;

import java.util.List;

public class SkuDetailsListener implements SkuDetailsResponseListener {
    public final GooglePayManager payManager;
    public final String orderId;

    public SkuDetailsListener(GooglePayManager payManager, String orderId) {
        this.payManager = payManager;
        this.orderId = orderId;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        // The list size is logged only when the list is non-null; the response code check below
        // decides which path runs.
        if (skuDetailsList != null) {
            Logger.log("PayManager", "querySkuDetailsAsync=getResponseCode==" + billingResult.getResponseCode() + ",skuDetailsList.size=" + skuDetailsList.size());
        }
        if (billingResult.getResponseCode() == 0) {
            if (skuDetailsList != null && skuDetailsList.size() > 0) {
                // Each product returned starts its own billing flow; BillingSetupListener asks for
                // a single product id.
                for (SkuDetails skuDetails : skuDetailsList) {
                    Logger.log("PayManager", "Sku=" + skuDetails.getSku() + ",price=" + skuDetails.getPrice());
                    BillingFlowParams.Builder purchaseParams = BillingFlowParams.newBuilder();
                    purchaseParams.setSkuDetails(skuDetails);
                    // Requires knightApi.instance.currentAccount to be set, since its account
                    // field is read here directly.
                    purchaseParams.setObfuscatedAccountId(knightApi.instance.gameId + "-" + knightApi.instance.currentAccount.account);
                    purchaseParams.setObfuscatedProfileId(orderId);
                    BillingFlowParams flowParams = purchaseParams.build();
                    int responseCode = payManager.billingClient.launchBillingFlow(payManager.activity, flowParams).getResponseCode();
                    // This code only says whether the purchase screen opened; the purchase itself
                    // arrives later through the client's purchases-updated listener.
                    if (responseCode == 0) {
                        Logger.log("PayManager", "成功启动google支付");
                    } else {
                        Logger.log("PayManager", "LaunchBillingFlow Fail,code=" + responseCode);
                    }

                    // Code 1 is USER_CANCELED. The activity is not finished here, either for this
                    // code or for any other launch failure.
                    if (responseCode == 1) {//取消支付
                        GeneralUtil.reportChampEvent(payManager.activity, KnightAppEvent.EventType.FZ_CANCEL.value, 1, knightApi.instance.currentAccount != null ? knightApi.instance.currentAccount.userId : "", payManager.orderId, payManager.purchaseInfo.orderId, "google");
                    }
                }
            } else {
                Logger.log("PayManager", "skuDetailsList is empty.");
                payManager.activity.finish();
            }
        } else {
            Logger.log("PayManager", "Get SkuDetails Failed,Msg=" + billingResult.getDebugMessage());
            payManager.activity.finish();
        }
    }
}
