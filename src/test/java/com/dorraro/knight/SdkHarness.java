package com.dorraro.knight;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSONObject;
import com.blackcat.championsdk.R;
import com.dorraro.knight.ui.activity.USdoBaActivity;
import com.facebook.internal.FacebookInitProvider;

import account.db.AccountDbHelper;
import app.login.ui.HostActivity;
import app.net.request.VolleyHttpClient;
import app.pay.billing.BillingManager;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.StartSDKActivity;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

/**
 * Runs the app in Robolectric against one SdkServer for the whole run, the way the device would:
 * the host creates the Facebook provider, the splash opens the game, the player answers the
 * permission request. The SDK keeps its state in statics, which a new process would start without.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkHarness {
    public static SdkServer server;
    public Application app;

    @Before
    public void startProcess() throws Exception {
        app = RuntimeEnvironment.getApplication();
        if (server == null) {
            server = new SdkServer(app.getString(R.string.game_id), app.getString(R.string.publicAesKey));
            String base = server.start();
            System.setProperty("knight.init.url", base + "/api/init");
            System.setProperty("knight.backup.url", base + "/sdk/dbip" + app.getString(R.string.game_id) + ".config");
            System.setProperty("knight.report.url", base + "/api/report");
        }
        server.initFailures = 0;
        server.configValid = 1;
        server.loginCache = 0;
        server.payTypes = new ArrayList<>(Arrays.asList(1, 5));
        server.walletPackage = server.walletActivity = null;
        knightApi.instance = null;
        knightApi.initialized = false;
        knightApi.loggedIn = false;
        knightApi.sessionId = "";
        knightApi.networkChecked = false;
        HostActivity.userIntervened = false;
        USdoBaActivity.firstLaunch = true;
        AccountDbHelper.instance = null;
        if (VolleyHttpClient.requestQueue != null) {
            VolleyHttpClient.requestQueue.stop();
            VolleyHttpClient.requestQueue = null;
        }
        BillingManager.instance = null;
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.blackcat.championsdk.FacebookInitProvider");
    }

    /** Runs the main looper until done holds, while other threads answer. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The last request the server stand-in received. */
    public static JSONObject lastRequest() {
        return server.requests.get(server.requests.size() - 1);
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The game opened (openGame) and the SDK initialised. */
    public AppActivity startGame() throws Exception {
        AppActivity game = openGame();
        waitFor(() -> knightApi.initialized);
        return game;
    }

    /** The splash, then the game; the player grants what each asks for, and the SDK's init is sent. */
    public AppActivity openGame() {
        StartSDKActivity splash = Robolectric.buildActivity(StartSDKActivity.class).setup().get();
        idleFor(5000);
        grantRequested(splash);
        Intent game = shadowOf(splash).getNextStartedActivity();
        AppActivity activity = Robolectric.buildActivity(AppActivity.class, game).setup().get();
        grantRequested(activity);
        return activity;
    }

    /** The game once the auto login on a first start has made a guest account. */
    public AppActivity loggedInGame() throws Exception {
        AppActivity game = startGame();
        login(game);
        idleFor(5000);
        waitFor(() -> knightApi.loggedIn);
        return game;
    }

    /** The player grants the activity's last permission request, on the screen it opened. */
    public void grantRequested(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            return; // all held already (a later start)
        }
        shadowOf(activity).getNextStartedActivity();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
    }

    /** What the game's login() opens. */
    public USdoBaActivity login(AppActivity game) throws Exception {
        game.login();
        idleFor(100);
        Intent login = shadowOf(game).getNextStartedActivity();
        USdoBaActivity activity = Robolectric.buildActivity(USdoBaActivity.class, login).setup().get();
        idleFor(100);
        return activity;
    }

    /** The login screen again, once logged in (loggedInGame), and its account management. */
    public USdoBaActivity accountManagement(AppActivity game) throws Exception {
        USdoBaActivity manage = login(game);
        manage.findViewById(R.id.btn_setting).performClick();
        idleFor(100);
        return manage;
    }

    /** The texts on the activity's screen, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
