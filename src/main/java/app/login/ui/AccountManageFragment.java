/*
 * Account management screen that handles switching account, changing the password, binding a
 * registration and binding Google or Facebook identities, all dispatched through one onClick
 * switch on view id. onActivityCreated must run first: it looks up every view, greys out the bind
 * button when the current account's needUpgrade is not "1", and builds the FirebaseAuth and
 * GoogleSignInClient that bindGoogle and onActivityResult use later. A Google bind launches the
 * sign-in activity with requestCode. The result comes back through onActivityResult, which sends
 * the Google account id to knightApi.requestThirdBind and also signs that account into Firebase. A
 * Facebook bind only clears any old token and launches the web login.
 */
package app.login.ui;

import app.common.util.ResourceUtil;
import app.sdk.core.util.Logger;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.blackcat.championsdk.R;
import com.facebook.AccessToken;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.dorraro.knight.knightApi;
import com.dorraro.knight.ui.activity.USdoBaActivity;
import com.dorraro.knight.ui.fragment.RegFrag;

import java.util.Arrays;

/**
 * The key-down hook lets the back key return to the main login fragment, the same as the back
 * icon.
 */
public class AccountManageFragment extends BaseFragment implements View.OnClickListener, USdoBaActivity.KeyDownListener {
    public ImageView backButton;
    public ImageView closeButton;
    public TextView titleText;
    public Button changeAccountButton;
    public Button updatePsdButton;
    public Button bindButton;
    public AppCompatButton bindGoogleButton;
    public AppCompatButton bindFacebookButton;
    public GoogleSignInClient googleSignInClient;
    public FirebaseAuth firebaseAuth;
    /**
     * Request code for the Google sign-in intent started in bindGoogle; onActivityResult only
     * handles results that carry this same value, so the two uses must stay equal.
     */
    public int requestCode = 1;
    //使用Google账号登录Firebase
    public final void firebaseAuthWithGoogle(GoogleSignInAccount account) {
        System.out.println("firebaseAuthWithGoogle:" + account.getId());
        // The Google ID token is exchanged for a Firebase credential with a null access token, so
        // this depends on requestIdToken having been set in onActivityCreated; account must be
        // non-null or getId throws.
        AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
        // The completion goes to a FirebaseSignInListener that holds this fragment, and the
        // listener is scoped to the host activity's lifecycle.
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(activity, new FirebaseSignInListener(this));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Every view reference is filled here, and the click listeners below and the onClick
        // branches rely on these lookups having succeeded.
        backButton = (ImageView) findViewById(R.id.back);
        closeButton = (ImageView) findViewById(R.id.close);
        titleText = (TextView) findViewById(R.id.frg_title);
        changeAccountButton = (Button) findViewById(R.id.change_account_btn);
        updatePsdButton = (Button) findViewById(R.id.update_psd_btn);
        bindButton = (Button) findViewById(R.id.band_btn);
        bindGoogleButton = (AppCompatButton) findViewById(R.id.bind_google);
        bindFacebookButton=(AppCompatButton) findViewById(R.id.bind_facebook);
        titleText.setText(activity.getString(R.string.account_management));
        // The close icon is hidden but still gets this fragment as listener below; onClick has no
        // branch for its id.
        closeButton.setVisibility(View.GONE);

        LinearLayout linearLayout1 = (LinearLayout) findViewById(ResourceUtil.getId(activity, "liny_001"));
        LinearLayout linearLayout2 = (LinearLayout) findViewById(ResourceUtil.getId(activity, "liny_002"));

        // The bind button is disabled (grey, relabelled, not clickable) only when a current
        // account exists and its needUpgrade is anything other than "1"; with no current account
        // it stays active, and onClick then shows only_tourist.
        if (sdk.currentAccount != null && !"1".equals(sdk.currentAccount.needUpgrade)) {
            bindButton.setBackgroundColor(Color.GRAY);
            bindButton.setText(getResources().getString(ResourceUtil.getStringId(activity, "no_need_bind")));
            bindButton.setClickable(false);
        }
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        changeAccountButton.setOnClickListener(this);
        updatePsdButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        bindGoogleButton.setOnClickListener(this);
        bindFacebookButton.setOnClickListener(this);
        // 创建 FirebaseAuth 实例
        firebaseAuth = FirebaseAuth.getInstance();
        // 配置Google登录请求参数
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        // The client id is the string resource default_web_client_id, looked up by name;
        // firebaseAuthWithGoogle reads account.getIdToken(), which depends on this request.
        builder.requestIdToken(getResources().
                getString(ResourceUtil.getStringId(activity, "default_web_client_id")));
        builder.requestEmail();
        GoogleSignInOptions options = builder.build();
        // 创建一个GoogleSignInClient对象
        googleSignInClient = GoogleSignIn.getClient(activity, options);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with the code used by bindGoogle are handled; any other code passes through
        // after the superclass call.
        if (requestCode == this.requestCode) {
            // 从登录结果中获取当前登录的GoogleSignInAccount
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // 用异常处理来查看登陆是否成功
                GoogleSignInAccount account = task.getResult(ApiException.class);//获取账号
                Logger.print("Google登录成功");
                if (null != account) {
                    Logger.print("account id:" + account.getId());
                    String userId = account.getId();
                    // The bind request carries the Google account id, not a token, and its result
                    // arrives in BindCallback wrapping this fragment.
                    knightApi.instance.requestThirdBind(activity, userId, 1, new BindCallback(this));
                }
                // 登陆失败则会有异常，在异常里处理登陆失败的逻辑
            } catch (ApiException e) {
                // The ApiException status code indicates the detailed failure reason.
                Toast.makeText(activity, "Google Login，signInResult:failed code=" + e.getStatusCode(), Toast.LENGTH_SHORT).show();
                Logger.print("Google登录失败，signInResult:failed code=" + e.getStatusCode());
            }
            // The same task is read a second time, so a success both binds through knightApi and
            // signs into Firebase, while a failure shows the toast and log above and then also
            // logs here.
            try {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(account);
            } catch (ApiException e) {
                // Google Sign In failed, update UI appropriately
                Logger.print("Google登录失败");
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; ids without a branch, such as the close icon, do
        // nothing.
        int id = view.getId();
        if (id == R.id.change_account_btn) {
            startFragment(new AccountFragment());
        } else if (id == R.id.update_psd_btn) {
            // Changing the password requires knightApi.loggedIn; a visitor who is not logged in
            // gets the tourist_can_not toast instead.
            if(knightApi.loggedIn){
                ChangePasswordFragment changePsdFragment = new ChangePasswordFragment();
                Bundle bundle = new Bundle();
                // checkBind is true for every account whose needUpgrade is not "1";
                // sdk.currentAccount is read without a null check, so this branch assumes that
                // being logged in implies a current account.
                bundle.putBoolean("checkBind", !"1".equals(sdk.currentAccount.needUpgrade));//闲置账号  直接进行密码修改  相反 需要验证密码
                changePsdFragment.setArguments(bundle);
                startFragment(changePsdFragment);
            } else {
                Toast.makeText(activity,activity.getString(R.string.tourist_can_not),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.band_btn) {
            // Three outcomes: no current account shows only_tourist, needUpgrade "1" opens
            // registration, and any other value shows no_need_bind, matching the disabled state
            // set in onActivityCreated.
            if (sdk.currentAccount != null) {
                if ("1".equals(sdk.currentAccount.needUpgrade)) {
                    //闲置账号
                    BaseFragment registerFrag = new RegFrag();
                    // The message is posted to the new fragment's handler before the fragment is
                    // started, and goToPrivacy is a static flag shared by all RegFrag instances;
                    // RegisterClickListener does the same with message 1 instead of 2.
                    registerFrag.handler.sendEmptyMessage(2);
                    RegFrag.goToPrivacy = false;
                    startFragment(registerFrag);
                } else {
                    Toast.makeText(activity, activity.getString(R.string.no_need_bind), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(activity, activity.getString(R.string.only_tourist), Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.back) {
            // Going back starts a new HostActivity fragment, the same thing the hardware back key
            // does in onKeyDown.
            startFragment(new HostActivity());
        } else if(id==R.id.bind_google){
            bindGoogle();
        }else if(id==R.id.bind_facebook){
            bindFacebook();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container; its child views are looked
        // up later in onActivityCreated.
        return inflater.inflate(R.layout.f_uerst_mgt, container, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key triggers navigation, yet the method returns false for every key, back
        // included; HostActivity by contrast returns true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startFragment(new HostActivity());
        }

        return false;
    }

    /**
     * Clears both the Google and the Firebase session before launching the account picker, so the
     * result in onActivityResult reflects a fresh choice; the intent is started with requestCode
     * so that method recognises the result.
     */
    private void bindGoogle(){
        // 启动登录前先退出已有的登录，保证每次都可以重新登录
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        // 已有登录账号且未过期
        if (null != account && !account.isExpired()) {
            // 我们需要将旧的Google账号退出，重新登陆新的账号
            googleSignInClient.signOut();
        }
        // Uses the default FirebaseAuth instance directly, the same object onActivityCreated
        // stored in firebaseAuth.
        if (null != FirebaseAuth.getInstance().getCurrentUser()) {
            // 退出Firebase登录
            FirebaseAuth.getInstance().signOut();
        }
        // 创建一个Intent登陆APP
        Intent signInIntent = googleSignInClient.getSignInIntent();

        startActivityForResult(signInIntent, requestCode);
    }

    /**
     * Logs out any unexpired Facebook token, forces web-only login and asks for public_profile and
     * user_friends, the same steps as FacebookLoginListener but with no event reported.
     */
    private void bindFacebook(){
        // 登陆前的判断
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // 判断是否登陆Token存在，且没有过期
        if (null != accessToken && !accessToken.isExpired()) {
            // 登出操作，确保每次登陆可以重新获取Token
            LoginManager.getInstance().logOut();
        }

        // 使用网页方式登录
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY);
        // 拉出FB授权接口让用户登陆
        // 同时请求公共资料和用户朋友信息权限
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList(
                "public_profile", "user_friends"));

        // firstLaunch is a static flag on USdoBaActivity; this bind path clears it, while
        // FacebookLoginListener's login path sets it to true.
        USdoBaActivity.firstLaunch=false;
    }
}
