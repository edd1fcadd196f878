/*
 * Receives the result of verifying one order and reports it. Every outcome first records the
 * purchase token in OrderCache, and the history listeners in this package check that cache before
 * submitting a token. The patch flag chooses between PATCH_ORDER_RESP and REPORT_FZ_RESULT_RESP
 * events, with value 1 for a verified order and 0 for a failure. A verified order with a revenue
 * that is neither empty nor "0" is also sent to AppsFlyer as a purchase event, keyed by the id
 * passed to reportOrder.
 */
package app.pay.billing;

import app.net.request.ResultCallback;

import android.text.TextUtils;

import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.dorraro.knight.bean.KnightAppEvent;
import com.dorraro.knight.knightApi;
import com.dorraro.knight.utils.GeneralUtil;

import java.util.HashMap;

import app.sdk.core.bean.OrderInfo;
import app.sdk.core.bean.VerifyResponse;
import app.sdk.core.util.Logger;

    public class OrderVerifyCallback implements ResultCallback {

        public final BillingManager manager;
        public final OrderInfo order;
        public final String orderId;
        public final boolean patch;

        public OrderVerifyCallback(BillingManager manager, OrderInfo order, String orderId, boolean patch) {
            this.manager = manager;
            this.order = order;
            this.orderId = orderId;
            this.patch = patch;
        }

        @Override
        public void onFailure(int code, String msg) {
            // The token is recorded before reporting, so a failed verification is also marked as
            // handled and later history queries that check hasOrder skip it.
            OrderCache.INSTANCE.recordOrder(order.purchaseToken);
            if(patch){
                GeneralUtil.reportChampEvent(manager.context, KnightAppEvent.EventType.PATCH_ORDER_RESP.value,
                        0, knightApi.instance.currentAccount != null ? knightApi.instance.currentAccount.userId : "",orderId,order.orderId,"google");
                Logger.info("KnightSDK","google 补单订单验证失败"+"code:"+code+" msg :"+msg);
            }else{
                GeneralUtil.reportChampEvent(manager.context, KnightAppEvent.EventType.REPORT_FZ_RESULT_RESP.value,
                        0, knightApi.instance.currentAccount != null ? knightApi.instance.currentAccount.userId : "",orderId,order.orderId,"google");
            }
        }

        @Override
        public void onSuccess(Object result) {
            // The result is cast to VerifyResponse; code 0 takes the success path, and any other
            // code goes to the failure branch.
            VerifyResponse response = (VerifyResponse) result;
            OrderCache.INSTANCE.recordOrder(order.purchaseToken);
            // With code 0 but an empty or "0" revenue, no response event is sent at all, so that
            // order is left with only its request event.
            if(response.code == 0){
                //verify成功
                if(!TextUtils.isEmpty(response.data.revenue) && !"0".equals(response.data.revenue)){
                    //充值成功上报af
                    HashMap<String, Object> eventValue = new HashMap<String, Object>();
                    //购买的金额
                    eventValue.put("af_revenue",response.data.revenue);
                    //购买的币种
                    eventValue.put("af_currency",response.data.currency);
                    //用户在渠道的id号
                    eventValue.put("ag_user_id", knightApi.instance.currentAccount != null ? knightApi.instance.currentAccount.userId : "");
                    //订单号
                    eventValue.put("ag_order_id",orderId);
                    // The revenue and currency strings are passed as received, and the user id
                    // falls back to an empty string when there is no current account.
                    AppsFlyerLib.getInstance().trackEvent(manager.context, AFInAppEventType.PURCHASE,eventValue);
                    if(patch){
                        GeneralUtil.reportChampEvent(manager.context, KnightAppEvent.EventType.PATCH_ORDER_RESP.value,
                                1, knightApi.instance.currentAccount != null ? knightApi.instance.currentAccount.userId : "",orderId,order.orderId,"google");
                        Logger.info("KnightSDK","google 订单验证成功");
                    }else{
                        GeneralUtil.reportChampEvent(manager.context, KnightAppEvent.EventType.REPORT_FZ_RESULT_RESP.value,
                                1, knightApi.instance.currentAccount != null ? knightApi.instance.currentAccount.userId : "",orderId,order.orderId,"google");
                    }

                }
            }else{
                //verify失败
                if(patch){
                    // Failure events use value 0 here and in onFailure alike, so a server
                    // rejection and a request failure differ only in their log lines.
                    GeneralUtil.reportChampEvent(manager.context, KnightAppEvent.EventType.PATCH_ORDER_RESP.value,
                            0, knightApi.instance.currentAccount != null ? knightApi.instance.currentAccount.userId : "",orderId,order.orderId,"google");
                    Logger.info("KnightSDK","google 补单订单验证失败"+response.code);
                }else{
                    GeneralUtil.reportChampEvent(manager.context, KnightAppEvent.EventType.REPORT_FZ_RESULT_RESP.value,
                            0, knightApi.instance.currentAccount != null ? knightApi.instance.currentAccount.userId : "",orderId,order.orderId,"google");
                }
            }
        }
    }
