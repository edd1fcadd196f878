/*
 * Runs one POST off the main thread and sends the owner's handler a single Message describing the
 * outcome. It builds a client and targets the signed URL or the bare base URL, depending on
 * owner.usePost. A non-empty body is encrypted with the owner's key. On status 200 the reply is
 * decrypted into a success message. Any other status gives a net-error message carrying the code,
 * and any exception gives an error message with arg1 set to -1.
 */
package app.net.request;

import app.common.util.ResourceUtil;
import app.sdk.core.util.Logger;

import android.os.Message;
import android.text.TextUtils;

import java.net.URI;

import org.apache.hc.client5.http.classic.methods.HttpPost;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.CloseableHttpResponse;
import org.apache.hc.client5.http.impl.classic.HttpClientBuilder;
import org.apache.hc.core5.http.ContentType;
import org.apache.hc.core5.http.HttpEntity;
import org.apache.hc.core5.http.HttpStatus;
import org.apache.hc.core5.http.ParseException;
import org.apache.hc.core5.http.io.entity.ByteArrayEntity;
import org.apache.hc.core5.http.io.entity.EntityUtils;

/**
 * post请求任务
 */
public class PostTask implements Runnable {

    public final PostRequest owner;
    public final String fullUrl;
    public final String baseUrl;
    public final String postData;

    public PostTask(PostRequest owner, String fullUrl, String baseUrl, String postData) {
        this.owner = owner;
        this.fullUrl = fullUrl;
        this.baseUrl = baseUrl;
        this.postData = postData;
    }

    @Override
    public void run() {
        // Obtained before the try so the finally block has a message to send even when an
        // exception is thrown before any field is set.
        Message message = Message.obtain();
        try {
            CloseableHttpClient client = HttpClientBuilder.create()
                    .build();
            HttpPost httpPost;
            // True targets the URL that carries id and sign; false posts to the base URL without
            // those query parameters.
            if (owner.usePost) {
                httpPost = new HttpPost(URI.create(fullUrl));
            } else {
                httpPost = new HttpPost(URI.create(baseUrl));
            }
            httpPost.addHeader("Accept", "*/*");
            httpPost.addHeader("Accept-Charset", "UTF-8,*;q=0.5");
            httpPost.addHeader("Accept-Encoding", "gzip,deflate");
            httpPost.addHeader("Accept-Language", "zh-CN");
            httpPost.addHeader("User-Agent", "ChampSDK");

            String realPostData = "";
            // A null or empty body sends no entity at all, and realPostData stays "" for the log
            // line.
            if (!TextUtils.isEmpty(postData)) {
                realPostData = ResourceUtil.encrypt(postData, owner.secretKey);
                httpPost.setEntity(new ByteArrayEntity(
                        realPostData.getBytes("UTF-8"),
                        ContentType.APPLICATION_JSON,
                        null, false));
            }
            Logger.log("KnightSDK", "realPostData-----:" + realPostData);
            CloseableHttpResponse response = client.execute(httpPost);
            int code = response.getCode();
            Logger.log("KnightSDK", "--http-code------:" + code);
            if (code == HttpStatus.SC_OK) {
                String result = null;
                HttpEntity entity = response.getEntity();
                try {
                    // A ParseException leaves result null and execution continues into decrypt;
                    // other exceptions here go to the outer catch.
                    result = EntityUtils.toString(entity, "UTF-8");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                EntityUtils.consume(entity);

                Logger.log("KnightSDK", "网络访问结果：" + result);
                result = ResourceUtil.decrypt(result, owner.secretKey);
                Logger.log("KnightSDK", "网络访问结果1：" + result);
                message.what = owner.msgSuccess;
                message.obj = result;
            } else {
                message.what = owner.msgNetError;
                message.arg1 = code;
                message.obj = "net error";
            }
        } catch (Exception e) {
            message.what = owner.msgError;
            message.arg1 = -1;
            message.obj = e.getMessage();
        } finally {
            owner.handler.sendMessage(message);
        }
    }
}
