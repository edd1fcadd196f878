/*
 * Receives the outcome of a Facebook login started for USdoBaActivity. Cancel and error each show
 * a short toast, and cancel also removes all WebView cookies. Success passes the login result to
 * the activity and starts a profile request whose reply goes to FacebookProfileCallback.
 */
package app.login.callback;

import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import app.sdk.core.util.Logger;

import com.blackcat.championsdk.R;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.dorraro.knight.ui.activity.USdoBaActivity;

public class FacebookLoginCallback implements FacebookCallback {
    public final USdoBaActivity activity;

    public FacebookLoginCallback(USdoBaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        System.out.println("FB登录取消");
        Toast.makeText(this.activity, this.activity.getString(R.string.login_cancal), Toast.LENGTH_SHORT).show();
        // CookieSyncManager.createInstance must run before getInstance is called below, where it
        // syncs the cookie removal.
        CookieSyncManager.createInstance(this.activity);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void onError(FacebookException error) {
        System.out.println("FB登录失败");
        Toast.makeText(this.activity, this.activity.getString(R.string.login_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Object o) {
        LoginResult result = (LoginResult) o;
        Logger.log("KnightSDK", "FB登录成功");
        result.getAccessToken().getUserId();
        USdoBaActivity.handleFacebookAccessToken(this.activity, result.getAccessToken());
        // The profile callback keeps this instance so its reply reaches the same activity that
        // started the login.
        GraphRequest request = GraphRequest.newMeRequest(result.getAccessToken(), new FacebookProfileCallback(this));
        Bundle parameters = new Bundle();
        // Only the id and name fields are requested, which are exactly the two values
        // FacebookProfileCallback reads.
        parameters.putString("fields", "id,name");
        request.setParameters(parameters);
        request.executeAsync();
        LoginManager.getInstance().logOut();
    }
}
