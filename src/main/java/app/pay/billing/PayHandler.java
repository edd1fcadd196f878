/*
 * A handler bound to the main looper that only prints a line for each message; the manager passed
 * in is not stored.
 */
package app.pay.billing;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class PayHandler extends Handler {

    public PayHandler(GooglePayManager payManager, Looper mainLooper) {
        super(mainLooper);
    }

    @Override
    public void handleMessage(Message msg) {
        System.out.println("-------------------支付Google");
    }
}
