/*
 * The request type that VolleyHttpClient.post queues. Its body is the post data encrypted with the
 * client's secret key and encoded as UTF-8. Volley asks for the body and headers when sending, and
 * the reply goes to the listeners given here.
 */
package app.net.request;

import app.common.util.ResourceUtil;
import app.sdk.core.util.Logger;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: VolleyPostRequest
 */
public class VolleyPostRequest extends StringRequest {

    public final VolleyHttpClient client;
    public final String body;

    public VolleyPostRequest(VolleyHttpClient client, int method,
                             String url, Response.Listener listener,
                             Response.ErrorListener errorListener, String postData) {
        super(method, url, listener, errorListener);
        this.client = client;
        this.body = postData;
    }

    @Override
    public byte[] getBody() {
        try {
            // A null or empty body yields null, so Volley sends the POST without a body.
            if (!TextUtils.isEmpty(body)) {
                String realPostData = ResourceUtil.encrypt(body, client.secretKey);
                Logger.log("KnightSDK", "realPostData：" + realPostData);
                return realPostData.getBytes("UTF-8");
            } else {
                return null;
            }
        } catch (Exception e) {
            Logger.log("KnightSDK", "参数异常 :" + e.getMessage());
            throw new RuntimeException("Encoding not supported: utf-8", e);
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        // Built anew per call; only Accept and Content-Type are set, so the body is labelled as
        // JSON.
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "*/*");
        headers.put("Content-Type", "application/json; charset=UTF-8");
        return headers;
    }
}
