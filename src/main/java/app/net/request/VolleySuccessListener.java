/*
 * Handles a Volley reply string by hiding the loading view, decrypting it with the client's secret
 * key, parsing it with the client's parser and calling onSuccess. Any exception thrown along the
 * way, including one from onSuccess, turns into an onFailure call with the system error code and
 * the exception's message.
 */
package app.net.request;

import app.common.util.ResourceUtil;
import app.sdk.core.util.Logger;

import com.android.volley.Response;
import com.dorraro.knight.utils.Cons;

/**
 * @Description: VolleySuccessListener
 */
public class VolleySuccessListener implements Response.Listener {

    public final VolleyHttpClient client;

    public VolleySuccessListener(VolleyHttpClient client) {
        this.client = client;
    }

    @Override
    public void onResponse(Object response) {
        String result = (String) response;
        try {
            Logger.log("KnightSDK", "Volley-response:" + result);
            ResourceUtil.hideLoading();
            result = ResourceUtil.decrypt(result, client.secretKey);
            Logger.log("KnightSDK", "网络访问结果：" + result);
            client.callback.onSuccess(client.parser.getResponse(result));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("KnightSDK", "结果解析异常：" + e.getMessage());
            client.callback.onFailure(Cons.ERROR_CODE_SYS, e.getMessage());
        }
    }
}
