/*
 * Drives the connection of BillingManager's client. connect and reconnect both start a connection
 * with a fresh listener. A successful setup marks the manager connected and starts the repeating
 * history query, while a failed setup or a lost connection posts another connection attempt to the
 * manager's handler after 30 seconds.
 */
package app.pay.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import app.sdk.core.util.Logger;

public class BillingStateListener implements BillingClientStateListener {

    public final BillingManager manager;
    public BillingStateListener(BillingManager manager) {
        this.manager = manager;
    }

    public static void connect(BillingManager manager) {
        manager.billingClient.startConnection(new BillingStateListener(manager));
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Each new listener repeats this logic, so attempts continue every 30 s for as long as
        // they keep failing.
        manager.handler.postDelayed(() -> connect(manager),30000);
        Logger.info(BillingManager.getTag(), "BillingClientStateListener.onBillingServiceDisconnected");
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Logger.info(BillingManager.getTag(), "BillingClientStateListener.onBillingSetupFinished-billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK");
            BillingManager.setConnected(manager, true);
            // A delay of 0 runs the first history query immediately, then again every 60 * 1000
            // ms, which is 60 s.
            manager.timer.schedule(new QueryPurchasesTask(this), 0, 60 * 1000);
        } else {
            manager.handler.postDelayed(() -> reconnect(manager),30000);
            Logger.info(BillingManager.getTag(), "BillingClientStateListener.onBillingSetupFinished-billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK");
        }
    }

    public static void reconnect(BillingManager manager) {
        manager.billingClient.startConnection(new BillingStateListener(manager));
    }
}
