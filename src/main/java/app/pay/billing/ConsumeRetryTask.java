/*
 * Posted by PayConsumeListener after a failed consume; when it runs it calls
 * GooglePayManager.queryPurchases on the listener's manager, so the retry is a fresh query rather
 * than a repeat of the single consume.
 */
package app.pay.billing;

public class ConsumeRetryTask implements Runnable{

    public final PayConsumeListener consumeListener;
    public ConsumeRetryTask(PayConsumeListener listener) {
        this.consumeListener = listener;
    }

    @Override
    public void run() {
        GooglePayManager.queryPurchases(consumeListener.manager);
    }
}
