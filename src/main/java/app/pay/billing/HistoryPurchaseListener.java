package app.pay.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;

import java.util.List;

import org.json.JSONException;

import app.sdk.core.bean.OrderInfo;
import app.sdk.core.util.Logger;

public class HistoryPurchaseListener implements PurchaseHistoryResponseListener {

    public final BillingManager manager;
    public HistoryPurchaseListener(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
        Logger.info(BillingManager.getTag(), "query google history purchase response ...");
        // A non-OK code or a null list is only logged; nothing is reported or consumed until the
        // next timer run.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            Logger.info(BillingManager.getTag(), "query google history purchase: result not null - " + list.size());
            for (PurchaseHistoryRecord p : list) {
                try {
                    // A JSONException while rebuilding skips just this record; the remaining
                    // records are still handled.
                    Purchase purchase = new Purchase(p.getOriginalJson(), p.getSignature());
                    String token = purchase.getPurchaseToken();
                    String orderId = "";

                    // An empty order id leaves orderId as "" for the log lines only; the OrderInfo
                    // below takes getOrderId() directly.
                    if (purchase.getOrderId().length() > 0) {
                        orderId = purchase.getOrderId();
                    } else {
                        Logger.info(BillingManager.getTag(), "query google history purchase: purchase.getOrderId() = null : " + purchase.getOriginalJson());
                    }
                    Logger.info(BillingManager.getTag(), "query google history purchase: " + orderId);
                    String profileId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
                    String accountId = purchase.getAccountIdentifiers().getObfuscatedAccountId();
                    if (profileId != null){
                        Logger.info(BillingManager.getTag(), "---Patch query---purchase.getAccountIdentifiers().getObfuscatedProfileId() = " + profileId);
                    }else{
                        Logger.info(BillingManager.getTag(), "---Patch query---purchase.getAccountIdentifiers().getObfuscatedProfileId() = null ");
                        // A missing profile id becomes "" so the id passed to reportOrder and used
                        // in the verify events is never null; a null account id is only logged.
                        profileId = "";
                    }
                    if (accountId != null){
                        Logger.info(BillingManager.getTag(), "---Patch query---purchase.getAccountIdentifiers().getObfuscatedAccountId() = " + accountId);
                    }else{
                        Logger.info(BillingManager.getTag(), "---Patch query---purchase.getAccountIdentifiers().getObfuscatedAccountId() = null ");
                    }
                    Logger.info(BillingManager.getTag(), "query google history purchase: " + orderId + " : " + profileId);
                    // Tokens already in OrderCache, including those whose verification failed, are
                    // only logged as reported.
                    if (!OrderCache.INSTANCE.hasOrder(token)) {
                        Logger.info(BillingManager.getTag(), "query google history purchase: " + orderId + " : " + profileId + " : report");
                        Logger.info(BillingManager.getTag(), "query google history purchase: " + orderId + " : " + profileId + " : " + purchase.getOriginalJson());
                        OrderInfo info = new OrderInfo();
                        info.purchaseTime = String.valueOf(purchase.getPurchaseTime());
                        info.signature = purchase.getSignature();
                        info.quantity = String.valueOf(purchase.getQuantity());
                        info.purchaseState = String.valueOf(purchase.getPurchaseState());
                        info.purchaseToken = purchase.getPurchaseToken();
                        // The order id is copied here, unlike in PurchaseQueryListener, so the
                        // request and response events can carry the store order id.
                        info.orderId = purchase.getOrderId();
                        purchase.getDeveloperPayload();
                        info.productId = purchase.getSkus().get(0);
                        purchase.getOriginalJson();
                        // true makes reportOrder and the verify callback use the PATCH_ORDER event
                        // types.
                        BillingManager.reportOrder(manager, info, profileId, true);
                    } else {
                        Logger.info(BillingManager.getTag(), "query google history purchase: " + orderId + " : " + profileId + " : has reported" );
                    }

                    // 1: purchased
                    if (purchase.getPurchaseState() == 1) {
                        // The consume is requested on every query for a matching record, whether
                        // or not it was reported just now; HistoryConsumeListener takes no action on
                        // the result, so this path has no retry of its own.
                        Logger.info(BillingManager.getTag(), "query google history purchase: consume " );
                        ConsumeParams.Builder consumeBuilder = ConsumeParams.newBuilder();
                        consumeBuilder.setPurchaseToken(purchase.getPurchaseToken());
                        manager.billingClient.consumeAsync(consumeBuilder.build(), new HistoryConsumeListener(manager, 0));
                    } else {
                        Logger.info(BillingManager.getTag(), "query google history purchase: not consume " );
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Logger.info(BillingManager.getTag(), "query google history purchase: result null!" );
        }
    }
}
