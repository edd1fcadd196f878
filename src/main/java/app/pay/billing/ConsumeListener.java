/*
 * Receives the result of consuming a purchased item after PurchaseUpdateListener calls
 * consumeAsync, and only logs it; the constructor argument is not stored, and a failure triggers
 * no retry.
 */
package app.pay.billing;

import app.sdk.core.util.Logger;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;

public class ConsumeListener implements ConsumeResponseListener {
    public ConsumeListener(PurchaseUpdateListener purchaseUpdateListener) {}

    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        Logger.log("PayManager", "消耗型商品 确认购买交易, code = " + billingResult.getResponseCode());
        if (billingResult.getResponseCode() == 0) {
            Logger.log("PayManager", "消耗型商品 确认购买交易成功!, code = BillingResponseCode.OK");
        }
    }
}
