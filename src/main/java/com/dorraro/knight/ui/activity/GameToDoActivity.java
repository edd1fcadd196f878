/*
 * Shows a launch splash screen, then obtains runtime permissions and hands off to the game
 * activity that a subclass names through getGameMainActivity. onCreate records the package name,
 * works out which listed permissions the manifest declares, and loads splash images from assets.
 * onResume reports the splash and calls showNextSlide, which chains fade animations through the
 * images and then calls requestMissingPermissions. When everything is granted, enterGame runs;
 * denials come back through onRequestPermissionsResult, which shows a dialog or opens system
 * settings. slideIndex, declaredPermissions and deniedPermissions carry state between these steps.
 */
package com.dorraro.knight.ui.activity;

import app.sdk.core.bean.PermissionItem;
import app.sdk.core.util.Logger;
import app.sdk.core.util.NetworkUtils;
import app.login.callback.ExitDialogListener;
import app.login.callback.PermissionDialogListener;
import app.ui.dialog.CustomDialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.blackcat.championsdk.R;
import com.dorraro.knight.bean.KnightAppEvent;
import com.dorraro.knight.knightApi;
import com.dorraro.knight.utils.GeneralUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 闪屏页
 *
 */
public abstract class GameToDoActivity extends FragmentActivity {

    public boolean resumed;
    /**
     * Splash images in play order; entry i was decoded from asset champ_i.
     */
    public List<Bitmap> bitmaps = new ArrayList<>();
    public ImageView imageView;
    /**
     * Advanced each time an animation ends and never reset, so a resume after the last image goes
     * straight to the permission step.
     */
    public int slideIndex = 0;
    /**
     * Filled in onCreate before super.onCreate runs; below API 23 it stays empty, so
     * requestMissingPermissions finds nothing missing.
     */
    public List<String> declaredPermissions; // 清单中已声明的待申请权限
    public List<String> deniedPermissions = new ArrayList<>(); // 已被拒绝的权限
    public int denyCount = 0; //拒绝权限次数
    /**
     * Static, so it is shared by every instance in the process. onCreate checks contains before
     * adding, so whether a relaunch adds duplicate items depends on how PermissionItem defines
     * equality.
     */
    public final static List<PermissionItem> permissionList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must be called before setContentView, which happens at the end of onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 获取当前游戏包名
        String currentPkgName;
        // The lookup runs while holding the NetworkUtils class lock, so it cannot overlap other
        // code that synchronizes on that class.
        synchronized (NetworkUtils.class) {
            try {
                currentPkgName = getPackageManager().getPackageInfo(getPackageName(), 0).packageName;
            } catch (Exception e) {
                e.printStackTrace();
                currentPkgName = "";
            }
        }
        // knightApi.logTag becomes the package name, or the empty string if the lookup threw.
        knightApi.logTag = currentPkgName;
        // Runtime permissions start at API 23 (M); below that, install grants them and nothing is
        // requested here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Each item pairs a permission with its label string, which is the text listed in the
            // denial dialog.
            PermissionItem[] items = new PermissionItem[]{
                    new PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.storage_permission)),
                    new PermissionItem(Manifest.permission.READ_PHONE_STATE, getString(R.string.phone_state))
            };
            for (PermissionItem item : items) {
                if (!permissionList.contains(item)) {
                    permissionList.add(item);
                }
            }
            // 应用清单中声明的权限
            List<String> declaredPermissionList = new ArrayList<>();
            List<String> requestedPermissionList = new ArrayList<>();
            PackageManager packageManager = getPackageManager();
            try {
                // GET_PERMISSIONS fills requestedPermissions from the manifest's uses-permission
                // entries; the field is null when there are none, hence the null check.
                PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
                String[] requestedPermissions = packageInfo.requestedPermissions;
                if (requestedPermissions != null) {
                    requestedPermissionList.addAll(Arrays.asList(requestedPermissions));
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // Keeps only listed permissions that the manifest declares, in permissionList order,
            // because the system refuses undeclared permissions without showing a prompt.
            for (PermissionItem item : permissionList) {
                String permission = item.permission;
                if (requestedPermissionList.contains(permission)) {
                    declaredPermissionList.add(permission);
                }
            }

            declaredPermissions = declaredPermissionList;

        } else {
            declaredPermissions = new ArrayList<>();
        }
        super.onCreate(savedInstanceState);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // 依次读取 champ_0、champ_1… 闪屏图片，遇到缺失的即停止
        for (int index = 0; index == bitmaps.size(); index++) {
            String baseName = "champ_" + index;
            String fileName = baseName + ".jpg";
            InputStream is = null;
            // .jpg is tried first; a failed open leaves is null, and the .png name is tried next.
            try {
                is = this.getResources().getAssets().open(fileName);
            } catch (IOException e) {
            }
            if (is == null) {
                fileName = baseName + ".png";
                try {
                    is = this.getResources().getAssets().open(fileName);
                } catch (IOException e) {
                }
            }
            if (is != null) {
                // decodeStream returns null for data it cannot decode, and that bitmap is skipped,
                // which also ends the loop.
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                try {
                    is.close();
                } catch (IOException e) {
                }
                if (bitmap != null) {
                    bitmaps.add(bitmap);
                }
            }
        }

        // A single full-screen ImageView, center-cropped, is the whole layout; showNextSlide swaps
        // its bitmap.
        imageView = new ImageView(this);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setContentView(imageView);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Reported on every resume, so returning to this screen reports the splash again.
        GeneralUtil.reportChampEvent(this, KnightAppEvent.EventType.SHOW_SPLASH_PAGE.value, 1);
        // Also runs on later resumes; once the images are used up, it goes directly to
        // requestMissingPermissions.
        showNextSlide();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    // 闪屏期间屏蔽返回键
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 110 is the request code that requestMissingPermissions passes. An empty grantResults
        // means the request was interrupted, and it is ignored.
        if (110 == requestCode && grantResults.length > 0) {
            // Rebuilt from this result alone, so only the permissions in this request count as
            // denied.
            deniedPermissions.clear();
            Map<String, String> reportMap = new HashMap<>();
            List<String> deniedPermissionNameList = new ArrayList<>();

            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permissions[i]);
                }
                // Sends one PERMISSION_RESP per permission: flag 1 if granted, 0 if denied, with
                // the permission name as the last argument.
                GeneralUtil.reportChampEvent(this, KnightAppEvent.EventType.PERMISSION_RESP.value, grantResults[i] != PackageManager.PERMISSION_GRANTED ? 0 : 1, "", "", "", permissions[i]);
            }

            // When all are granted, the same agreement flag that requestMissingPermissions writes
            // is stored before entering the game.
            if (deniedPermissions.isEmpty()) {
                SharedPreferences sp = getSharedPreferences("agreement", Context.MODE_PRIVATE);
                sp.edit().putInt("app_use_privacy_agreement", 1).apply();
                enterGame();
            } else {
                PackageManager packageManager = getPackageManager();
                ApplicationInfo applicationInfo = getApplicationInfo();
                CharSequence appName = applicationInfo.loadLabel(packageManager);
                // The message is a header naming the app, then one bullet line per denied
                // permission label, then the text saying where to change settings.
                StringBuilder permissionNameBuilder = new StringBuilder(
                        getString(R.string.permission_header_format, appName)
                );
                // Labels come from permissionList: a denied permission with no matching item adds
                // no line, and a label shared by two permissions appears once.
                for (String deniedPermission : deniedPermissions) {
                    for (PermissionItem permissionItem : permissionList) {
                        if (TextUtils.equals(permissionItem.permission, deniedPermission)) {
                            if (!deniedPermissionNameList.contains(permissionItem.label)) {
                                deniedPermissionNameList.add(permissionItem.label);
                            }
                        }
                    }
                }

                for (String permissionName : deniedPermissionNameList) {
                    permissionNameBuilder.append(" • ").append(permissionName).append("\n");
                }
                permissionNameBuilder.append(
                        getString(R.string.permission_configure_paths_format, appName)
                );
                getString(R.string.go_set_up);
                // The in-app dialog appears while denyCount is 0 or 1; above that, the system
                // settings page opens and this activity finishes.
                if (denyCount <= 1) {
                    String complete = getString(R.string.complete);
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    builder.title = getString(R.string.permission_required);
                    builder.message = permissionNameBuilder.toString();
                    // Neither back nor a touch outside closes the dialog, so the user has to pick
                    // one of its two buttons.
                    builder.cancelable = false;
                    builder.canceledOnTouchOutside = false;
                    builder.negativeText = getString(R.string.exit);
                    builder.negativeListener = new ExitDialogListener(this);
                    builder.positiveText = complete;
                    builder.positiveListener = new PermissionDialogListener(this);
                    CustomDialog dialog = new CustomDialog(builder.context, builder);
                    dialog.show();
                } else {
                    openAppSettings();
                }
            }
        }
    }

    /**
     * Opens this app's system details page, where permissions can be granted, and finishes the
     * splash activity.
     */
    public final void openAppSettings() {
        Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        localIntent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(localIntent);
        finish();
    }

    // 查看并显示下一张闪屏图片，并播放淡入淡出动画
    public final void showNextSlide() {
        // Each call shows bitmaps[slideIndex]; the animation's end listener increments slideIndex
        // and calls back here, so slides play one after another until the index passes the end.
        if (slideIndex < bitmaps.size()) {
            imageView.setImageBitmap(bitmaps.get(slideIndex));
            int duration;
            // A lone image gets only a 2000 ms fade-in before moving on.
            if (bitmaps.size() == 1) {
                duration = 2000;
                AlphaAnimation animIn = new AlphaAnimation(0, 1);
                animIn.setInterpolator(new DecelerateInterpolator());
                animIn.setDuration(duration);
                animIn.setAnimationListener(
                        new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                GameToDoActivity.this.slideIndex++;
                                showNextSlide();
                            }
                        });
                imageView.startAnimation(animIn);
            } else {
                // With several images, each one fades in and out: 750 ms fades for two images, 500
                // ms for three or more. The fade-out begins 1500 ms in, so a slide lasts 2000 ms
                // with 500 ms fades and 2250 ms with 750 ms fades.
                duration = (bitmaps.size() == 2 ? 750 : 500);

                AlphaAnimation animIn = new AlphaAnimation(0, 1);
                animIn.setInterpolator(new DecelerateInterpolator());
                animIn.setDuration(duration);

                AlphaAnimation animOut = new AlphaAnimation(1, 0);
                animOut.setInterpolator(new AccelerateInterpolator());
                animOut.setStartOffset(1500);
                animOut.setDuration(duration);

                // false lets each child keep its own interpolator instead of sharing the set's.
                AnimationSet animation = new AnimationSet(false);
                animation.addAnimation(animIn);
                animation.addAnimation(animOut);
                animation.setAnimationListener(
                        new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                GameToDoActivity.this.slideIndex++;
                                showNextSlide();
                            }
                        });
                imageView.startAnimation(animation);
            }
        } else {
            // With zero images, the first resume lands here, so the splash goes straight to
            // permissions.
            requestMissingPermissions();
        }
    }

    // 请求清单中声明但尚未授予的权限（110），都已授予则进入游戏
    public final void requestMissingPermissions() {
        // Cleared first so that a repeated call does not keep entries from an earlier check.
        deniedPermissions.clear();
        for (String permission : declaredPermissions) {
            // Below API 23 permissions are granted at install, so nothing counts as denied there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
        // When nothing is missing, including when declaredPermissions is empty, the agreement flag
        // is stored and the game starts without a prompt.
        if (deniedPermissions.isEmpty()) {
            getSharedPreferences("agreement", Context.MODE_PRIVATE).edit().putInt("app_use_privacy_agreement", 1).apply();
            enterGame();
        } else {
            String[] requested = deniedPermissions.toArray(new String[0]);
            Logger.log("KnightSDK", "请求权限个数   :  " + requested.length);
            // The answer arrives in onRequestPermissionsResult with request code 110.
            requestPermissions(requested, 110);
            // One PERMISSION_REQ event is reported per requested permission.
            for (String permission : requested) {
                GeneralUtil.reportChampEvent(this, KnightAppEvent.EventType.PERMISSION_REQ.value, 1, "", "", "", permission);
            }
        }
    }

    // 进入游戏主界面
    public final void enterGame() {
        // If the subclass returns null, a message is logged, nothing is started, and this activity
        // still finishes.
        Class<? extends Activity> gameMainActivity = getGameMainActivity();
        if (gameMainActivity == null) {
            Logger.log("KnightSDK", "请继承 SuperChannelSplashActivity 并重写 getGameActivityClass() 方法");
        } else {
            Intent intent = new Intent(this, gameMainActivity);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        finish();
        // The transition is set again after finish so that the closing splash fades too.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Subclasses return the activity to open once permissions are settled.
     */
    public abstract Class<? extends Activity> getGameMainActivity();
}
