/*
 * Reports a Volley failure to the client's callback after hiding the loading view. The code is the
 * system error constant unless the device has no network when the error arrives, in which case it
 * is the network constant. The message is the error's own and may be null.
 */
package app.net.request;

import app.common.util.ResourceUtil;
import app.sdk.core.util.Logger;
import app.sdk.core.util.NetworkUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorraro.knight.utils.Cons;

/**
 * @Description: VolleyErrorListener
 */
public class VolleyErrorListener implements Response.ErrorListener {

    public final VolleyHttpClient client;

    public VolleyErrorListener(VolleyHttpClient client) {
        this.client = client;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.log("KnightSDK", "Volley-error:" + error.getMessage());
        ResourceUtil.hideLoading();
        int code = Cons.ERROR_CODE_SYS;
        if (!NetworkUtils.isNetworkAvailable(client.context)) {
            code = Cons.ERROR_CODE_NET;
        }
        client.callback.onFailure(code, error.getMessage());
    }
}
