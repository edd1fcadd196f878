/*
 * Consume listener used by HistoryPurchaseListener; it stores the mode but only reads the response
 * code, taking no action on the result, so a consume outcome here is neither logged nor retried.
 */
package app.pay.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;

public class HistoryConsumeListener implements ConsumeResponseListener {

    public final int mode;
    public HistoryConsumeListener(BillingManager manager, int mode) {

        this.mode  = mode;
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        billingResult.getResponseCode();
    }
}
