/*
 * Central entry point of a game SDK: one shared instance holds device identifiers, server
 * endpoints and keys, and the current account, while static flags record whether init and login
 * have succeeded. initSDK builds that instance, fills it from the app's string resources and
 * stored preferences, and calls requestInit, which posts a device and network report whose reply
 * comes back to this object's onSuccess or onFailure. applyInitResult then stores the returned
 * server URLs, keys and pay types, and the login, register, bind, role and pay calls all reuse
 * those values. Most of those calls check initialized first and either show a toast or start init
 * again. A failed init retries the main address, or fetches a fallback address with GET when the
 * previous failure was less than 15 seconds earlier.
 */
package com.dorraro.knight;

import app.common.util.ResourceUtil;
import app.sdk.core.PasswordResponseParser;
import app.sdk.core.ResumeRunnable;
import app.sdk.core.RoleResponseParser;
import app.sdk.core.RoleSubmitCallback;
import app.sdk.core.bean.AccountInfo;
import app.sdk.core.bean.BindAccountResponse;
import app.sdk.core.bean.InitResponse;
import app.sdk.core.bean.LoginResponse;
import account.db.AccountDao;
import app.net.request.PostRequest;
import app.net.request.ResultCallback;
import app.net.request.VolleyBodyRequest;
import app.net.request.VolleyErrorListener;
import app.net.request.VolleyHttpClient;
import app.net.request.VolleySuccessListener;
import app.pay.billing.BillingManager;
import app.pay.billing.BillingStateListener;
import app.sdk.core.util.TaskExecutor;
import app.sdk.core.util.NetworkUtils;
import app.sdk.core.util.PrefsStore;
import app.sdk.core.util.Logger;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.volley.Request;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.blackcat.championsdk.R;
import com.dorraro.knight.bean.KnightAppEvent;
import com.dorraro.knight.broadcast.NetStatusReceiver;
import com.dorraro.knight.listener.KnightApiLoginListener;
import com.dorraro.knight.net.ResponseParser;
import com.dorraro.knight.ui.activity.SBuActivity;
import com.dorraro.knight.ui.activity.USdoBaActivity;
import com.dorraro.knight.utils.Cons;
import com.dorraro.knight.utils.GeneralUtil;
import com.dorraro.knight.utils.Md5Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ResultCallback so that the init requests built in requestInit and onFailure, both of
 * which pass this object as the callback, report back to its own onSuccess and onFailure.
 */
public class knightApi implements ResultCallback {
    /**
     * initSDK resets this to false; it becomes true only when a reply from the fallback address
     * has loginCache equal to 1.
     */
    public static boolean cachedLogin;
    public Context context;
    /**
     * Set true by applyInitResult and false by onFailure; login, the request methods and toPay
     * read it before doing any work.
     */
    public static boolean initialized;
    /**
     * Created once by initSDK with double-checked locking, and volatile so that other threads see
     * a fully built object. login, submitRole and toPay use it with no null check, so initSDK must
     * have run before them; onPause and onResume return early while it is null.
     */
    public static volatile knightApi instance;
    /**
     * Stored by initSDK; notifyLoginSuccess passes openId and sign to it when it is not null.
     */
    public static KnightApiLoginListener loginListener;
    /**
     * Read by submitRole and requestThirdBind, which refuse to send while it is false.
     */
    public static boolean loggedIn;
    /** Cleared by NetStatusReceiver when the network changes. */
    public static boolean networkChecked;

    /**
     * True while the fallback init address is in use. requestInit resets it to false, onFailure
     * sets it just before the GET request, and onSuccess picks its branch by it.
     */
    public volatile static boolean spareTire;

    /**
     * Becomes part of the Log tag that initSDK writes when Logger is in debug mode.
     */
    public static String logTag = "";
    /**
     * Shared by every request as localSessionId; getSessionId fills it lazily while it is empty.
     */
    public static String sessionId = "";
    /**
     * The host app's versionName, or "0.0.0" when the package lookup fails.
     */
    public static String gameVersion = "";
    /**
     * Read from the debug_value string resource in initSDK.
     */
    public static String debugValue = "";
    /**
     * serverUrl, payServerUrl, appKey and secretKey stay null until applyInitResult copies them
     * from the init reply; the login, register and bind calls post to serverUrl with appKey and
     * secretKey.
     */
    public String serverUrl;
    public String payServerUrl;
    public String appKey;
    public String secretKey;
    /**
     * Defaults to "1" and is replaced by the packet_id resource in initSDK.
     */
    public String packetId = "1";
    public String gameId;
    /**
     * Passed to VolleyHttpClient for both the main and the fallback init requests.
     */
    public String publicAesKey;
    public String officialWebsite;
    public String androidId;
    public String imei;
    /**
     * Taken from preferences, then from the device file when preferences hold nothing; a non-empty
     * deviceId in the init reply replaces both sources.
     */
    public String deviceId;
    /**
     * Seconds since the epoch, cast to int; startTime gets the same value.
     */
    public int initTimestamp;
    public int startTime;
    /**
     * Millisecond time of the last main-path init failure; onFailure compares against it to choose
     * between a plain retry and the fallback.
     */
    public long lastInitTime;

    /**
     * Pay type codes from the init reply's ptl array; a 1 or a 5 makes applyInitResult start
     * billing.
     */
    public List<Integer> payTypes;

    /**
     * The account the SDK acts for: chosen by initLocalAccount, and read for userId and password
     * by the bind, role and pay calls.
     */
    public AccountInfo currentAccount = null;
    /**
     * Holds what AccountDao last loaded; initLocalAccount replaces the list rather than editing it
     * in place.
     */
    public ArrayList<AccountInfo> accountList = new ArrayList<>();

    /**
     * Meant for Application startup. It registers NetStatusReceiver for connectivity changes,
     * resolves a device id from preferences or the device file, and starts AppsFlyer tracking with
     * that id passed as IMEI data along with the system android_id.
     */
    public static void initApplication(Application app) {
        Logger.log(app);
        NetStatusReceiver netStatusReceiver = new NetStatusReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        app.registerReceiver(netStatusReceiver, intentFilter);
        PrefsStore savePerUtil = PrefsStore.getInstance(app);
        String deviceId = savePerUtil.getString("device_id");
        Log.d("KnightSDK", "in application sdk deviceId = " + deviceId);
        try {

            // The preference value wins, and the file is read only when the preference is empty; a
            // read error is logged and leaves deviceId as it was.
            if(TextUtils.isEmpty(deviceId)){
                deviceId = ResourceUtil.readFile(Cons.device_file_name);
            }
        }catch (Exception e){
            Logger.log("KnightSDK","读取 文件 DeviceId 异常"+e.getMessage());
        }
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {

            }

            @Override
            public void onAttributionFailure(String errorMessage) {

            }

            @Override
            public void onConversionDataSuccess(Map<String, Object> map) {

            }

            @Override
            public void onConversionDataFail(String errorMessage) {
            }
        };
        // The dev key is looked up by resource name at run time, so the host app must define a
        // string named af_dev_key; getIdentifier returns 0 when it is missing, and getString(0)
        // then throws.
        int afDevKeyId = app.getResources().getIdentifier("af_dev_key", "string", app.getPackageName());
        AppsFlyerLib.getInstance().init(app.getString(afDevKeyId), conversionListener, app.getApplicationContext());
        // The resolved device id goes into AppsFlyer's IMEI slot, not the hardware IMEI.
        AppsFlyerLib.getInstance().setImeiData(deviceId);
        AppsFlyerLib.getInstance().setAndroidIdData(Settings.System.getString(app.getContentResolver(), "android_id"));
        AppsFlyerLib.getInstance().startTracking(app.getApplicationContext());
    }

    //app 获取初始化数据
    public ResponseParser<InitResponse> initParser = new ResponseParser<InitResponse>() {
        // Turns the init reply into an InitResponse. The short keys al, pl, ak, sk and ptl map to
        // serverUrl, payServerUrl, appKey, secretKey and payTypes. Missing fields take optString's
        // empty string or optInt's 0, a missing data object leaves InitData with its defaults, and
        // malformed JSON or a non-integer ptl entry makes the parser return null.
        @Override
        public InitResponse getResponse(String postBack) {
            JSONObject jsonObject;
            InitResponse result = null;
            try {
                jsonObject = new JSONObject(postBack);
                JSONObject jsonData = jsonObject.optJSONObject("data");
                result = new InitResponse();
               InitResponse.InitData initData = new InitResponse.InitData();

                if (jsonData != null) {
                    initData.deviceId = jsonData.optString("deviceId");
                    initData.configValid = jsonData.optInt("configValid");
                    initData.loginCache = jsonData.optInt("loginCache");
                    initData.serverUrl = jsonData.optString("al");
                    initData.payServerUrl = jsonData.optString("pl");
                    initData.appKey = jsonData.optString("ak");
                    initData.secretKey = jsonData.optString("sk");
                    JSONArray ptlJsonArray = jsonData.optJSONArray("ptl");
                    ArrayList<Integer> ptlListValue = new ArrayList<>();
                    // Because the null check sits in the loop condition, an absent ptl array gives
                    // an empty list instead of an exception.
                    for (int i =0;ptlJsonArray != null && i<ptlJsonArray.length();i++){
                        ptlListValue.add(ptlJsonArray.getInt(i));
                    }
                    initData.payTypes = ptlListValue;
                }
                // code, msg, protocol and tips are read from the top level of the reply, beside
                // data rather than inside it.
                result.data = initData;
                result.code = jsonObject.optInt("code");
                result.msg = jsonObject.optString("msg");
                result.protocol = jsonObject.optInt("protocol");
                result.tips = jsonObject.optInt("tips");
            } catch (JSONException e) {
                result = null;
            }
            return result;
        }
    };

    /**
     * Only stores the context; every other field is filled later by initSDK and applyInitResult.
     */
    public knightApi(Context context) {
        this.context = context;
    }

    /**
     * Reloads accountList from AccountDao and picks currentAccount. With no stored accounts, a
     * given account is saved and becomes current. With stored accounts and null input, the first
     * stored account with status 0 becomes current, and currentAccount stays as it was if none has
     * status 0. Otherwise the given account is saved, given status 0 and made current.
     */
    public void initLocalAccount(AccountInfo accountInfo) {
        AccountDao accountDao = new AccountDao(this.context);
        this.accountList.clear();
        this.accountList = accountDao.loadAccounts();
        if (this.accountList.size() == 0) {
            if (accountInfo != null) {
                accountDao.saveAccount(accountInfo);
                this.currentAccount = accountInfo;
            }
        } else if (accountInfo == null) {
            // Example: stored statuses 1, 0, 0 make the second account current; the loop stops at
            // the first match or when the iterator runs out.
            Iterator<AccountInfo> it = this.accountList.iterator();
            while (true) {
                if (it.hasNext()) {
                    AccountInfo storedAccount = it.next();
                    if (storedAccount.status == 0) {
                        this.currentAccount = storedAccount;
                        break;
                    }
                } else {
                    break;
                }
            }
        } else {
            accountDao.saveAccount(accountInfo);
            // Status 0 is the value the null-input branch looks for when it picks an account.
            accountInfo.status = 0;
            this.currentAccount = accountInfo;
        }
        // Loading again here makes the list include any account saved above.
        this.accountList = accountDao.loadAccounts();
        Logger.log("KnightSDK", "初始化本地accountList：----" + accountList.toString());
    }

    /**
     * Called by the game from an Activity. It reports INIT_REQ, stores the listener, reads the
     * game version and the packet, game, AES key and website values from string resources,
     * resolves the identifiers, and sends the init request. The Activity becomes the instance's
     * context only on the first call; later calls reuse that first instance and its context, but
     * still overwrite its fields.
     */
    public static void initSDK(Activity app, KnightApiLoginListener listener) {
        cachedLogin = false;

        GeneralUtil.reportChampEvent(app, KnightAppEvent.EventType.INIT_REQ.value, 1);

        loginListener = listener;
        try {
            // A missing package only prints a trace and falls back to "0.0.0", so init still goes
            // ahead.
            gameVersion = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            gameVersion = "0.0.0";
        }
        if (instance == null) {
            synchronized (knightApi.class) {
                if (instance == null) {
                    instance = new knightApi(app);
                }
            }
        }
        // Example: a call at 1,700,000,000,123 ms stores 1700000000 in both initTimestamp and
        // startTime.
        instance.initTimestamp = (int) (System.currentTimeMillis() / 1000);
        instance.startTime = instance.initTimestamp;
        // Each lookup needs the named string resource to exist in the host app; a missing one
        // makes getString throw out of initSDK before any request is sent.
        debugValue = app.getString(app.getResources().getIdentifier("debug_value", "string", app.getPackageName()));
        instance.packetId = app.getString(app.getResources().getIdentifier("packet_id", "string", app.getPackageName()));
        instance.gameId = app.getString(app.getResources().getIdentifier("game_id", "string", app.getPackageName()));
        instance.publicAesKey = app.getString(app.getResources().getIdentifier("publicAesKey", "string", app.getPackageName()));

        instance.officialWebsite = app.getString(app.getResources().getIdentifier("official_website", "string", app.getPackageName()));

        instance.androidId = Settings.System.getString(app.getContentResolver(), "android_id");
        PrefsStore prefs = PrefsStore.getInstance(app);
        instance.deviceId = prefs.getString("device_id");
        Logger.log("KnightSDK", "init sdk deviceId = " + instance.deviceId);
        // Same preference-then-file order as initApplication.
        if (TextUtils.isEmpty(instance.deviceId)){
            instance.deviceId = ResourceUtil.readFile(Cons.device_file_name);
        }
        String value = "init sdk deviceId = " + instance.deviceId;
        if (Logger.isDebug()) {
            Log.i("championsdk:" + logTag + ":", value);
        }
        instance.imei = NetworkUtils.getImei(app);
        // Must come last, because requestInit reads the instance fields set above.
        instance.requestInit();
        Logger.log("KnightSDK", "phone:" + Build.BRAND);
    }


    /**
     * Builds the protocol 100001 report and posts it through VolleyHttpClient with initParser and
     * this object as the callback. Resetting spareTire first marks the next reply as coming from
     * the main address. The init URL can be replaced through the knight.init.url system property.
     */
    public final void requestInit() {
        spareTire = false;
        Cons.SERVER_INIT_URL = System.getProperty("knight.init.url", "https://login.sdk.example/api/init");

        try {
            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("protocol", 100001);

            // The first call to getSessionId creates the session id, and every later request sends
            // the same one.
            jsonObject2.put("localSessionId", getSessionId());
            jsonObject2.put("gameId", instance.gameId);
            jsonObject2.put("deviceId", instance.deviceId);
            jsonObject2.put("packetId", instance.packetId);
            jsonObject2.put("gameVersion", gameVersion);
            jsonObject2.put("sdkVersion", "1.0.0");
            jsonObject2.put("androidId", instance.androidId);
            jsonObject2.put("imei", NetworkUtils.getImei(context));
            jsonObject2.put("language", GeneralUtil.getLanguage());
            // AppsFlyer's own install id, so initApplication must have started AppsFlyer before
            // this point.
            jsonObject2.put("thirdUid", AppsFlyerLib.getInstance().getAppsFlyerUID(context));


            // netType stays "0" when there is no ConnectivityManager or no available active
            // network.
            String netType = "0";

            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            if (connectivityManager != null) {
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if (info != null && info.isAvailable()) {
                    // Wi-Fi is checked first, and a CONNECTED or CONNECTING Wi-Fi state wins over
                    // any cellular type.
                    NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    NetworkInfo.State state = wifiInfo != null ? wifiInfo.getState() : null;
                    if (state != null && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                        netType = "wifi";
                    } else {
                        // Cellular types are grouped into 2G, 3G and 4G by TelephonyManager's
                        // network type constant; any type not listed goes to default. Example:
                        // NETWORK_TYPE_NR and NETWORK_TYPE_UNKNOWN both end up as "5G".
                        switch (((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType()) {
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                                netType = "2G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                                netType = "3G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                netType = "4G";
                                break;
                            default:
                                netType = "5G";
                                break;
                        }
                    }
                }
            }
            jsonObject2.put("netType", netType);
            jsonObject2.put("netOpera", ((TelephonyManager) (this.context.getSystemService(Context.TELEPHONY_SERVICE))).getSimOperatorName());
            jsonObject2.put("phoneModel", Build.MODEL);
            // The client gets the AES key and session id; begin_init is the text shown while it
            // loads.
            VolleyHttpClient client = new VolleyHttpClient(context, initParser, this, this.publicAesKey, getSessionId());
            client.loadingTag = context.getString(R.string.begin_init);
            client.post(Cons.SERVER_INIT_URL, jsonObject2.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }





    /**
     * Receives the parsed InitResponse from either init path. On the main path any reply with code
     * 0 is applied in full. On the fallback path the config is applied only when configValid is 1,
     * and loginCache equal to 1 also sets cachedLogin and picks a stored account through
     * initLocalAccount(null). A non-zero code goes to onFailure, with tips as the error code.
     */
    @Override
    public void onSuccess(Object initResult) {
        InitResponse initResponse = (InitResponse) initResult;

        //备胎
        if(spareTire){
            Logger.log("KnightSDK", "init--success --spareTire-----" + initResponse.toString());
            if (initResponse.code == 0) {
                //init 上报配置项为 1 时使用请求得 接口数据
                if(initResponse.data.configValid==1){
                    applyInitResult(initResponse);
                }
                //免登录功能
                if(initResponse.data.loginCache==1){
                    cachedLogin = true;
                    initLocalAccount(null);
                }

            } else {
                // spareTire is still true here, so onFailure only reports and shows a toast and
                // starts no further request.
                onFailure(initResponse.tips, initResponse.msg);
            }
        }else {
            Logger.log("KnightSDK", "init--success --normal-----" + initResponse.toString());
            if (initResponse.code == 0) {

                applyInitResult(initResponse);


            } else {
                onFailure(initResponse.tips, initResponse.msg);
            }
        }
    }

    /**
     * Handles transport errors as well as non-zero reply codes. It marks init as failed, reports
     * INIT_RESP with 0 and shows a toast. On the main path it retries: within 15 seconds of the
     * previous failure it switches to the fallback GET, otherwise it calls requestInit again.
     * Example: failures at t=0 s and t=40 s each call requestInit, while a failure at t=50 s comes
     * 10 s after the last one and starts the fallback.
     */
    @Override
    public void onFailure(int errorCode, String errorMessage) {
        initialized = false;

        GeneralUtil.reportChampEvent(context, KnightAppEvent.EventType.INIT_RESP.value, 0);

        Toast.makeText(context, "init fail:"+errorMessage, Toast.LENGTH_SHORT).show();
        Logger.log("KnightSDK","init--errorCode --:"+errorCode+"---errorMessage---:"+errorMessage);

        // Once on the fallback path nothing is retried, which ends the chain.
        if (!spareTire) {
            if (System.currentTimeMillis() - lastInitTime < 15*1000) {
                //初始化备用
                spareTire = true;
                // The fallback address can be replaced through the knight.backup.url system
                // property.
                String backupUrl = System.getProperty("knight.backup.url", "https://cdn.sdk.example/sdk/dbip10004.config");
                Logger.log("KnightSDK","开始请求备用初始化地址"+backupUrl);
                // Unlike requestInit, this client gets an empty session id.
                VolleyHttpClient client = new VolleyHttpClient(context, initParser,this,this.publicAesKey,"");
                client.loadingTag = context.getString(R.string.begin_init);
                client.signEnabled = false;
                Logger.log("KnightSDK","Volley-url:"+backupUrl);
                Logger.log("KnightSDK","Volley-postData:"+"");
                // Shows the loading text itself, then adds a hand-built request to the shared
                // requestQueue instead of calling client.post.
                ResourceUtil.showLoading(client.context, client.loadingTag, null);
                if (client.signEnabled) {
                    String md5 = Md5Util.getMD5("" + client.timestamp);
                    backupUrl = backupUrl + "?id=" + instance.gameId + "&sign=" + md5;
                }
                Logger.log("KnightSDK","Volley-url1:"+backupUrl);
                // A GET with an empty body; both listeners wrap the client built above, which
                // holds initParser and this callback.
                VolleyBodyRequest request = new VolleyBodyRequest(client, Request.Method.GET, backupUrl, new VolleySuccessListener(client), new VolleyErrorListener(client), "");
                VolleyHttpClient.requestQueue.add(request);
            }else {
                requestInit();
            }

            // Recorded after either branch, so the next main-path failure is measured from this
            // one.
            lastInitTime = System.currentTimeMillis();
        }
    }


    /**
     * Marks init as done and copies the reply's device id, keys, server URLs and pay types into
     * the instance. It then starts billing when needed, reports activation on first launch, and
     * reports INIT_RESP with 1.
     */
    public final void applyInitResult(InitResponse initResponse) {

        initialized = true;

        PrefsStore prefs = PrefsStore.getInstance(this.context);

        // An empty device id in the reply keeps the current one. A non-empty one is written to
        // preferences at once, and to the device file on a background thread only if the file
        // holds no id yet.
        if (!TextUtils.isEmpty(initResponse.data.deviceId)) {
            instance.deviceId = initResponse.data.deviceId;
            prefs.putString("device_id", instance.deviceId);

            // The file read and write run on TaskExecutor's executor, off the calling thread;
            // errors there are only logged.
            TaskExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String savedDeviceId = ResourceUtil.readFile(Cons.device_file_name);
                        if(TextUtils.isEmpty(savedDeviceId)){
                            ResourceUtil.writeFile(instance.deviceId,Cons.device_file_name);
                        }
                    }catch (Exception e){
                        Logger.log(e.getMessage());
                    }
                }
            });
        }

        instance.appKey = initResponse.data.appKey;
        instance.secretKey = initResponse.data.secretKey;
        instance.serverUrl = initResponse.data.serverUrl;
        instance.payServerUrl = initResponse.data.payServerUrl;
        instance.payTypes = initResponse.data.payTypes;

        // pay types that go through Google Play billing
        if (instance.payTypes.contains(1)||instance.payTypes.contains(5)){
            try {
                if (BillingManager.instance == null) {
                    BillingManager.instance = new BillingManager(this.context);
                }
                BillingManager billingManager = BillingManager.instance;
                Logger.printLog("i", "GgPayPatch.start...");
                BillingClient billingClient;
                // The assignment inside the condition captures billingClient for the isReady
                // check, and short-circuit evaluation means isReady runs only on a non-null
                // client.
                if (!billingManager.connected || (billingClient = billingManager.billingClient) == null || !billingClient.isReady()) {
                    billingManager.connected = false;
                    billingManager.billingClient.startConnection(new BillingStateListener(billingManager));
                }
            }catch (Exception e){
                Logger.log("KnightSDK","google---timer --:"+e.getMessage());
                e.printStackTrace();
            }
        }

        // is_first_open defaults to 1 while nothing is stored, so ACTIVATE fires on the first
        // successful init and the flag is then saved as 0.
        int isFirstOpen = prefs.preferences.getInt("is_first_open", 1);
        if (isFirstOpen == 1) {
            // 第一次打开
            GeneralUtil.reportChampEvent(context, KnightAppEvent.EventType.ACTIVATE.value, 1);

            if (!TextUtils.isEmpty("is_first_open"))
                prefs.preferences.edit().putInt("is_first_open", 0).apply();
        }

        // Sent on every successful init, after the activation check.
        GeneralUtil.reportChampEvent(context, KnightAppEvent.EventType.INIT_RESP.value, 1);
    }



    /**
     * 登录-- 通知调用者登录成功
     */
    public void notifyLoginSuccess(String openId,String sign) {
        // With no listener, because initSDK has not run or was given null, the login success is
        // only logged.
        Logger.log("KnightSDK","tongzhi login："+loginListener);
        if (loginListener != null) {
            loginListener.onLoginSucess(openId,sign);

            Logger.log("KnightSDK","tongzhi login："+loginListener.toString()+"openId:---"+openId);
        }
    }
    //App resume / pause
    public boolean inForeground = false;
    /**
     * onResume schedules ResumeRunnable only when this is true and init has succeeded.
     */
    public boolean pendingResume = false;
    /**
     * Blocks a second ResumeRunnable from being scheduled until it is cleared again, which onPause
     * does.
     */
    public boolean resumeInProgress = false;
    /**
     * Does nothing before initSDK; clearing resumeInProgress lets the next onResume schedule
     * again.
     */
    public static void onPause() {
        if (instance == null) {
            return;
        }
        knightApi api = instance;
        api.inForeground = false;
        api.resumeInProgress = false;
    }

    /**
     * Marks the app as in the foreground and, when a resume is pending, init has succeeded and
     * none is already running, hands a ResumeRunnable holding this instance and its preferences to
     * the executor.
     */
    public static void onResume() {
        if (instance == null) {
            return;
        }
        knightApi api = instance;
        api.inForeground = true;
        if (api.pendingResume && initialized && !api.resumeInProgress) {
            api.resumeInProgress = true;
            final PrefsStore prefs = PrefsStore.getInstance(api.context);
            TaskExecutor.getExecutor().execute( new ResumeRunnable(api,prefs));

        }

    }

    //登录

    public static void login() {

        // Needs initSDK first, since instance is used at once. With no network it only shows a
        // toast. Otherwise it reports the call and then opens USdoBaActivity if init succeeded, or
        // runs requestInit again instead of opening anything.
        if (!NetworkUtils.isNetworkAvailable(instance.context)) {
            Toast.makeText(instance.context, instance.context.getString(R.string.open_network), Toast.LENGTH_SHORT).show();
            return;
        }

        GeneralUtil.reportChampEvent(instance.context, KnightAppEvent.EventType.CP_CALL_FUN_LOGIN.value, 1);

        if (initialized) {
            // The context is the Activity given to initSDK, so the new Activity starts from it
            // without FLAG_ACTIVITY_NEW_TASK.
            instance.context.startActivity(new Intent(instance.context, USdoBaActivity.class));
        } else {
            instance.requestInit();
        }
    }


    /**
     * Posts protocol 100002 with account and password to serverUrl through PostRequest, using the
     * appKey and secretKey from init, and the parsed LoginResponse goes to the caller's callback.
     * If init has not succeeded it starts init again and sends nothing, and the callback is never
     * called.
     */
    public void requestLogin(final String account, String password, final ResultCallback<LoginResponse> callback, final Context context, boolean hasVerify) {
        GeneralUtil.reportChampEvent(context, KnightAppEvent.EventType.LOGIN_REQ.value, 1);
        if (!initialized) {
            requestInit();
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("protocol", 100002);

            jsonObject.put("localSessionId", getSessionId());
            jsonObject.put("gameId", instance.gameId);
            jsonObject.put("deviceId", instance.deviceId);
            jsonObject.put("packetId", instance.packetId);
            jsonObject.put("gameVersion", gameVersion);
            jsonObject.put("sdkVersion", "1.0.0");
            jsonObject.put("androidId", instance.androidId);
            jsonObject.put("imei", NetworkUtils.getImei(context));
            jsonObject.put("language", GeneralUtil.getLanguage());

            jsonObject.put("account", account);
            jsonObject.put("password", password);

            // Same shape as the register and third-login parsers: data fields default to 0 or
            // empty, code, msg, protocol and tips come from the top level, and malformed JSON
            // gives null.
            ResponseParser<LoginResponse> responseParser = new ResponseParser<LoginResponse>() {
                @Override
                public LoginResponse getResponse(String postBack) {
                    JSONObject jsonObject;
                    LoginResponse result = null;
                    try {
                        jsonObject = new JSONObject(postBack);
                        JSONObject jsonData = jsonObject.optJSONObject("data");
                        result = new LoginResponse();
                       LoginResponse.LoginData loginData = new LoginResponse.LoginData();
                        if (jsonData != null) {
                            loginData.userId = jsonData.optInt("userId");
                            loginData.touristFlag = jsonData.optInt("touristFlag");
                            loginData.openId = jsonData.optString("openId");
                            loginData.sign = jsonData.optString("sign");
                            loginData.account = jsonData.optString("account");
                            loginData.pwd = jsonData.optString("pwd");
                        }
                        result.data = loginData;
                        result.code = jsonObject.optInt("code");
                        result.msg = jsonObject.optString("msg");
                        result.protocol = jsonObject.optInt("protocol");
                        result.tips = jsonObject.optInt("tips");

                    } catch (JSONException e) {
                        result = null;
                    }
                    return result;
                }
            };
            PostRequest<LoginResponse> request = new PostRequest<>(context, callback, responseParser, hasVerify, appKey, secretKey);
            request.loadingTag = context.getString(R.string.loading_login);
            request.post(serverUrl, jsonObject.toString());
        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    //注册 or autoLogin
    public void requestRegister(String account, String password, ResultCallback<LoginResponse> callback, Context context,final int autoFlag) {
        // Registers a new account or, with autoFlag 1, logs in automatically; both use protocol
        // 100004. Unlike requestLogin, an SDK that is not initialized only shows init_fail and
        // does not start init again. PostRequest gets true where requestLogin passes hasVerify.
        GeneralUtil.reportChampEvent(context, KnightAppEvent.EventType.REGISTER_REQ.value, 1);
        if (!initialized) {
            Toast.makeText(context, context.getString(R.string.init_fail), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("localSessionId", getSessionId());
            jsonObject.put("gameId", instance.gameId);
            jsonObject.put("deviceId", instance.deviceId);
            jsonObject.put("packetId", instance.packetId);
            jsonObject.put("gameVersion", gameVersion);
            jsonObject.put("sdkVersion", "1.0.0");
            jsonObject.put("imei", NetworkUtils.getImei(context));
            jsonObject.put("androidId", instance.androidId);
            jsonObject.put("language", GeneralUtil.getLanguage());

            jsonObject.put("protocol", 100004);

            jsonObject.put("account", account);
            jsonObject.put("password", password);
            jsonObject.put("autoFlag",autoFlag);
            ResponseParser<LoginResponse> responseParser = new ResponseParser<LoginResponse>() {
                @Override
                public LoginResponse getResponse(String postBack) {
                    JSONObject jsonObject;
                    LoginResponse result = null;
                    try {
                        jsonObject = new JSONObject(postBack);
                        JSONObject jsonData = jsonObject.optJSONObject("data");
                        result = new LoginResponse();
                      LoginResponse.LoginData loginData = new LoginResponse.LoginData();
                        if (jsonData != null) {
                            loginData.userId = jsonData.optInt("userId");
                            loginData.touristFlag = jsonData.optInt("touristFlag");
                            loginData.openId = jsonData.optString("openId");
                            loginData.sign = jsonData.optString("sign");
                            loginData.account = jsonData.optString("account");
                            loginData.pwd = jsonData.optString("pwd");
                        }
                        result.data = loginData;
                        result.code = jsonObject.optInt("code");
                        result.msg = jsonObject.optString("msg");
                        result.protocol = jsonObject.optInt("protocol");
                        result.tips = jsonObject.optInt("tips");
                    } catch (JSONException e) {
                        result = null;
                    }
                    return result;
                }
            };
            PostRequest request = new PostRequest<>(context, callback, responseParser,true, appKey, secretKey);
            // Only autoFlag 1 gets the auto-login text; any other value, 0 included, is treated as
            // a manual register.
            if (autoFlag== 1){//自动登陆
                request.loadingTag = context.getString(R.string.loading_auto_login);
            }else{//手动注册
                request.loadingTag = context.getString(R.string.loading_register);
            }

            request.post(serverUrl, jsonObject.toString());
        } catch (Exception e) {
            Logger.log("KnightSDK","异常 :"+e.getMessage());
            // The user sees only the fixed text "101"; the exception message goes to the log.
            Toast.makeText(context, "101", Toast.LENGTH_SHORT).show();
        }
    }
    //账号绑定

    public void requestAccountBind(String newAccount, String password,final ResultCallback callback) {
        // Binds a new account name and password to the current user with protocol 100010, parsing
        // the reply with PasswordResponseParser bound to this object. currentAccount must be set;
        // otherwise reading userId throws, and the catch below shows a toast instead of sending.
        if (!initialized) {
            Toast.makeText(context, context.getString(R.string.init_fail), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("protocol", 100010);

            jsonObject.put("localSessionId", getSessionId());
            jsonObject.put("gameId", instance.gameId);
            jsonObject.put("deviceId", instance.deviceId);
            jsonObject.put("packetId", instance.packetId);
            jsonObject.put("gameVersion",gameVersion);
            jsonObject.put("sdkVersion", "1.0.0");
            jsonObject.put("androidId", instance.androidId);
            jsonObject.put("language", GeneralUtil.getLanguage());

            jsonObject.put("newAccount", newAccount);
            jsonObject.put("password", password);
            jsonObject.put("userId", instance.currentAccount.userId);


            PostRequest request = new PostRequest<>(context, callback, new PasswordResponseParser(this), true, appKey, secretKey);
            request.post(serverUrl, jsonObject.toString());
        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }



    //第三方登录
    public void requestThirdLogin(Context context, String thirdUid, int thirdType,final ResultCallback<LoginResponse> callback) {
        // Logs in with a third-party uid and type as protocol 100003. It has the same init check
        // and parser shape as requestRegister, but sets no loading text.
        GeneralUtil.reportChampEvent(context, KnightAppEvent.EventType.THIRD_LOGIN_REQ.value, 1);

        if (!initialized) {
            Toast.makeText(context, context.getString(R.string.init_fail), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("localSessionId", getSessionId());
            jsonObject.put("gameId", instance.gameId);
            jsonObject.put("deviceId", instance.deviceId);
            jsonObject.put("packetId", instance.packetId);
            jsonObject.put("gameVersion", gameVersion);
            jsonObject.put("sdkVersion", "1.0.0");
            jsonObject.put("androidId", instance.androidId);
            jsonObject.put("language", GeneralUtil.getLanguage());

            jsonObject.put("protocol", 100003);
            jsonObject.put("thirdUid", thirdUid);
            jsonObject.put("thirdType", thirdType);

            ResponseParser<LoginResponse> responseParser = new ResponseParser<LoginResponse>() {
                @Override
                public LoginResponse getResponse(String postBack) {
                    JSONObject jsonObject;
                    LoginResponse result = null;
                    try {
                        jsonObject = new JSONObject(postBack);
                        JSONObject jsonData = jsonObject.optJSONObject("data");
                        result = new LoginResponse();
                       LoginResponse.LoginData loginData = new LoginResponse.LoginData();
                        if (jsonData != null) {
                            loginData.userId = jsonData.optInt("userId");
                            loginData.touristFlag = jsonData.optInt("touristFlag");
                            loginData.openId = jsonData.optString("openId");
                            loginData.sign = jsonData.optString("sign");
                            loginData.account = jsonData.optString("account");
                            loginData.pwd = jsonData.optString("pwd");
                        }
                        result.data = loginData;
                        result.code = jsonObject.optInt("code");
                        result.msg = jsonObject.optString("msg");
                        result.protocol = jsonObject.optInt("protocol");
                        result.tips = jsonObject.optInt("tips");
                    } catch (JSONException e) {
                        result = null;
                    }
                    return result;
                }
            };

            PostRequest request = new PostRequest<>(context, callback, responseParser , true, appKey, secretKey);
            request.post(serverUrl, jsonObject.toString());
        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    //角色信息上报
    public static void submitRole(String serverId,String roleId,String roleName,int roleLevel,int roleVip,int roleFighting) {
        // Reports the player's role, with server, id, name, level, VIP level and combat power, as
        // protocol 100008. Only loggedIn is checked before sending. The post uses
        // RoleSubmitCallback and RoleResponseParser, both bound to the instance, and passes false
        // where the account calls pass true.
        knightApi api = instance;

        if (!loggedIn) {
            Toast.makeText(instance.context, instance.context.getString(R.string.no_login_msg), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("protocol", 100008);

            jsonObject.put("localSessionId", api.getSessionId());
            jsonObject.put("gameId", instance.gameId);
            jsonObject.put("deviceId", instance.deviceId);
            jsonObject.put("packetId", instance.packetId);
            jsonObject.put("gameVersion",gameVersion);
            jsonObject.put("sdkVersion", "1.0.0");
            jsonObject.put("androidId", instance.androidId);
            jsonObject.put("language", GeneralUtil.getLanguage());

            // Needs a current account; a null one throws here, and the catch turns that into a
            // toast.
            jsonObject.put("userId", instance.currentAccount.userId);
            jsonObject.put("serveId", serverId);
            jsonObject.put("roleId", roleId);
            jsonObject.put("roleName", roleName);
            jsonObject.put("roleLevel", roleLevel);
            jsonObject.put("roleVipLevel", roleVip);
            jsonObject.put("roleFighting", roleFighting);

            PostRequest request = new PostRequest<>(api.context, new RoleSubmitCallback(api), new RoleResponseParser(api), false, api.appKey, api.secretKey);
            request.post(api.serverUrl, jsonObject.toString());
        } catch (Exception e) {
            Toast.makeText(api.context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }



    //第三方绑定
    public void requestThirdBind(Activity activity, String thirdUid, int thirdType,final ResultCallback<BindAccountResponse> callback) {
        // Binds a third-party uid to the logged-in user as protocol 100013 and requires both init
        // and login. Its parser keeps only the top-level code, msg, protocol and tips.
        if (!initialized) {
            Toast.makeText(context, context.getString(R.string.init_fail), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!loggedIn) {
            Toast.makeText(instance.context, instance.context.getString(R.string.no_login_msg), Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("protocol", 100013);

            jsonObject.put("localSessionId", getSessionId());
            jsonObject.put("gameId", instance.gameId);
            jsonObject.put("deviceId", instance.deviceId);
            jsonObject.put("packetId", instance.packetId);
            jsonObject.put("gameVersion",gameVersion);
            jsonObject.put("sdkVersion", "1.0.0");
            jsonObject.put("androidId", instance.androidId);
            jsonObject.put("language", GeneralUtil.getLanguage());

            // userId is held as a string but sent as an int; a non-numeric id throws
            // NumberFormatException, which the catch shows as a toast.
            jsonObject.put("userId", Integer.parseInt(instance.currentAccount.userId));
            // A 32-character password is sent as it is, since an MD5 hex digest has 32 characters;
            // any other length is hashed first. Example: a 10-character password is sent as its
            // MD5 digest.
            if (instance.currentAccount.password.length()!=32){
                jsonObject.put("password", Md5Util.getMD5(instance.currentAccount.password));
            }else{
                jsonObject.put("password", instance.currentAccount.password);
            }

            jsonObject.put("thirdUid", thirdUid);
            jsonObject.put("thirdType", thirdType);

            ResponseParser<BindAccountResponse> responseParser = new ResponseParser<BindAccountResponse>() {
                @Override
                public BindAccountResponse getResponse(String postBack) {
                    JSONObject jsonObject;
                    BindAccountResponse result = null;
                    try {
                        jsonObject = new JSONObject(postBack);
                        result = new BindAccountResponse();
                        result.code = jsonObject.optInt("code");
                        result.msg = jsonObject.optString("msg");
                        result.protocol = jsonObject.optInt("protocol");
                        result.tips = jsonObject.optInt("tips");
                    } catch (JSONException e) {
                        result = null;
                    }
                    return result;
                }
            };
            // The request uses the given Activity, not the instance context, while error toasts
            // still use the instance context.
            PostRequest postRequest = new PostRequest<>(activity, callback, responseParser, true, appKey, secretKey);
            postRequest.post(serverUrl, jsonObject.toString());
        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * 游戏内支付（原生支付）
     */
    public static void toPay(Activity app, String productName, String productDesc, String orderId, String productId, int productType,
                             String serverId, String vipGradeId,double price,String currency,int productCount,String cpCallBackUrl) {
        // Pay entry for the game. The call is reported with the user id, or an empty string when
        // there is no account, before the init and account checks, so the event is sent even for
        // calls that are then refused. When both checks pass, the order details are stored and
        // SBuActivity is opened.
        String userId = instance.currentAccount != null ? instance.currentAccount.userId : "";
        GeneralUtil.reportChampEvent(app, KnightAppEvent.EventType.CP_CALL_FUN_FZ.value, 1, userId);

        Logger.log("KnightSDK", "startPay---productId:" + productId);
        if (!initialized) {
            Toast.makeText(app, "It hasn't been initialized yet", Toast.LENGTH_SHORT).show();
            return;
        }

        if (instance.currentAccount == null) {
            Toast.makeText(app, app.getResources().getString(R.string.no_login_msg), Toast.LENGTH_SHORT).show();
            return;
        }


        // These are static fields, so only the most recent call's values are kept.
        ResourceUtil.cpOrder = orderId;
        ResourceUtil.productName = productName;
        ResourceUtil.extraInfo = productDesc;
        ResourceUtil.productId = productId;

        // Not inside a try, so a non-numeric userId throws NumberFormatException back to the
        // game's caller.
        ResourceUtil.userId = Integer.parseInt(instance.currentAccount.userId);

        Intent intent = new Intent(app, SBuActivity.class);
        app.startActivity(intent);
    }



    /**
     * Creates one id the first time it is needed and reuses it, because sessionId is static. The
     * seed is the current time in milliseconds joined to a random 8-digit number from 10000000 to
     * 99999999, then MD5-hashed and lowercased. Example: time 1700000000000 and random 12345678
     * give the input string 170000000000012345678. An id made only of whitespace is replaced as
     * well.
     */
    public String getSessionId() {
        if (sessionId == null || sessionId.trim().length() <= 0) {
            String seed = "";
            seed = seed + System.currentTimeMillis();
            String md5 = Md5Util.getMD5(seed + ((int) ((Math.random() * 89999999.0d) + 10000000.0d)));
            sessionId = md5.toLowerCase();
        }
        return sessionId;
    }




}
