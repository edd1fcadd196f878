/*
 * Shows the payment choice page and starts a payment by the method the user taps, or automatically
 * when only one method is offered. onCreate shows one button per pay type in
 * knightApi.instance.payTypes: 1 for Google Play and 5 for the wallet. Each button asks
 * ResourceUtil.createOrder for an order of that type. A Google order opens a Play Billing
 * connection kept in payManager; a wallet order launches the wallet app or its store listing and
 * closes this page. FZ_RESP events report each order outcome, and onDestroy ends the billing
 * connection.
 */
package com.dorraro.knight.ui.activity;

import app.common.util.ResourceUtil;
import app.sdk.core.bean.OrderResponse;
import app.pay.billing.BillingSetupListener;
import app.pay.billing.GooglePayManager;
import app.pay.billing.PurchaseUpdateListener;
import app.net.request.ResultCallback;
import app.sdk.core.util.Logger;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.billingclient.api.BillingClient;
import com.blackcat.championsdk.R;
import com.dorraro.knight.bean.KnightAppEvent;
import com.dorraro.knight.knightApi;
import com.dorraro.knight.utils.GeneralUtil;

import java.util.List;

public class SBuActivity extends Activity implements View.OnClickListener {
    public ImageView back;
    public ImageView google;
    public ImageView walletButton;
    /** The Google Play payment this page started; its billing client ends when the page closes. */
    public GooglePayManager payManager;

    public static void openMarket(SBuActivity context, String appPkg, String marketPkg) {
        try {
            if (!TextUtils.isEmpty(appPkg)) {
                Uri uri = Uri.parse("market://details?id=" + appPkg);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (!TextUtils.isEmpty(marketPkg)) {
                    intent.setPackage(marketPkg);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the named wallet activity directly by component, passing session, game, device and
     * packet ids, versions, the api instance's key and pay-server fields, plus the order and
     * product ids, with fromWhere fixed at 1. A missing activity or any other exception is only
     * logged, so the caller cannot tell the launch failed.
     */
    public static void launchWallet(SBuActivity context, String packageName, String activityName, String orderId, String productId) {
        try {
            Logger.log("KnightSDK", "准备启动小钱包 :" + activityName);

            Intent intent = new Intent();
            ComponentName cn = new ComponentName(packageName, activityName);
            intent.setComponent(cn);

            intent.putExtra("localSessionId", knightApi.instance.getSessionId());
            intent.putExtra("gameId", knightApi.instance.gameId);
            intent.putExtra("deviceId", knightApi.instance.deviceId);
            intent.putExtra("packetId", knightApi.instance.packetId);
            intent.putExtra("gameVersion", knightApi.gameVersion);
            intent.putExtra("sdkVersion", "1.0.0");
            intent.putExtra("ak", knightApi.instance.appKey);
            intent.putExtra("sk", knightApi.instance.secretKey);
            intent.putExtra("pl", knightApi.instance.payServerUrl);

            intent.putExtra("ownOrderId", orderId);

            intent.putExtra("productId", productId);

            intent.putExtra("fromWhere", 1);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.log("KnightSDK", "启动小钱包异常 :" + e.getMessage());
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.deal_back) {
            // Reports CLOSE_FZ_PAGE with the user id, or an empty id when no account is set, then
            // closes the page.
            GeneralUtil.reportChampEvent(this, KnightAppEvent.EventType.CLOSE_FZ_PAGE.value, 1, knightApi.instance.currentAccount == null ? "" : knightApi.instance.currentAccount.userId);
            finish();
        } else if (v.getId() == R.id.img_google) {
            ResourceUtil.createOrder(this, 1, new ResultCallback() {

                @Override
                public void onSuccess(Object response) {
                    OrderResponse rs = (OrderResponse) response;
                    // Only code 0 counts as success; any other code goes to onFailure with rs.tips
                    // and rs.msg, so server rejections and request failures are reported and close
                    // the page the same way.
                    if (rs.code == 0) {
                        Logger.log("KnightSDK", "CreateOrder-1-success ---" + rs.toString());
                        // 调用谷歌充值
                        String orderId = rs.orderInfo.orderId;
                        String googlePayId = rs.orderInfo.productId;
                        // 连接谷歌结算服务
                        payManager = new GooglePayManager(SBuActivity.this, orderId, googlePayId);
                        BillingClient.Builder builder = BillingClient.newBuilder(payManager.activity);
                        // The Play Billing library requires enablePendingPurchases before build.
                        builder.enablePendingPurchases();
                        builder.setListener(new PurchaseUpdateListener(payManager));
                        (payManager.billingClient = builder.build()).startConnection(new BillingSetupListener(payManager));
                        // FZ_RESP 1 here means the order was created and billing started, not that
                        // payment completed; the page stays open for the billing flow.
                        GeneralUtil.reportChampEvent(SBuActivity.this, KnightAppEvent.EventType.FZ_RESP.value, 1, knightApi.instance.currentAccount == null ? "" : knightApi.instance.currentAccount.userId, orderId);
                    } else {
                        onFailure(rs.tips, rs.msg);
                    }
                }


                @Override
                public void onFailure(int code, String failMsg) {
                    Logger.log("KnightSDK", "CreateOrder-1-fail code:" + code + " msg :" + failMsg);
                    // fz-0
                    GeneralUtil.reportChampEvent(SBuActivity.this, KnightAppEvent.EventType.FZ_RESP.value, 0, knightApi.instance.currentAccount == null ? "" : knightApi.instance.currentAccount.userId);
                    // Any create-order failure reports FZ_RESP 0 without an order id and closes
                    // the page.
                    SBuActivity.this.finish();
                }
            });
        } else if (v.getId() == R.id.btn_money_bag) {
            // 获取个人钱包
            ResourceUtil.createOrder(this, 5, new ResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    OrderResponse rs = (OrderResponse) response;
                    if (rs.code == 0) {
                        Logger.log("KnightSDK", "CreateOrder-5-success ---" + rs.toString());
                        OrderResponse.OrderInfo orderInfo = rs.orderInfo;
                        String packageName = orderInfo.packageName;
                        String activityName = orderInfo.activityName;
                        // 调用个人钱包充值
                        Logger.log("KnightSDK", "安装与否-" + GeneralUtil.isAppInPackageList(SBuActivity.this, packageName) + orderInfo.packageName);
                        // If the wallet is installed, the activity named by the order is launched;
                        // otherwise its listing opens with com.android.vending as the store
                        // package.
                        if (GeneralUtil.isAppInstalled(SBuActivity.this, packageName)) {
                            launchWallet(SBuActivity.this, packageName, activityName, orderInfo.orderId, orderInfo.productId);
                        } else {
                            openMarket(SBuActivity.this, rs.orderInfo.packageName, "com.android.vending");
                        }

                        // FZ-1
                        GeneralUtil.reportChampEvent(SBuActivity.this, KnightAppEvent.EventType.FZ_RESP.value, 1, knightApi.instance.currentAccount == null ? "" : knightApi.instance.currentAccount.userId, orderInfo.orderId);

                        SBuActivity.this.finish();
                    } else {
                        onFailure(rs.tips, rs.msg);
                    }
                }


                @Override
                public void onFailure(int code, String failMsg) {
                    Logger.log("KnightSDK", "CreateOrder-5-fail code:" + code + " msg :" + failMsg);
                    // fz-0
                    GeneralUtil.reportChampEvent(SBuActivity.this, KnightAppEvent.EventType.FZ_RESP.value, 0, knightApi.instance.currentAccount == null ? "" : knightApi.instance.currentAccount.userId);
                    SBuActivity.this.finish();
                }
            });

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy);

        back = (ImageView) findViewById(R.id.deal_back);
        google = (ImageView) findViewById(R.id.img_google);
        walletButton = (ImageView) findViewById(R.id.btn_money_bag);

        back.setOnClickListener(SBuActivity.this);
        google.setOnClickListener(SBuActivity.this);
        walletButton.setOnClickListener(SBuActivity.this);

        // Only types 1 and 5 make a button visible; any other listed type shows nothing here.
        List<Integer> payTypes = knightApi.instance.payTypes;
        if (payTypes.contains(1)) {
            google.setVisibility(View.VISIBLE);
        }
        if (payTypes.contains(5)) {
            walletButton.setVisibility(View.VISIBLE);
        }

        // With exactly one type, 1 or 5 clicks that button at once, so the order starts from
        // onCreate; type 3 or any other value leaves the page waiting.
        if (payTypes.size() == 1) {
            if (payTypes.get(0) == 1) {
                // 直接跳转谷歌充值
                google.performClick();
                return;
            } else if (payTypes.get(0) == 3) {
                // 专用钱包不做处理
            } else if (payTypes.get(0) == 5) {
                // 直接跳转个人钱包
                walletButton.performClick();
                return;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Only the Google path sets payManager, so the connection is ended only after a Google
        // order was created.
        super.onDestroy();
        if (payManager != null) {
            payManager.billingClient.endConnection();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reported on every resume, not only the first.
        GeneralUtil.reportChampEvent(this, KnightAppEvent.EventType.SHOW_FZ_PAGE.value, 1, knightApi.instance.currentAccount == null ? "" : knightApi.instance.currentAccount.userId);
    }
}
