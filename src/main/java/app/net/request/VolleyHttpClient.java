/*
 * Sends POSTs through one Volley request queue shared by every instance. post() shows the loading
 * view and, when signEnabled, appends id and an MD5 sign of body plus salt to the URL. It then
 * queues a VolleyPostRequest. That request's success and error listeners use this client's key,
 * parser and callback when the reply arrives.
 */
package app.net.request;

import app.common.util.ResourceUtil;
import app.sdk.core.util.Logger;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.dorraro.knight.knightApi;
import com.dorraro.knight.net.ResponseParser;
import com.dorraro.knight.utils.Md5Util;

/**
 * @Description: 请求工具类
 */
public class VolleyHttpClient<T> {

    /**
     * Created once, by the first constructor to run, from that caller's context; later instances
     * reuse it whatever context they are given.
     */
    public static RequestQueue requestQueue;

    public Context context;
    public ResponseParser<T> parser;
    public ResultCallback<T> callback;

    public boolean signEnabled = true;
    public long timestamp = System.currentTimeMillis();

    public String loadingTag;

    public String secretKey;
    public String signSalt;

    public VolleyHttpClient(Context context, ResponseParser<T> parser, ResultCallback<T> callback, String secretKey, String signSalt) {
        this.context = context;
        this.parser = parser;
        this.callback = callback;
        this.secretKey = secretKey;
        this.signSalt = signSalt;
        // The outer check skips the lock once the queue exists; the inner check stops two threads
        // that both saw null from creating two queues.
        if (requestQueue == null) {
            synchronized (VolleyHttpClient.class) {
                if (requestQueue == null) {
                    requestQueue = Volley.newRequestQueue(context);
                }
            }
        }
    }

    public void post(String url, String body) {
        Logger.log("KnightSDK", "Volley-url:" + url);
        Logger.log("KnightSDK", "Volley-postData:" + body);

        // Shown before queueing; the success and error listeners hide it when the reply or error
        // arrives.
        ResourceUtil.showLoading(context, loadingTag, null);

        String realUrl = url;
        // With signEnabled false the URL is sent unchanged and the body is not hashed.
        if (signEnabled) {
            String sign = Md5Util.getMD5(body + signSalt);
            realUrl = url + "?id=" + knightApi.instance.gameId + "&sign=" + sign;
        }
        Logger.log("KnightSDK", "Volley-url1:" + realUrl);
        VolleyPostRequest request =
                new VolleyPostRequest(this, Request.Method.POST, realUrl,
                        new VolleyRequestSuccessListener(this),
                        new VolleyRequestErrorListener(this),
                        body);
        requestQueue.add(request);
    }
}
