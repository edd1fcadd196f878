/*
 * Handles the server reply to a request that binds a third-party id to the current account. Status
 * 0 shows the localized bind message. Any other status shows the first TipsCode message whose code
 * matches response.tips. A transport failure shows the raw message.
 */
package app.login.callback;

import android.widget.Toast;

import app.sdk.core.bean.BindAccountResponse;
import app.net.request.ResultCallback;
import app.sdk.core.util.Logger;

import com.blackcat.championsdk.R;
import com.dorraro.knight.net.TipsCode;
import com.dorraro.knight.ui.activity.USdoBaActivity;

public class BindAccountCallback implements ResultCallback {
    public final USdoBaActivity activity;

    public BindAccountCallback(USdoBaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int code, String message) {
        Toast.makeText(this.activity, "fail :" + message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Object o) {
        BindAccountResponse response = (BindAccountResponse) o;
        Logger.log("KnightSDK", "bingAccount--onSuccess--" + response.toString());
        // With a nonzero status and no matching TipsCode, the method ends without any toast, so
        // the user sees nothing.
        if (response.code != 0) {
            TipsCode[] tips = TipsCode.values();
            int count = tips.length;

            for (int index = 0; index < count; ++index) {
                TipsCode tip = tips[index];
                if (tip.code == response.tips) {
                    Toast.makeText(this.activity, tip.message, Toast.LENGTH_SHORT).show();
                    // Returning at the first match means a code listed twice in TipsCode still
                    // gives a single toast.
                    return;
                }
            }
        } else {
            Toast.makeText(this.activity, this.activity.getString(R.string.bind), Toast.LENGTH_SHORT).show();
        }

    }
}
