/*
 * Receives the server's verification result for one purchase sent by GooglePayManager.verifyOrder.
 * Both outcomes record the purchase token in OrderCache and report a response event. The patch
 * flag picks PATCH_ORDER_RESP for calls flagged as coming from the loop thread and
 * REPORT_FZ_RESULT_RESP otherwise. Only the non-patch path shows a toast and finishes the
 * activity, so a re-verification started from the loop thread leaves the current screen open.
 */
package app.pay.billing;

import app.sdk.core.bean.OrderInfo;
import app.sdk.core.bean.VerifyResponse;
import app.net.request.ResultCallback;
import app.sdk.core.util.Logger;

import android.text.TextUtils;
import android.widget.Toast;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AppsFlyerLib;
import com.blackcat.championsdk.R;
import com.dorraro.knight.bean.KnightAppEvent;
import com.dorraro.knight.knightApi;
import com.dorraro.knight.utils.GeneralUtil;

import java.util.HashMap;

public class PurchaseCallback implements ResultCallback {

    public final GooglePayManager payManager;
    public final boolean patch;
    public final OrderInfo purchase;

    public PurchaseCallback(GooglePayManager gay, OrderInfo data, boolean isFromLoopThread) {
        this.payManager = gay;
        this.purchase = data;
        this.patch = isFromLoopThread;
    }

    @Override
    public void onFailure(int code, String msg) {
        Logger.log("KnightSDK", "verifyGoogleOrder-fail code:"+code +" msg :"+msg);
        // The token is recorded even when verification fails, so hasOrder reports it as handled
        // from then on.
        OrderCache.INSTANCE.recordOrder(purchase.purchaseToken);
        if (patch) {
            GeneralUtil.reportChampEvent(payManager.activity, KnightAppEvent.EventType.PATCH_ORDER_RESP.value, 0, knightApi.instance.currentAccount != null ? knightApi.instance.currentAccount.userId : "", payManager.orderId, purchase.orderId, "google");
        } else {
            Toast.makeText(payManager.activity, payManager.activity.getString(R.string.verify_fail), Toast.LENGTH_SHORT).show();
            GeneralUtil.reportChampEvent(payManager.activity, KnightAppEvent.EventType.REPORT_FZ_RESULT_RESP.value, 0, knightApi.instance.currentAccount != null ? knightApi.instance.currentAccount.userId : "", payManager.orderId, purchase.orderId, "google");
        }
        if (patch)
        {
            return;
        } else
            payManager.activity.finish();
    }

    @Override
    public void onSuccess(Object o) {
        // Assumes the result object passed to onSuccess is a VerifyResponse.
        VerifyResponse resp = (VerifyResponse) o;
        OrderCache.INSTANCE.recordOrder(purchase.purchaseToken);

        // Code 0 means the server accepted the purchase. Only then, and only when revenue is
        // non-empty and not "0", is an af_purchase event with revenue, currency, user id and game
        // order id sent to AppsFlyer. An empty or zero revenue therefore sends neither that event,
        // nor the success report, nor the toast.
        if (resp.code == 0) {
            //成功-上报到AF
            if (!TextUtils.isEmpty(resp.data.revenue) && !"0".equals(resp.data.revenue)) {
                HashMap<String, Object> eventValue = new HashMap<String, Object>();
                //充值金额
                eventValue.put(AFInAppEventParameterName.REVENUE, resp.data.revenue);
                //充值币种
                eventValue.put(AFInAppEventParameterName.CURRENCY, resp.data.currency);
                eventValue.put("ag_user_id", knightApi.instance.currentAccount != null ? knightApi.instance.currentAccount.userId : "");
                eventValue.put("ag_order_id", payManager.orderId);
                AppsFlyerLib.getInstance().trackEvent(payManager.activity.getApplicationContext(), "af_purchase", eventValue);

                if (patch)//补单成功，上报1
                {
                    GeneralUtil.reportChampEvent(payManager.activity, KnightAppEvent.EventType.PATCH_ORDER_RESP.value, 1, knightApi.instance.currentAccount != null ? knightApi.instance.currentAccount.userId : "", payManager.orderId, purchase.orderId, "google");
                } else {
                    Toast.makeText(payManager.activity, payManager.activity.getString(R.string.verify_succ), Toast.LENGTH_SHORT).show();
                    GeneralUtil.reportChampEvent(payManager.activity, KnightAppEvent.EventType.REPORT_FZ_RESULT_RESP.value, 1, knightApi.instance.currentAccount != null ? knightApi.instance.currentAccount.userId : "", payManager.orderId, purchase.orderId, "google");
                }
            }
        } else {//服务器验证失败
            // A non-zero code reports result 0 and picks the event and toast the same way
            // onFailure does.
            if (patch)
            {
                GeneralUtil.reportChampEvent(payManager.activity, KnightAppEvent.EventType.PATCH_ORDER_RESP.value, 0, knightApi.instance.currentAccount != null ? knightApi.instance.currentAccount.userId : "", payManager.orderId, purchase.orderId, "google");
            } else {
                Toast.makeText(payManager.activity, payManager.activity.getString(R.string.verify_fail), Toast.LENGTH_SHORT).show();
                GeneralUtil.reportChampEvent(payManager.activity, KnightAppEvent.EventType.REPORT_FZ_RESULT_RESP.value, 0, knightApi.instance.currentAccount != null ? knightApi.instance.currentAccount.userId : "", payManager.orderId, purchase.orderId, "google");
            }
        }

        // Every onSuccess path reaches this point, so in non-patch mode the activity finishes even
        // when the revenue check sent nothing.
        if (patch)
        {
            return;
        } else
            payManager.activity.finish();
    }
}
