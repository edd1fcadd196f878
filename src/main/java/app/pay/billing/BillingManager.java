/*
 * Holds the billing client, a Handler and a Timer shared by the listeners in this package, plus a
 * static reportOrder that sends a request event and then starts server verification of one order.
 * The constructor builds the client with pending purchases enabled and LogPurchaseUpdateListener as
 * its update listener, but does not connect. BillingStateListener.connect starts the connection,
 * and only a successful setup sets connected and schedules the periodic history query.
 */
package app.pay.billing;

import app.common.util.ResourceUtil;
import app.sdk.core.bean.OrderInfo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.android.billingclient.api.BillingClient;
import com.dorraro.knight.bean.KnightAppEvent;
import com.dorraro.knight.knightApi;
import com.dorraro.knight.utils.GeneralUtil;

import java.util.Timer;

public class BillingManager {

    public static volatile BillingManager instance;

    public Context context;
    public boolean connected = false;
    public BillingClient billingClient = null;
    /**
     * Handler() with no Looper argument binds to the constructing thread's Looper, so the manager
     * must be created on a Looper thread; the reconnect and retry runnables run there.
     */
    public Handler handler = new Handler();
    /**
     * Timer runs its tasks on its own background thread, so the periodic history query is issued
     * off the handler's thread.
     */
    public Timer timer = new Timer();

    public static String getTag() {
        return "i";
    }

    /**
     * Returns the value it stores, so a caller can use the assignment as an expression.
     */
    public static boolean setConnected(BillingManager manager, boolean connected) {
        manager.connected = connected;
        return connected;
    }

    public BillingManager(Context context){

        BillingClient.Builder billingBuilder = BillingClient.newBuilder(context);
        billingBuilder.enablePendingPurchases();
        billingBuilder.setListener(new LogPurchaseUpdateListener(this));
        billingClient = billingBuilder.build();

        this.context = context;
    }
    /**
     * isPatch selects PATCH_ORDER_REQ or REPORT_FZ_RESULT_REQ; any exception while reporting is
     * swallowed so that verification still starts.
     */
    public static void reportOrder(final BillingManager manager, OrderInfo orderInfo, String id, boolean isPatch) {
        String userId = "";
        try{
            if(isPatch){
                GeneralUtil.reportChampEvent(manager.context, KnightAppEvent.EventType.PATCH_ORDER_REQ.value,
                        1, knightApi.instance.currentAccount != null ? knightApi.instance.currentAccount.userId : userId,id,orderInfo.orderId,"google");
            }else{
                GeneralUtil.reportChampEvent(manager.context, KnightAppEvent.EventType.REPORT_FZ_RESULT_REQ.value,
                        1, knightApi.instance.currentAccount != null ? knightApi.instance.currentAccount.userId : userId,id,orderInfo.orderId,"google");
            }
        }catch (Exception e){}
        // The context must be an Activity for this cast; the callback keeps the same order, id and
        // patch flag so it can pick the matching response event.
        ResourceUtil.verifyGoogleOrder((Activity)manager.context, orderInfo, new OrderVerifyCallback(manager, orderInfo, id, isPatch));
    }
}
