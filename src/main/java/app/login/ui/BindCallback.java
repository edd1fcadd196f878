/*
 * Handles the bind-account response. A request failure shows the message, a non-zero code shows
 * the TipsCode text whose code equals tips, and code 0 shows the bind success text.
 */
package app.login.ui;

import android.widget.Toast;

import com.blackcat.championsdk.R;
import com.dorraro.knight.net.TipsCode;

import app.sdk.core.bean.BindAccountResponse;
import app.net.request.ResultCallback;
import app.sdk.core.util.Logger;

public class BindCallback implements ResultCallback {
    public final AccountManageFragment owner;

    public BindCallback(AccountManageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(int code, String msg) {
        Toast.makeText(owner.activity, "fail :" + msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Object res) {
        BindAccountResponse response = (BindAccountResponse) res;
        Logger.log("KnightSDK", "bingAccount--onSuccess--" + response.toString());

        if (response.code != 0) {
            // Only the first matching TipsCode is shown. When none matches, no toast appears.
            for (TipsCode tipsCode : TipsCode.values()) {
                if (tipsCode.code == response.tips) {
                    Toast.makeText(owner.activity, tipsCode.message, Toast.LENGTH_SHORT).show();
                    break;
                }
            }
            return;

        }
        Toast.makeText(owner.activity, owner.activity.getString(R.string.bind), Toast.LENGTH_SHORT).show();


    }
}
