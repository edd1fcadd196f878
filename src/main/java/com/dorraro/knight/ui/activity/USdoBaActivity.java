/*
 * Hosts the account screens: on creation it lays out the container, asks knightApi.instance (when
 * set) to initialize the local account, registers a Facebook login callback, and shows a
 * HostActivity fragment that it records as currentFragment. Key presses go to currentFragment
 * whenever that fragment implements KeyDownListener. Facebook activity results pass through
 * callbackManager, and handleFacebookAccessToken turns a Facebook token into a Firebase credential
 * and signs in through auth. Both rely on the fields set in onCreate, and every resume reports a
 * login-page event.
 */
package com.dorraro.knight.ui.activity;

import app.login.callback.FacebookLoginCallback;
import app.login.callback.FirebaseSignInListener;
import app.login.ui.BaseFragment;
import app.login.ui.HostActivity;
import app.sdk.core.util.Logger;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.blackcat.championsdk.R;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.dorraro.knight.bean.KnightAppEvent;
import com.dorraro.knight.knightApi;
import com.dorraro.knight.utils.GeneralUtil;

public class USdoBaActivity extends FragmentActivity {
    public FragmentManager fragmentManager;
    public BaseFragment currentFragment = null;
    public FirebaseAuth auth;
    public CallbackManager callbackManager;
    public static boolean firstLaunch = true;

    public knightApi api;
    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish() so that closing the screen uses the slide animations
        // instead of the default one.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // callbackManager is created in onCreate, so results can only be routed here after
        // onCreate has run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_face);
        fragmentManager = getSupportFragmentManager();

        api = knightApi.instance;
        // When knightApi.instance has not been set, the account is not initialized and only the
        // null value is logged.
        if (api != null) {
            Logger.log("KnightSDK", "初始化账号：");
            api.initLocalAccount(null);
        } else {
            Log.i("KnightSDK", "knightApi.instance = " + api);
        }
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,new FacebookLoginCallback(USdoBaActivity.this));

        HostActivity startFragment = new HostActivity();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, startFragment);
        transaction.commit();
        // onKeyDown reads this field to decide where key events go.
        currentFragment = startFragment;

        auth = FirebaseAuth.getInstance();
    }

    public interface KeyDownListener {
        public boolean onKeyDown(int keyCode, KeyEvent event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The listener's result is returned directly, and super.onKeyDown is skipped for every
        // key.
        if (currentFragment instanceof USdoBaActivity.KeyDownListener)
            return ((USdoBaActivity.KeyDownListener) currentFragment).onKeyDown(keyCode, event);
        else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fires on every resume, including returns from other screens, with a count of 1.
        GeneralUtil.reportChampEvent(this, KnightAppEvent.EventType.SHOW_LOGIN_PAGE.value, 1);
    }

    @Override
    public void onStart() {
        super.onStart();
        auth.getCurrentUser();
    }

    /**
     * Requires activity.auth, which is set in onCreate. The sign-in result goes to a
     * FirebaseSignInListener registered with the activity, so the listener is tied to that
     * activity's lifecycle.
     */
    public static void handleFacebookAccessToken(USdoBaActivity activity,AccessToken token) {
        Log.d("log","handleFacebookAccessToken:" + token);
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        activity.auth.signInWithCredential(credential).addOnCompleteListener(activity,new FirebaseSignInListener(activity));
    }
}
