/*
 * Purchase-update listener installed on BillingManager's client. It only logs which of three
 * outcomes arrived (OK with a list, user cancelled, or any other result) and does not read or act
 * on the purchases in the list.
 */
package app.pay.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

import app.sdk.core.util.Logger;

public class LogPurchaseUpdateListener implements PurchasesUpdatedListener {
    public LogPurchaseUpdateListener(BillingManager manager) {
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // An OK code with a null list fails this test and does not match USER_CANCELED, so it is
        // logged as the third, generic case.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            Logger.info("i","PurchasesUpdatedListener.onPurchasesUpdated-1");
        } else {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                Logger.info("i","PurchasesUpdatedListener.onPurchasesUpdated-2");
            } else {
                Logger.info("i","PurchasesUpdatedListener.onPurchasesUpdated-3");
            }
        }
    }
}
