package app.net.request;

import app.common.util.ResourceUtil;
import app.net.util.Logger;

import android.os.Message;
import android.text.TextUtils;

import java.net.URI;

import org.apache.hc.client5.http.classic.methods.HttpPost;
import org.apache.hc.core5.http.ContentType;
import org.apache.hc.core5.http.ParseException;
import org.apache.hc.core5.http.message.BasicClassicHttpRequest;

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
        Message message = Message.obtain();
        try {
            d.a.a.a.a.f.b.a_2 client = new d.a.a.a.a.f.b.g()
                    .a();
            HttpPost httpPost;
            if (owner.usePost) {
                httpPost = new HttpPost(URI.create(fullUrl));
            } else {
                httpPost = new HttpPost(URI.create(baseUrl));
            }
            httpPost.b("Accept", "*/*");
            httpPost.b("Accept-Charset", "UTF-8,*;q=0.5");
            httpPost.b("Accept-Encoding", "gzip,deflate");
            httpPost.b("Accept-Language", "zh-CN");
            httpPost.b("User-Agent", "ChampSDK");

            String realPostData = "";
            if (!TextUtils.isEmpty(postData)) {
                realPostData = ResourceUtil.encrypt(postData, owner.secretKey);
                ((BasicClassicHttpRequest) httpPost).a = new d.a.a.b.c.e.a.b_2(
                        realPostData.getBytes("UTF-8"),
                        ContentType.c,
                        (String) null, false);
            }
            Logger.log("KnightSDK", "realPostData-----:" + realPostData);
            d.a.a.a.a.f.b.b_2 response = client.d(httpPost);
            int code = response.a_5.m();
            Logger.log("KnightSDK", "--http-code------:" + code);
            if (code == 200) {
                String result = null;
                d.a.a.b.c.k entity = response.a_5.f();
                try {
                    result = d.a.a.b.c.e.a.c_2.a(entity, "UTF-8");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                d.a.a.b.c.e.a.c_2.a(entity);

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
