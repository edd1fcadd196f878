/*
 * Base activity for the Cocos2d-x game. It holds SDK startup back until runtime permissions are
 * granted, forwards game requests to knightApi, and owns the exit dialog. onCreate ends in
 * getLocationPre. If nothing is missing, that method runs initAfterGotPermisson; otherwise it
 * requests the missing permissions with code 123, and onRequestPermissionsResult then either
 * initializes or shows a settings prompt. hasPermissionDismiss marks a permission as still
 * outstanding, and onRestart checks again while it is set. Role fields cached by updateRoleinfo,
 * levelUp and updateRolePower are read later by submitData and payForProductID.
 */
package org.cocos2dx.lib;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dorraro.knight.knightApi;
import com.dorraro.knight.listener.KnightApiLoginListener;
import com.dorraro.knight.utils.GeneralUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public abstract class GameActivity extends Cocos2dxActivity {

    static private final String TAG = GameActivity.class.getSimpleName();
    private GameActivity thisActivity = null;
    /**
     * These codes are compared with timeType in submitData, where only EVENT_CREATE_ROLE (0) and
     * EVENT_LEVEL_CHANGED (2) take their own branch.
     */
    private int EVENT_CREATE_ROLE = 0;


    private int EVENT_ENTER_GAME = 1;
    private int EVENT_LEVEL_CHANGED = 2;
    private int EVENT_NAME_CHANGED = 3;
    private int EVENT_GUIDE_END = 4;
    private int EVENT_LOADING_START = 5;
    private int EVENT_LOADING_END = 6;


    private String mUserId = "";
    /**
     * Mirrors the last onWindowFocusChanged value, and onBackPressedLogic acts only while it is
     * true.
     */
    private boolean mFocused = false;
    /**
     * Checked on every getLocationPre call, and all entries not yet granted are requested
     * together.
     */
    private String[] permissionArray = {

            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE

    };
    /**
     * Cleared and rebuilt on each check, so it holds only the permissions that are currently
     * missing.
     */
    private List<String> mPermissionList = new ArrayList<>();
    // 权限弹框是否弹出
    private boolean hasPermissionDismiss = false;

    private String mAccname = "";
    /**
     * Starts as "0" rather than "", so submitData's empty-id guard lets a submit through even
     * before updateRoleinfo has run.
     */
    private String mServerId = "0";
    private String mRoleId = "";
    private int mRoleLevel = 0;
    private String mServerName = "";
    /**
     * Holds the role name from updateRoleinfo, and is sent as the role name to both toPay and
     * submitRole.
     */
    private String username = "0";
    private int mRoleVip = 0;
    private int mTaskId = 0;
    private double mPower = 0;
    private Object gamesdk = null;
    private Boolean isLogin = false;
    private int age = 0;
    private long mCreatTime = 0;

    protected ImageView createLaunchImage() {
        return null;
    }

    public void trackCustomEvent( String eventname, String eventValue ){
        // The single value goes under the key af_param_1, so every custom event carries exactly
        // one parameter.
        Map<String, Object> map = new HashMap<>();
        map.put("af_param_1", eventValue);
        GeneralUtil.reportAfEvent(this, eventname, map);
    }

    public void trackPurchase( String eventname, String eventValue, String channel, float price ){
    }

    public void removeLaunchImage() {
        // cutout_mode comes from Cocos2dxActivity; appending "" turns it into the string form that
        // local storage expects.
        Cocos2dxLocalStorage.setItem("cutout_mode", cutout_mode + "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisActivity = this;
        // Any failure, such as a missing package or a null metaData bundle, is caught and only
        // printed, so startup continues.
        try {
            PackageManager packageManager = getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            applicationInfo.metaData.getString("buglyid");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d(TAG, "SHA1:" + Cocos2dxHelper.sHA1(this));
        Log.d(TAG, "SHA:" + Cocos2dxHelper.sHA(this));
        // Runs last, after super.onCreate, so the permission flow starts on an activity that is
        // already created.
        getLocationPre();
    }

    private void getLocationPre() {
        // Example: if READ_PHONE_STATE is granted and both storage permissions are not, the list
        // ends up with two entries and only those two are requested.
        mPermissionList.clear();
        for (int i = 0; i < permissionArray.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissionArray[i]) !=
                    PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissionArray[i]);
            }
        }
        if (mPermissionList.isEmpty()) {//未授予的权限为空，表示都授予了
            hasPermissionDismiss = false;
            initAfterGotPermisson();
        } else {
            hasPermissionDismiss = true;
            //请求权限方法
            String[] permissions = mPermissionList.toArray(new String[mPermissionList.size()]);//将List转为数组
            // The request code 123 must match the check in onRequestPermissionsResult, or the
            // answer is ignored.
            ActivityCompat.requestPermissions(this, permissions, 123);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes leave the flag untouched.
        if (requestCode == 123) {
            hasPermissionDismiss = false;
            for (int i = 0; i < grantResults.length; i++) {
                // A single PERMISSION_DENIED is enough to show
                // the dialog. An empty grantResults array, as with an interrupted request, leaves
                // the flag false and goes on to initialization.
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    hasPermissionDismiss = true;
                }
            }
            if (hasPermissionDismiss) {
                showPermissiosDialog();
            } else {
                initAfterGotPermisson();
            }
        }
    }

    /**
     * A protected hook, so subclasses can add work that runs once permissions are settled; by
     * default it only starts the SDK.
     */
    protected void initAfterGotPermisson() {
        initSDK();
    }

    // 显示缺失权限提示字符串
    private void showPermissiosDialog() {
        // Nothing is checked again here. hasPermissionDismiss stays true, so coming back from the
        // settings screen goes through onRestart, which calls getLocationPre again.
        AlertDialog.Builder builderMsg = new AlertDialog.Builder(GameActivity.this, AlertDialog.THEME_HOLO_LIGHT);
        builderMsg.setTitle("应用缺少必要权限");
        String message = "为保证游戏正常运行，请点击权限，打开电话权限！";
        builderMsg.setMessage(message);
        builderMsg.setNegativeButton("取消",
                new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        System.exit(0);
                    }
                }
        );
        builderMsg.setPositiveButton("设置",
                new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package: URI opens this app's own details page in system settings.
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                    }
                }
        );
        // Back or an outside tap cannot dismiss the dialog, so the user has to pick exit or
        // settings.
        builderMsg.setCancelable(false);
        builderMsg.show();
    }


    private void initSDK() {
        knightApi.initSDK(GameActivity.this,new KnightApiLoginListener() {
            @Override
            public void onLoginSucess(String openId, String token) {
                // The success message is delayed by 500 ms. For an openId of "abc", the game
                // receives "loginsuccess;abc".
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Cocos2dxHelper.sdkEventCallBack("loginsuccess;" + openId);
                    }
                }, 500L);
            }
            @Override
            public void onLoginCancelled() {
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sets mFocused to true at start, so the back key works before the first real focus event
        // arrives.
        onWindowFocusChanged(true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from the settings page goes through onRestart, so permissions are checked
        // again while one is still outstanding.
        if (hasPermissionDismiss) {
            getLocationPre();
        }
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume()");
        super.onResume();
        if (!hasPermissionDismiss && gamesdk != null) {

        }
        // knightApi.onResume is called whatever the permission state, and knightApi.onPause
        // mirrors it below.
        knightApi.onResume();
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause()");
        super.onPause();
        if (!hasPermissionDismiss && gamesdk != null) {

        }


        knightApi.onPause();

    }


    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!hasPermissionDismiss && gamesdk != null) {

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!hasPermissionDismiss && gamesdk != null) {

        }

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!hasPermissionDismiss && gamesdk != null) {

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!hasPermissionDismiss && gamesdk != null) {

        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true for both DOWN and UP swallows the back key, so the system's default back
        // handling never runs. Only UP triggers the logic, giving one exit prompt per press.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onBackPressedLogic();
            }
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onBackPressedLogic() {
        // Back does nothing while the window lacks focus, for example while a dialog holds it.
        if (mFocused) {
            // thisActivity is this activity, assigned in onCreate.
            thisActivity.exitGame();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mFocused = hasFocus;
    }

    public void exitGame() {
        if (!hasPermissionDismiss && gamesdk != null) {

        }

        showExitTip();
    }

    private void showExitTip() {
        // This dialog can be cancelled, and its cancel button does nothing. Confirming ends the
        // whole process through System.exit(0) rather than finish().
        AlertDialog.Builder builderMsg = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builderMsg.setTitle("提示");
        builderMsg.setMessage("確認退出游戲？");
        builderMsg.setNegativeButton("取消",
                new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }
        );
        builderMsg.setPositiveButton("退出游戲",
                new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        System.exit(0);
                    }
                }
        );
        builderMsg.setCancelable(true);
        builderMsg.show();
    }


    public void login() {
        Log.d(TAG, "login:");
        // knightApi.login runs on the UI thread unless permissions are settled and gamesdk is
        // non-null at the same time.
        if (!hasPermissionDismiss && gamesdk != null) {
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    knightApi.login();
                }
            });
        }
    }

    public void googleplayLogin(){
        Log.d(TAG, "logout:");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    public void facebookLogin(){
        Log.d(TAG, "logout:");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    public void changeAccount() {
        Log.d(TAG, "logout:");
        // Hands control to the game's script side by evaluating GameUtil.restartGame with argument
        // 6.
        Cocos2dxJavascriptJavaBridge.evalString("GameUtil.restartGame(6)");
    }

    public void logout(){

        Log.d(TAG, "logout:");
        if (!hasPermissionDismiss && gamesdk != null) {
        }
    }

    public void payForProductID(String proid, String proname, int proPrice, String recharageid) {
        // Reads the values cached by updateRoleinfo. Without an earlier call they are server "0",
        // role id "", level 0, server name "" and role name "0".
        String serverId = mServerId;
        int roleLevel = mRoleLevel;
        String serverName = mServerName;
        String roleName = username;

        knightApi.toPay(this, serverId, mRoleId,recharageid,proid,
        roleLevel, serverName,roleName, proPrice , null, 10,"");
    }

    public void getProductInfo(String channelproductid ) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    public void startAIHelp() {
        Log.d(TAG, "logout:");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {


            }
        });
    }

    public void updateRolePower(double power) {
        // Stored as a double, then narrowed to int in submitData, so 1234.9 is sent as 1234.
        mPower = power;
    }

    public void updateRoleinfo( int cType,String szServerID, String szRoleID, int nRoleLevel, String szServerName, String szRoleName, int vipLevel, int taskID) {
        // Every cached role field is overwritten, then cType is submitted as the event type on the
        // UI thread.
        mServerId = szServerID;
        mRoleId = szRoleID;
        mRoleLevel = nRoleLevel;
        mServerName = szServerName;
        username = szRoleName;
        mRoleVip = vipLevel;
        mTaskId = taskID;

        doSubmitRoleData(cType);
    }

    private void submitData(int timeType) {
        // Returns only for an empty server id; the default "0" passes this check.
        if("".equals(mServerId))
        {
            return;
        }

        boolean isUp = false;
        if(timeType == EVENT_CREATE_ROLE)
        {
            // Whole seconds are stored under a key built from role and server; role "r1" on server
            // "5" gives "r1CreateTime5".
            int create_time = getUnixTimeStamp();
            String key = mRoleId + "CreateTime" + mServerId;
            Cocos2dxLocalStorage.setItem(key, create_time + "");
        }
        else if(timeType == EVENT_LEVEL_CHANGED)
        {
            isUp = true;
        }

        // Reached for every event type that passes the guard, not just create and level-up.
        knightApi.submitRole(mServerId,mRoleId,username, mRoleLevel,mRoleVip,(int) mPower);


    }

    private int getUnixTimeStamp() {
        // Milliseconds divided by 1000 give whole seconds, which are then narrowed to int.
        return (int) (System.currentTimeMillis() / 1000L);
    }

    public void doSubmitRoleData(final int timeType) {
        // Posted to the UI thread, whereas levelUp calls submitData directly on whatever thread
        // called it.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                submitData(timeType);
            }
        });
    }
    public void createRole() {

    }
    public void enterGame() {

    }
    public void levelUp(final int level) {

        Log.d(TAG,"levelUp" +level);
        // The new level is cached first, so the submit below sends it.
        mRoleLevel = level;
        submitData(EVENT_LEVEL_CHANGED);

    }

    public void showMyToast(final Toast toast, final int ms) {
        // The first timer shows the toast at once and then every 3000 ms. The second timer, after
        // ms, cancels both the toast and the first timer, so ms = 7000 gives shows at 0, 3000 and
        // 6000.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                toast.show();
            }
        }, 0, 3000);
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                toast.cancel();
                timer.cancel();
            }
        }, ms);
    }
}
