/*
 * Handles the server's reply to a password change. Code 0 stores the new password as an MD5 digest
 * on the current account, saves it with initLocalAccount, shows change_succ and goes back to
 * account management. Any other code shows the TipsCode message whose code equals resp.tips, and a
 * transport failure shows the raw message.
 */
package app.login.ui;

import android.widget.Toast;

import app.net.request.ResultCallback;
import com.blackcat.championsdk.R;
import com.dorraro.knight.net.TipsCode;
import com.dorraro.knight.utils.Md5Util;

import app.sdk.core.bean.AccountInfo;
import app.sdk.core.bean.BindAccountResponse;

public class ChangePasswordCallback implements ResultCallback {
    public final ChangePasswordFragment owner;
    /**
     * Plain confirmed text from the form; it is hashed only on success.
     */
    public final String newPassword;

    public ChangePasswordCallback(ChangePasswordFragment owner, String newPassword) {
        this.owner = owner;
        this.newPassword = newPassword;
    }

    @Override
    public void onSuccess(Object response) {
        BindAccountResponse resp = (BindAccountResponse) response;
        if (resp.code != 0) {
            TipsCode tip;
            TipsCode[] values = TipsCode.values();
            int length = values.length;
            for (int i = 0; i < length; i++) {
                tip = values[i];
                // If no TipsCode matches, the loop ends and nothing is shown.
                if (tip.code == resp.tips) {
                    Toast.makeText(owner.activity , tip.message, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        } else {
            AccountInfo current = owner.sdk.currentAccount;
            // A 32-character value is kept as a digest; anything else, e.g. the 8-character
            // "qwerty12", is hashed with Md5Util.getMD5.
            current.password = this.newPassword.length() == 32 ? this.newPassword : Md5Util.getMD5(this.newPassword);
            owner.sdk.initLocalAccount(current);
            Toast.makeText(owner.activity, owner.activity.getString(R.string.change_succ), Toast.LENGTH_SHORT).show();
            owner.goback();
        }
    }

    @Override
    public void onFailure(int code, String message) {
        Toast.makeText(owner.activity, "fail :" + message, Toast.LENGTH_SHORT).show();
    }
}
