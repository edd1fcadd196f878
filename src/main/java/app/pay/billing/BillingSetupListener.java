/*
 * Handles the result of connecting the billing client for one GooglePayManager. On success it
 * starts a purchase-history query and asks for the details of the single product id stored on the
 * manager, passing them to a SkuDetailsListener that launches the purchase. A failed setup or a
 * lost connection finishes the manager's activity.
 */
package app.pay.billing;

import app.sdk.core.util.Logger;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;

public class BillingSetupListener implements BillingClientStateListener {
    public final GooglePayManager payManager;

    public BillingSetupListener(GooglePayManager payManager) {
        this.payManager = payManager;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        Logger.log("PayManager", "billingResult Code=" + billingResult.getResponseCode());
        // Response code 0 is BillingResponseCode.OK.
        if (billingResult.getResponseCode() == 0) {
            Logger.log("PayManager", "初始化成功,The BillingClient is ready");
            GooglePayManager.queryPurchases(payManager);
            // The game's order id is passed on to SkuDetailsListener, which sets it as the profile
            // identifier of the purchase.
            String orderId = payManager.orderId;
            String productId = payManager.productId;
            ArrayList<String> skuList = new ArrayList<>();
            skuList.add(productId);
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList);
            params.setType("inapp");
            payManager.billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsListener(payManager, orderId));
        } else {
            Logger.log("PayManager", "初始化失败,The BillingClient is not ready,code=" + billingResult.getResponseCode() + "\nMsg=" + billingResult.getDebugMessage());
            payManager.activity.finish();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        Logger.log("PayManager", "初始化失败,Billing Service Disconnected,The BillingClient is not ready");
        payManager.activity.finish();
    }
}
