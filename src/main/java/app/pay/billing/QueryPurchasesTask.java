/*
 * TimerTask that BillingStateListener schedules every 60 seconds after a successful setup. Each
 * run asks the manager's billing client for the in-app purchase history and hands the result to a
 * new HistoryPurchaseListener.
 */
package app.pay.billing;

import java.util.TimerTask;

import app.sdk.core.util.Logger;

public class QueryPurchasesTask extends TimerTask {
    public final BillingStateListener stateListener;

    public QueryPurchasesTask(BillingStateListener stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public void run() {
        Logger.info(BillingManager.getTag(), "start timer task...");
        BillingManager manager = stateListener.manager;
        Logger.info("i", "start query google history purchase...");
        // "inapp" limits the history to one-time in-app products, so subscriptions are never
        // queried here.
        manager.billingClient.queryPurchaseHistoryAsync("inapp", new HistoryPurchaseListener(manager));
    }
}
