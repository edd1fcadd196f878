package app.login.ui;

import android.text.TextUtils;

import com.dorraro.knight.knightApi;
import com.dorraro.knight.utils.Rsa;

public class AutoLoginTask implements Runnable {
    public final LoginFragment2 owner;

    public AutoLoginTask(LoginFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.userIntervened) {
            return;
        }

        if (owner.sdk.currentAccount != null) {
            if (knightApi.cachedLogin) {
                owner.sdk.notifyLoginSuccess(owner.sdk.currentAccount.sessionId, owner.sdk.currentAccount.token);
                knightApi.loggedIn = true;
                owner.activity.finish();
            } else {
                String password = owner.sdk.currentAccount.password.length() != 32 ? Rsa.getMD5(owner.sdk.currentAccount.password) : owner.sdk.currentAccount.password;
                String account = TextUtils.isEmpty(owner.sdk.currentAccount.alias) ? owner.sdk.currentAccount.account : owner.sdk.currentAccount.alias;
                owner.sdk.requestLogin(account, password, new LoginCallback2(owner), owner.activity, false);
            }
        } else {
            LoginFragment2.attemptVisitorLogin(owner);
        }
    }
}
