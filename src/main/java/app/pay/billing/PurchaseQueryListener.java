/*
 * Handles a purchase-history result requested through a GooglePayManager. Each history record is
 * rebuilt into a Purchase, and any token not yet in OrderCache is copied into an OrderInfo and
 * passed to GooglePayManager.verifyOrder with the flag set to true. Some records are also consumed
 * through the manager's billingClient, with results going to a PayConsumeListener in mode 0. A
 * count of newly submitted orders is kept across the loop and sent once as an EXIST_PATCH_ORDER
 * event after it ends. The manager supplies both the billing client and the activity, so both must
 * be set before this callback fires.
 */
package app.pay.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.dorraro.knight.bean.KnightAppEvent;
import com.dorraro.knight.knightApi;
import com.dorraro.knight.utils.GeneralUtil;

import java.util.List;

import org.json.JSONException;

import app.sdk.core.bean.OrderInfo;
import app.sdk.core.util.Logger;

public class PurchaseQueryListener implements PurchaseHistoryResponseListener {

    public final GooglePayManager payManager;
    public PurchaseQueryListener(GooglePayManager payManager){
        this.payManager = payManager;
    }

    @Override
    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchases) {

        int errorCode = billingResult.getResponseCode();
        // A non-OK code or a null list skips everything, including the summary event, so a failed
        // query reports nothing at all.
        if (errorCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            // number of orders that had not been reported yet
            int size = 0;
            for (PurchaseHistoryRecord p : purchases) {
                try {
                    // Rebuilding from the record's JSON and signature can throw JSONException; the
                    // catch below drops only that record, and the loop carries on with the next
                    // one.
                    Purchase purchase = new Purchase(p.getOriginalJson(), p.getSignature());
                    String id = purchase.getAccountIdentifiers().getObfuscatedProfileId();
                    String accountId = purchase.getAccountIdentifiers().getObfuscatedAccountId();
                    if (id != null){
                        Logger.debug("PayManager", "---Nomal query---purchase.getAccountIdentifiers().getObfuscatedProfileId() = " + id);
                    }else{
                        Logger.debug("PayManager", "---Nomal query---purchase.getAccountIdentifiers().getObfuscatedProfileId() = null ");
                    }
                    if (accountId != null){
                        Logger.debug("PayManager", "---Nomal query---purchase.getAccountIdentifiers().getObfuscatedAccountId() = " + accountId);
                    }else{
                        Logger.debug("PayManager", "---Nomal query---purchase.getAccountIdentifiers().getObfuscatedAccountId() = null ");
                    }

                    String token = purchase.getPurchaseToken();
                    // Only tokens missing from OrderCache are sent for verification, so a record
                    // already in the cache is skipped even though the history query keeps
                    // returning it.
                    if(!OrderCache.INSTANCE.hasOrder(token)){
                        Logger.debug("PayManager", "掉单上报");
                        OrderInfo info = new OrderInfo();
                        info.productId = purchase.getSkus().get(0);
                        info.purchaseTime = String.valueOf(purchase.getPurchaseTime());
                        info.signature = purchase.getSignature();
                        info.purchaseState = String.valueOf(purchase.getPurchaseState());
                        info.quantity = String.valueOf(purchase.getQuantity());
                        info.purchaseToken = purchase.getPurchaseToken();
                        GooglePayManager.verifyOrder(payManager, info, true);
                        // size counts only records sent for verification; for example, three
                        // history records with one already cached give size 2 and an event ending
                        // in "google:2".
                        size++;
                    }
                    // purchased but not yet acknowledged: consume it
                    if (purchase.getPurchaseState() == 1 && !purchase.isAcknowledged()) {
                        // The consume request is asynchronous, and its result goes to
                        // PayConsumeListener in mode 0, which only logs and never schedules a
                        // retry.
                        ConsumeParams.Builder consumeBuilder = ConsumeParams.newBuilder();
                        consumeBuilder.setPurchaseToken(purchase.getPurchaseToken());
                        payManager.billingClient.consumeAsync(consumeBuilder.build(), new PayConsumeListener(payManager, 0));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if(size>0){
                // The event is sent once per callback, not once per order, and the user id falls
                // back to an empty string when there is no current account.
                GeneralUtil.reportChampEvent(payManager.activity, KnightAppEvent.EventType.EXIST_PATCH_ORDER.value,
                        1, knightApi.instance.currentAccount != null ? knightApi.instance.currentAccount.userId : "","","",
                        "google:" + size);
            }
        }
    }
}
