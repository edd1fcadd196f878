/*
 * Main login screen, a BaseFragment despite its name. onActivityCreated finds the views, attaches
 * a separate listener object to each control, builds the FirebaseAuth and GoogleSignInClient that
 * GoogleLoginListener uses, and then either shows the logged-in name or starts auto login. Each
 * listener and callback keeps a reference to this fragment and reads its public fields, such as
 * activity, sdk, googleSignInClient, requestCode and password. The Google path returns through
 * onActivityResult, which sends the account id to sdk.requestThirdLogin with ThirdLoginCallback
 * and also signs into Firebase. Visitor login goes through attemptVisitorLogin with
 * RegisterCallback, and both callbacks finish the activity on success.
 */
package app.login.ui;

import app.common.util.ResourceUtil;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.blackcat.championsdk.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.dorraro.knight.bean.KnightAppEvent;
import com.dorraro.knight.knightApi;
import com.dorraro.knight.ui.activity.USdoBaActivity;
import com.dorraro.knight.utils.GeneralUtil;

public class HostActivity extends BaseFragment implements View.OnClickListener, USdoBaActivity.KeyDownListener {
    public TextView statusText;
    public Button registerButton;
    public Button settingButton;
    public ImageButton backButton;

    public View touristLoginView;
    public View loginLayout;
    public View facebookLayout;
    public View googleLayout;
    public TextView privacyText;
    public TextView contactText;

    /**
     * Read by RegisterCallback, which hashes it only when the register response carries no
     * password; it starts as null and no method in this class assigns it.
     */
    public String password = null;
    public GoogleSignInClient googleSignInClient;
    public FirebaseAuth firebaseAuth;
    /**
     * Shared with GoogleLoginListener, which starts the sign-in intent with it; onActivityResult
     * handles only results that carry this value.
     */
    public int requestCode = 1;
    /**
     * Static, so its value outlives any single instance of this fragment; while it is false, a
     * screen that is not logged in shows SuspendFragment and schedules AutoLoginTask, and no
     * method here sets it.
     */
    public static boolean userIntervened;

    public static void attemptVisitorLogin(HostActivity hostActivity) {
        // The have_logged_in toast appears only when logged in and needUpgrade is "1"; every other
        // case, including logged in with another value, sends a new visitor register request, and
        // currentAccount is read without a null check once loggedIn is true.
        if (knightApi.loggedIn && "1".equals(hostActivity.sdk.currentAccount.needUpgrade)) {
            Toast.makeText(hostActivity.activity, hostActivity.activity.getString(R.string.have_logged_in), Toast.LENGTH_SHORT).show();
        } else {
            // The request event is reported before the call, and RegisterCallback later reports
            // the matching REGISTER_RESP and VIS_RESP events as 0 or 1.
            GeneralUtil.reportChampEvent(hostActivity.activity, KnightAppEvent.EventType.VIS_REQ.value, 1);
            // Empty account and password strings and the value 1 are passed; the outcome is
            // handled by a RegisterCallback that holds this fragment.
            hostActivity.sdk.requestRegister("", "", new RegisterCallback(hostActivity), hostActivity.activity, 1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_main, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        statusText = (TextView) findViewById(R.id.tv_login_status);
        registerButton = (Button) findViewById(R.id.btn_register);
        settingButton = (Button) findViewById(R.id.btn_setting);
        backButton = (ImageButton) findViewById(R.id.ib_back);
        touristLoginView = findViewById(R.id.ib_tourist_login);
        loginLayout = findViewById(R.id.linear_login);
        facebookLayout = findViewById(R.id.linear_fb);
        googleLayout = findViewById(R.id.linear_gg);
        privacyText = (TextView) findViewById(R.id.f_newer_privacy);
        contactText = (TextView) findViewById(R.id.tv_contact);
        // setFlags replaces all existing paint flags with the underline flag alone, instead of
        // adding it to them.
        privacyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        contactText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        facebookLayout.setOnClickListener(new FacebookLoginListener(this));
        googleLayout.setOnClickListener(new GoogleLoginListener(this));
        touristLoginView.setOnClickListener(new TouristLoginListener(this));
        registerButton.setOnClickListener(new RegisterClickListener(this));
        settingButton.setOnClickListener(new AccountManageClickListener(this));
        backButton.setOnClickListener(new BackClickListener(this));
        loginLayout.setOnClickListener(new LoginClickListener(this));
        privacyText.setOnClickListener(new PrivacyClickListener(this));
        // The contact link only becomes clickable when knightApi.instance.officialWebsite is
        // non-empty; otherwise the text has no listener.
        if (!TextUtils.isEmpty(knightApi.instance.officialWebsite)) {
            contactText.setOnClickListener(new OpenUrlListener(this));
        }
        // 创建 FirebaseAuth 实例
        firebaseAuth = FirebaseAuth.getInstance();
        // 谷歌登陆配置
        // 配置Google登录请求参数
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        // The ID token requested here is what firebaseAuthWithGoogle exchanges; the client id
        // comes from the string resource default_web_client_id, looked up by name.
        builder.requestIdToken(getResources().getString(ResourceUtil.getStringId(activity, "default_web_client_id")));
        builder.requestEmail();
        GoogleSignInOptions options = builder.build();
        // 创建一个GoogleSignInClient对象
        googleSignInClient = GoogleSignIn.getClient(activity, options);

        // The status text prefers thrUserName, then upgradedAccount, then account; if
        // currentAccount is null or all three are empty, the layout's text is left unchanged.
        if (knightApi.loggedIn) {
            if (sdk.currentAccount != null && !TextUtils.isEmpty(sdk.currentAccount.thrUserName))
                statusText.setText(sdk.currentAccount.thrUserName);
            else if (sdk.currentAccount != null && !TextUtils.isEmpty(sdk.currentAccount.upgradedAccount))
                statusText.setText(sdk.currentAccount.upgradedAccount);
            else if (sdk.currentAccount != null && !TextUtils.isEmpty(sdk.currentAccount.account))
                statusText.setText(sdk.currentAccount.account);
        } else {
            statusText.setText(R.string.no_login);
            Log.d("KnightSDK", "userIntervene :" + userIntervened);
            // Auto login runs only while userIntervened is false: SuspendFragment is shown at once
            // and AutoLoginTask is posted to the main thread 4000 ms later.
            if (!userIntervened) {
                startFragment(new SuspendFragment());
                new Handler(Looper.getMainLooper()).postDelayed(new AutoLoginTask(this), 4000);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results carrying requestCode are handled, the code GoogleLoginListener used when it
        // launched sign-in.
        if (requestCode == this.requestCode) {
            // 从登录结果中获取当前登录的GoogleSignInAccount
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // 用异常处理来查看登陆是否成功
                GoogleSignInAccount account = task.getResult(ApiException.class);//获取账号
                System.out.println("Google登录成功");
                if (null != account) {
                    System.out.println("account id:" + account.getId());
                    String userId = account.getId();
                    // THIRD_LOGIN_REQ is reported before the request, and ThirdLoginCallback
                    // reports THIRD_LOGIN_RESP as 0 or 1.
                    GeneralUtil.reportChampEvent(HostActivity.this.activity, KnightAppEvent.EventType.THIRD_LOGIN_REQ.value, 1);
                    // The account id is sent with the value 1, the same value
                    // AccountManageFragment passes to requestThirdBind.
                    sdk.requestThirdLogin(HostActivity.this.activity, userId, 1, new ThirdLoginCallback(this));
                }

                // 登陆失败则会有异常，在异常里处理登陆失败的逻辑
            } catch (ApiException e) {
                // The ApiException status code indicates the detailed failure reason.
                Toast.makeText(activity, "Google Login，signInResult:failed code=" + e.getStatusCode(), Toast.LENGTH_SHORT).show();
                System.out.println("Google登录失败，signInResult:failed code=" + e.getStatusCode());
            }
            // The task is read again, so a failed sign-in produces the toast and log above plus
            // this log, while a success triggers both the backend login and the Firebase sign-in.
            try {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(account);
            } catch (ApiException e) {
                // Google Sign In failed, update UI appropriately
                System.out.println("Google登录失败");
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // 检查用户是否登陆
        GoogleSignIn.getLastSignedInAccount(activity);
        firebaseAuth.getCurrentUser();
    }

    //使用Google账号登录Firebase
    public final void firebaseAuthWithGoogle(GoogleSignInAccount account) {
        System.out.println("firebaseAuthWithGoogle:" + account.getId());
        // The Google ID token is exchanged for a Firebase credential with no access token; the
        // completion goes to LoginFirebaseSignInListener, scoped to the host activity's lifecycle.
        AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(activity, new LoginFirebaseSignInListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for every key code and takes no action, whereas AccountManageFragment
        // handles back and returns false.
        return true;
    }

    @Override
    public void onClick(View v) {
        Button btn = (Button) v;
        v.getTag();
    }
}
