/*
 * Receives consume results from the billing client and acts on consumeMode. A success is only
 * logged. A failure in mode 1 whose debug message contains the server-error text schedules a
 * ConsumeRetryTask on the manager's handler after 5000 ms. Every other failure is just logged.
 */
package app.pay.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;

import app.sdk.core.util.Logger;

public class PayConsumeListener implements ConsumeResponseListener {

    public final GooglePayManager manager;
    /**
     * 0 adds an extra log line on success, 1 enables the delayed retry on failure, and any other
     * value only gets the common log lines.
     */
    public final int consumeMode;

    public PayConsumeListener(GooglePayManager manager, int consumeMode) {
        this.manager = manager;
        this.consumeMode = consumeMode;
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        Logger.debug("PayManager","消耗型商品"+" 确认购买交易, code = " + (billingResult.getResponseCode()));
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Logger.debug("PayManager", "消耗型商品"+" 确认购买交易成功!, code = BillingResponseCode.OK");
            if (consumeMode == 0) {
                Logger.debug("PayManager", "立即消耗");
            }
        } else {
            Logger.debug("PayManager", "onConsumeResponse=getDebugMessage==" + billingResult.getDebugMessage());
            // retry on a transient server error
            if (consumeMode == 1 && billingResult.getDebugMessage().contains("Server error, please try again")) {
                // The task keeps this listener so it can reach the same manager; the check is a
                // plain substring match on the debug message, so any other wording is not retried.
                manager.handler.postDelayed(new ConsumeRetryTask(this),5000);
            }
        }
    }
}
