/*
 * Click handler for the Google button on HostActivity: it signs out any unexpired Google account
 * and any Firebase user, then launches the sign-in intent from the host fragment's own
 * GoogleSignInClient. It uses the host's requestCode, so the result lands in
 * HostActivity.onActivityResult, and it reports a CLICK_LOGIN_BTN event tagged gg_login.
 */
package app.login.ui;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseAuth;
import com.dorraro.knight.bean.KnightAppEvent;
import com.dorraro.knight.utils.GeneralUtil;

public class GoogleLoginListener implements View.OnClickListener {
    public final HostActivity fragment;

    public GoogleLoginListener(HostActivity fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        HostActivity self = this.fragment;
        // 启动登录前先退出已有的登录，保证每次都可以重新登录
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(self.activity);
        // 已有登录账号且未过期
        if (null != account && !account.isExpired()) {
            // 我们需要将旧的Google账号退出，重新登陆新的账号
            self.googleSignInClient.signOut();
        }
        if (null != FirebaseAuth.getInstance().getCurrentUser()) {
            // 退出Firebase登录
            FirebaseAuth.getInstance().signOut();
        }
        // 创建一个Intent登陆APP
        Intent signInIntent = self.googleSignInClient.getSignInIntent();

        // The intent is started on the fragment rather than the activity, so the fragment's
        // onActivityResult receives the result; googleSignInClient must already have been built by
        // onActivityCreated.
        self.startActivityForResult(signInIntent, self.requestCode);
        //google登录
        GeneralUtil.reportEvent(fragment.activity,1, KnightAppEvent.EventType.CLICK_LOGIN_BTN,null,null,null,"gg_login");

    }
}
