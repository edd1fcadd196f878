/*
 * Handles the server's answer to an automatic login on the host page. A failed request or a
 * non-zero code shows a toast, sets HostActivity.userIntervened and sends the user back to a fresh
 * HostActivity page. Code 0 marks the SDK logged in, shows the account name, hands openId and sign
 * to the SDK and finishes the activity. Each path reports a LOGIN_RESP event.
 */
package app.login.ui;

import android.widget.Toast;

import app.sdk.core.bean.AccountInfo;
import app.sdk.core.bean.LoginResponse;
import app.sdk.core.util.Logger;
import app.net.request.ResultCallback;

import com.dorraro.knight.bean.KnightAppEvent;
import com.dorraro.knight.knightApi;
import com.dorraro.knight.net.TipsCode;
import com.dorraro.knight.utils.GeneralUtil;

public class AutoLoginCallback implements ResultCallback {
    public final HostActivity fragment;

    public AutoLoginCallback(HostActivity fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(int nErroCode, String strMessage) {
        GeneralUtil.reportChampEvent(fragment.activity, KnightAppEvent.EventType.LOGIN_RESP.value, 0);
        Toast.makeText(fragment.activity, ":" + strMessage, Toast.LENGTH_SHORT).show();
        HostActivity.userIntervened = true;
        fragment.startFragment(new HostActivity());
    }

    @Override
    public void onSuccess(Object resultBeanObject) {
        LoginResponse loginResult = (LoginResponse) resultBeanObject;
        Logger.log("KnightSDK", "login+--onSuccess--" + loginResult.toString());

        if (loginResult.code != 0) {
            // Shows the message of the TipsCode matching the answer's tips; with no match no toast
            // appears.
            for (TipsCode tipsCode : TipsCode.values()) {
                if (tipsCode.code == loginResult.tips) {
                    Toast.makeText(fragment.activity, tipsCode.message, Toast.LENGTH_SHORT).show();
                    break;
                }
            }
            HostActivity.userIntervened = true;
            fragment.startFragment(new HostActivity());
        } else {
            knightApi.loggedIn = true;
            AccountInfo localAccount = AccountInfo.fromResponse(loginResult);
            fragment.statusText.setText(localAccount.account);
            fragment.sdk.notifyLoginSuccess(localAccount.openId, localAccount.sign);
            fragment.activity.finish();
        }
        // Reports 1 only for code 0, with the current account's userId, or "" when none is set.
        GeneralUtil.reportChampEvent(fragment.activity, KnightAppEvent.EventType.LOGIN_RESP.value,
                loginResult.code == 0 ? 1 : 0, fragment.sdk.currentAccount == null ? "" : fragment.sdk.currentAccount.userId);
    }
}
