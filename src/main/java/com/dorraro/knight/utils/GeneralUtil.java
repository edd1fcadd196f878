/*
 * Collects small device and app helpers for an SDK: reading the system locale's language and
 * currency symbol, checking whether a package is installed, opening a store page with a browser
 * fallback, and sending analytics events. The reportChampEvent overloads all funnel into the
 * seven-argument version, which builds a parameter map and sends it through AppsFlyerLib on the
 * caller's thread. reportEvent, reportOrderEvent and reportPatchOrder instead hand their work to
 * TaskExecutor and post JSON to Cons.REPORT_URL. These background paths share the "reportLog"
 * preference as an on/off switch, and they read "device_id" from PrefsStore and the "game_id"
 * string resource.
 */
package com.dorraro.knight.utils;

import com.alibaba.fastjson.JSON;
import app.common.util.ResourceUtil;
import app.sdk.core.bean.OrderInfo;
import app.sdk.core.bean.ReportInfo;
import app.sdk.core.util.Logger;
import app.sdk.core.util.NetworkUtils;
import app.sdk.core.util.PrefsStore;
import app.sdk.core.util.TaskExecutor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.appsflyer.AppsFlyerLib;
import com.dorraro.knight.bean.KnightAppEvent;
import com.dorraro.knight.knightApi;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GeneralUtil {


    /**
     * Uses the system Resources rather than an app Context, so the result follows the device
     * locale; on API 24 and later the first entry of the locale list is taken.
     */
    public static String getCurrencySymbol() {
        Locale locale;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            locale = Resources.getSystem().getConfiguration().getLocales().get(0);
        } else {
            //noinspection deprecation
            locale = Resources.getSystem().getConfiguration().locale;
        }
        // Currency.getInstance throws IllegalArgumentException when the locale has no country, for
        // example a bare "en" locale, so callers get an exception rather than a fallback symbol.
        return java.util.Currency.getInstance(locale).getSymbol();
    }

    public static String getLanguage() {
        Locale locale;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            locale = Resources.getSystem().getConfiguration().getLocales().get(0);
        } else {
            //noinspection deprecation
            locale = Resources.getSystem().getConfiguration().locale;
        }

        // Returns only the ISO language code, such as "en" for an en_US locale, without the
        // country part.
        return locale.getLanguage();
    }

    /**
     * Asks PackageManager for this one package and treats NameNotFoundException as not installed;
     * any other exception propagates to the caller.
     */
    public static boolean isAppInstalled(Context context, String packagename) {
        PackageManager packageManager = context.getPackageManager();
        boolean installed = false;
        try {
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
            Log.d("KnightSDK", "NameNotFoundException--" + e.getMessage());
        }
        return installed;
    }


    /**
     * Scans the full installed package list using an exact, case-sensitive name match, and returns
     * false for an empty list.
     */
    public static boolean isAppInPackageList(Context context, String packagename) {
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < pinfo.size(); i++) {
            if (pinfo.get(i).packageName.equals(packagename))
                return true;
        }
        return false;
    }


    /**
     * 打开应用市场
     */
    public static void openApplicationMarket(Context context, String packageName, String fallbackUrl) {
        // If no activity handles the market: URI, startActivity throws, and the catch block then
        // uses the fallbackUrl argument as the URL for the browser fallback.
        try {
            String str = "market://details?id=" + packageName;
            Intent localIntent = new Intent(Intent.ACTION_VIEW);
            localIntent.setData(Uri.parse(str));
            context.startActivity(localIntent);
        } catch (Exception e) {
            // 打开应用商店失败
            e.printStackTrace();
            // The toast is shown to the user before the browser fallback is attempted.
            Toast.makeText(context, "打开应用商店失败", Toast.LENGTH_SHORT).show();
            // 改用系统浏览器打开链接
            openLinkBySystem(context, fallbackUrl);
        }
    }


    /**
     * 用系统浏览器打开网址
     */
    public static void openLinkBySystem(Context context, String url) {
        // There is no try block here, so a null url or a URL with no handling activity throws to
        // the caller; when this is reached from openApplicationMarket, the exception escapes that
        // method's catch block.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }


    /**
     * map must be non-null, because map.toString() is called for the log line after the event has
     * been handed to AppsFlyer.
     */
    public static void reportAfEvent(Context context, String key, Map<String, Object> map) {
        AppsFlyerLib.getInstance().trackEvent(context, key, map);
        Logger.info("KnightSDK", "af 上报事件 : " + key + " params :" + map.toString());
    }


    /**
     * champ 上报事件
     */
    public static void reportChampEvent(Context context, String key, int ret) {
        // Each shorter overload passes empty strings for the missing trailing arguments, and the
        // full version treats these as absent and leaves them out of the map.
        reportChampEvent(context, key, ret, "", "", "", "");
    }

    /**
     * champ 上报事件
     */
    public static void reportChampEvent(Context ch, String key, int ret, String userId) {
        reportChampEvent(ch, key, ret, userId, "", "", "");

    }

    /**
     * champ 上报事件
     */
    public static void reportChampEvent(Context ch, String key, int ret, String userId, String ownPayNo) {
        reportChampEvent(ch, key, ret, userId, ownPayNo, "", "");

    }

    /**
     * champ 上报事件
     */
    public static void reportChampEvent(Context ch, String key, int ret, String userId, String ownPayNo, String ggPayNo) {
        reportChampEvent(ch, key, ret, userId, ownPayNo, ggPayNo, "");
    }

    /**
     * champ 上报事件，同时上报到 af
     */
    public static void reportChampEvent(Context ch, String key, int ret, String userId, String ownPayNo, String ggPayNo, String payType) {
        // device_id, user_id, ownPayNo, ggPayNo, flag and afid are added only when non-empty,
        // while imei, game_id, os, sdk_version and ret are always present. For example,
        // reportChampEvent(ctx, key, 0, "42") produces a map with user_id "42" and no payment
        // keys.
        Map<String, Object> map = new HashMap<>();
        String deviceId = PrefsStore.getInstance(ch).getString("device_id");
        if (!TextUtils.isEmpty(deviceId)) {
            map.put("device_id", deviceId);
        }
        map.put("imei", NetworkUtils.getImei(ch));
        // Looks up the "game_id" string resource by name at run time; if the host app does not
        // define it, getIdentifier returns 0 and getString throws Resources.NotFoundException,
        // which is not caught here.
        map.put("game_id", ch.getString(ch.getResources().getIdentifier("game_id", "string", ch.getPackageName())));
        map.put("os", "android");
        map.put("sdk_version", "1.0.0");
        map.put("ret", ret);
        if (!TextUtils.isEmpty(userId)) {
            map.put("user_id", userId);
        }
        if (!TextUtils.isEmpty(ownPayNo)) {
            map.put("ownPayNo", ownPayNo);
        }
        if (!TextUtils.isEmpty(ggPayNo)) {
            map.put("ggPayNo", ggPayNo);
        }
        if (!TextUtils.isEmpty(payType)) {
            // payType is sent under the key "flag", not under "payType".
            map.put("flag", payType);
        }

        String afid = AppsFlyerLib.getInstance().getAppsFlyerUID(ch);
        if (!TextUtils.isEmpty(afid)) {
            map.put("afid", afid);
        }

        // Sent synchronously on the caller's thread, unlike the reportEvent methods, which run on
        // the executor.
        AppsFlyerLib.getInstance().trackEvent(ch, key, map);
        Logger.info("KnightSDK", "Champ上报事件 到 af : " + key + " params :" + map.toString());
    }


    public static void reportEvent(Context ch, int flag, KnightAppEvent.EventType type, knightApi sdk, String orderId, String payAmount, String payTime) {

        try {
            // The work runs on TaskExecutor's executor, so the surrounding catch only sees
            // failures to submit the task. Exceptions thrown inside run, such as a
            // NumberFormatException from a non-numeric game_id, are not caught by it.
            TaskExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    PrefsStore pref = PrefsStore.getInstance(ch);

                    // Reporting stays on unless the "reportLog" int preference exists and is not
                    // 1; a missing key counts as 1.
                    if (pref.preferences.getInt("reportLog", 1) == 1) {

                        String imei = NetworkUtils.getImei(ch);

                        String deviceId = pref.getString("device_id");
                        String eventId = type.value;

                        String userId = "";
                        // userId stays "" when sdk is null or has no current account.
                        if (sdk != null && sdk.currentAccount != null) {
                            userId = String.valueOf(sdk.currentAccount.userId);
                        }
                        // game_id must be a decimal integer string; for example, "1001" parses to
                        // 1001, and anything else throws inside the task.
                        int gameId = Integer.parseInt(ch.getString(ResourceUtil.getStringId(ch, "game_id")));

                        KnightAppEvent appEvent = new KnightAppEvent();
                        appEvent.eventId = eventId;
                        appEvent.deviceId = deviceId;
                        appEvent.deviceCode = imei;
                        appEvent.userId = userId;
                        appEvent.gameId = gameId;
                        appEvent.flag = flag;
                        appEvent.orderId = orderId;
                        appEvent.payAmount = payAmount;
                        appEvent.payTime = payTime;

                        JSON json = (JSONObject) JSON.toJSON(appEvent);

                        Log.d("KnightSDK", "-----imei-----" + NetworkUtils.getImei(ch) + "___imei--" + NetworkUtils.getImei(ch));

                        ResourceUtil.post(Cons.REPORT_URL, json.toString());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("KnightSDK", e.getMessage());
        }


    }
    /**
     * Follows the same background path as reportEvent, gated by reportLog, and also posts to
     * Cons.REPORT_URL.
     */
    public static void reportOrderEvent(Context ch, int flag, KnightAppEvent.EventType type, knightApi sdk, ReportInfo reportInfo, OrderInfo orderInfo, String orderId) {

        try {
            TaskExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    PrefsStore pref = PrefsStore.getInstance(ch);

                    if (pref.preferences.getInt("reportLog", 1) == 1) {

                        String deviceId = pref.getString("device_id");
                        String eventId = type.value;

                        String userId = "";
                        if (sdk != null && sdk.currentAccount != null) {
                            userId = String.valueOf(sdk.currentAccount.userId);
                        }
                        int gameId = Integer.parseInt(ch.getString(ResourceUtil.getStringId(ch, "game_id")));

                        KnightAppEvent appEvent = new KnightAppEvent();
                        appEvent.eventId = eventId;
                        appEvent.deviceId = deviceId;
                        appEvent.userId = userId;
                        appEvent.gameId = gameId;
                        appEvent.flag = flag;
                        appEvent.orderId = orderId;
                        appEvent.reportInfo = reportInfo;
                        appEvent.orderInfo = orderInfo;

                        JSON json = (JSONObject) JSON.toJSON(appEvent);


                        ResourceUtil.post(Cons.REPORT_URL, json.toString());

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("KnightSDK", e.getMessage());
        }


    }


    //补单
    public static void reportPatchOrder(Context ch, int num, KnightAppEvent.EventType type) {


        // Sends num inside an event_result object with platform set to 1; num is sent as given, so
        // zero or negative counts are not filtered out.
        try {
            TaskExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    PrefsStore pref = PrefsStore.getInstance(ch);

                    if (pref.preferences.getInt("reportLog", 1) == 1) {

                        String imei = NetworkUtils.getImei(ch);

                        String deviceId = pref.getString("device_id");
                        // A null IMEI becomes "" so that device_code is always a string, while
                        // deviceId is put exactly as it was read.
                        if (imei == null) imei = "";

                        // For num 3, the body holds event_id, device_id, device_code, sdk_version
                        // "1.0.0", platform 1, the numeric game_id, and event_result {"num":3}.
                        com.alibaba.fastjson.JSONObject json2 = new com.alibaba.fastjson.JSONObject();
                        com.alibaba.fastjson.JSONObject re = new com.alibaba.fastjson.JSONObject();
                        re.put("num", num);
                        json2.put("event_id", type.value);
                        json2.put("device_id", deviceId);
                        json2.put("device_code", imei);
                        json2.put("sdk_version", "1.0.0");
                        json2.put("platform", 1);
                        json2.put("game_id", Integer.parseInt(ch.getString(ResourceUtil.getStringId(ch, "game_id"))));
                        json2.put("event_result", re);
                        ResourceUtil.post(Cons.REPORT_URL, json2.toJSONString());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("KnightSDK", e.getMessage());
        }


    }
}
