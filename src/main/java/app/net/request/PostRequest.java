/*
 * Sends an encrypted POST on a background thread and returns the result on the main thread. post()
 * checks the URL and connectivity and shows a toast and stops if either check fails. Otherwise it
 * may ask the handler to show a loading view, signs the plain body with MD5 of body plus salt, and
 * queues a PostTask on the shared executor. The task reads the key, the usePost flag and the
 * message codes from this object. It then sends a Message to handler, which ResultHandler turns
 * into callback calls by matching the same codes.
 */
package app.net.request;

import app.common.util.ResourceUtil;
import app.sdk.core.util.Logger;
import app.sdk.core.util.NetworkUtils;
import app.sdk.core.util.TaskExecutor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorraro.knight.knightApi;
import com.dorraro.knight.net.ResponseParser;
import com.dorraro.knight.utils.Md5Util;

/**
 * post请求
 */
public class PostRequest<T> {

    /**
     * Bound to the main looper, so the loading view and the callback run on the UI thread even
     * though PostTask sends from a worker thread.
     */
    public Handler handler = new ResultHandler(this, Looper.getMainLooper());

    public Context context;
    public ResponseParser<T> parser;
    public ResultCallback<T> callback;

    /**
     * Read by PostTask on the worker thread; volatile so a change made on another thread is seen
     * when the task picks the signed or bare URL.
     */
    public volatile boolean usePost = true;

    public boolean showLoading = false;
    public String loadingTag;

    public String secretKey;
    public String signSalt;

    /**
     * Message codes shared by PostTask and ResultHandler; they must stay distinct because
     * ResultHandler chooses its branch by comparing msg.what against each one.
     */
    public int msgStart = 0;
    public int msgNetError = 1;
    public int msgSuccess = 3;
    public int msgError = 2;

    public String message;

    public PostRequest(Context context, ResultCallback<T> callback, ResponseParser<T> parser, boolean showLoading, String secretKey, String signSalt) {
        this.context = context;
        this.parser = parser;
        this.callback = callback;
        this.showLoading = showLoading;
        this.secretKey = secretKey;
        this.signSalt = signSalt;
    }

    public void post(String url, String postData) {
        if (TextUtils.isEmpty(url)) {
            message = "Parameter error！";
            Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            message = context.getResources()
                    .getString(ResourceUtil.getStringId(context, "open_network"));
            Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        if (showLoading) {
            handler.sendEmptyMessage(msgStart);
        }
        // The sign covers the plain body, not the encrypted one; for body "{}" and salt "s" the
        // hashed text is "{}s", and a null body becomes "null" by concatenation.
        String sign = Md5Util.getMD5(postData + signSalt);
        String realUrl = url + "?id=" + knightApi.instance.gameId + "&sign=" + sign;
        Logger.log("KnightSDK", url);
        Logger.log("KnightSDK", realUrl);
        Logger.log("KnightSDK", "postData-----:" + postData);
        TaskExecutor.getExecutor().execute(new PostTask(this, realUrl, url, postData));
    }
}
