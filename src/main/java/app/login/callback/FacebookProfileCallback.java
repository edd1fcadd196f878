/*
 * Receives the Graph API profile reply requested by FacebookLoginCallback and sends the Facebook
 * user id to the server through the login activity's api. The static USdoBaActivity.firstLaunch
 * flag picks the request: a third-party login answered by ThirdLoginCallback, or a bind answered
 * by BindAccountCallback. Both requests pass 2 as the third argument.
 */
package app.login.callback;

import app.sdk.core.util.Logger;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.dorraro.knight.ui.activity.USdoBaActivity;

import org.json.JSONObject;

public class FacebookProfileCallback implements GraphRequest.GraphJSONObjectCallback {
    public final FacebookLoginCallback loginCallback;

    public FacebookProfileCallback(FacebookLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void onCompleted(JSONObject jsonObject, GraphResponse response) {
        // A null object means the reply carried no profile data, so no request is sent and neither
        // callback ever runs.
        if (jsonObject != null) {
            String name = jsonObject.optString("name");
            String id = jsonObject.optString("id");
            Logger.log("KnightSDK", "facebook - name----" + name);
            Logger.log("KnightSDK", "facebook - id----" + id);
            if (USdoBaActivity.firstLaunch) {
                USdoBaActivity activity = this.loginCallback.activity;
                activity.api.requestThirdLogin(activity, id, 2, new ThirdLoginCallback(activity));
            } else {
                USdoBaActivity activity = this.loginCallback.activity;
                activity.api.requestThirdBind(activity, id, 2, new BindAccountCallback(activity));
            }
        }
    }
}
