/*
 * Runs the automatic login. It stops if the user has tapped the intervene link, and otherwise
 * reuses a cached session when knightApi.cachedLogin is set. Without a cached session it logs in
 * again with the stored account, and with no stored account it falls back to a visitor login.
 */
package app.login.ui;

import android.text.TextUtils;

import com.dorraro.knight.knightApi;
import com.dorraro.knight.utils.Md5Util;

public class AutoLoginTask implements Runnable {
    public final HostActivity owner;

    public AutoLoginTask(HostActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.userIntervened) {
            return;
        }

        if (owner.sdk.currentAccount != null) {
            if (knightApi.cachedLogin) {
                owner.sdk.notifyLoginSuccess(owner.sdk.currentAccount.openId, owner.sdk.currentAccount.sign);
                knightApi.loggedIn = true;
                owner.activity.finish();
            } else {
                // A stored password of 32 characters is taken as MD5 already, and any other length
                // is hashed first. The upgraded account name is used instead of the original when
                // it is set.
                String password = owner.sdk.currentAccount.password.length() != 32 ? Md5Util.getMD5(owner.sdk.currentAccount.password) : owner.sdk.currentAccount.password;
                String account = TextUtils.isEmpty(owner.sdk.currentAccount.upgradedAccount) ? owner.sdk.currentAccount.account : owner.sdk.currentAccount.upgradedAccount;
                owner.sdk.requestLogin(account, password, new AutoLoginCallback(owner), owner.activity, false);
            }
        } else {
            HostActivity.attemptVisitorLogin(owner);
        }
    }
}
