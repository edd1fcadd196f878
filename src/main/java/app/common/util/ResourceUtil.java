/*
 * Supplies the SDK's shared helpers: resource ids looked up by name, one loading dialog at a time,
 * AES encryption of request text, plain files at the external storage root, and the two pay server
 * requests. createOrder and verifyGoogleOrder both start from request(), which copies session,
 * game, device and language values from knightApi.instance. Each then adds its own fields and
 * hands the JSON to the private post, which sends it to the pay server through PostRequest with
 * the instance's appKey and secretKey. knightApi.instance must therefore exist before either
 * request is made.
 */
package app.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Environment;
import android.util.Base64;

import app.net.request.PostRequest;
import app.net.request.ResultCallback;
import app.sdk.core.bean.OrderInfo;
import app.sdk.core.bean.OrderResponse;
import app.sdk.core.bean.VerifyResponse;
import app.sdk.core.util.Logger;
import app.ui.dialog.LoadingDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorraro.knight.knightApi;
import com.dorraro.knight.utils.GeneralUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Resource ids by name, the loading dialog, the request body cipher, the SDK's files on external
 * storage, the pay requests and the event report post. knightApi.toPay leaves the order's values
 * in the static fields for createOrder.
 */
public class ResourceUtil {
    public static String cpOrder;
    public static String productName;
    public static String extraInfo;
    public static String productId;
    public static int userId;

    /**
     * The dialog currently shown, or null; showLoading replaces it and hideLoading clears it, so
     * at most one is tracked.
     */
    public static LoadingDialog loadingDialog;

    public static int getId(Context context, String name) {
        // getIdentifier returns 0 when the app package has no resource of this name and type.
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name);
    }

    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int dpToPx(float dp) {
        // Uses the system's display density, not the context's; at density 2.75, 16 dp gives
        // round(44.0) = 44 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static void showLoading(Context context, String message, DialogInterface.OnDismissListener onDismiss) {
        // Closes any earlier dialog first, since overwriting the field would leave that dialog on
        // screen with nothing left holding it.
        hideLoading();
        loadingDialog = new LoadingDialog(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar, message);
        // The listener also fires when hideLoading or a later showLoading dismisses this dialog.
        loadingDialog.setOnDismissListener(onDismiss);
        loadingDialog.show();
    }

    public static void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Cleared so a repeated hideLoading does nothing.
            loadingDialog = null;
        }
    }

    /** AES of the UTF-8 text with the key's bytes, in Base64: the body of every server request and answer. */
    public static String encrypt(String text, String key) throws Exception {
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    /**
     * Expects the NO_WRAP Base64 form that encrypt produces and reverses it with the same key.
     */
    public static String decrypt(String text, String key) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        // PKCS5 padding fills the text up to whole 16-byte blocks: 20 bytes of UTF-8 become 32
        // bytes, which encrypt turns into 44 Base64 characters.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key's UTF-8 byte count picks the AES size, so it must be 16, 24 or 32 bytes; any
        // other length makes init throw.
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }

    /** The file's text on external storage, "" when there is none, so that it outlives a reinstall. */
    public static String readFile(String fileName) {
        StringBuilder text = new StringBuilder();
        // A missing or unreadable file raises IOException, which is logged, so the caller gets
        // whatever was read before the failure, usually "".
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                new FileInputStream(new File(Environment.getExternalStorageDirectory(), fileName)), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line breaks, so a file holding "ab" and "cd" on two lines comes
                // back as "abcd".
                text.append(line);
            }
        } catch (IOException e) {
            Logger.log("KnightSDK", "readFile " + fileName + ": " + e.getMessage());
        }
        return text.toString();
    }

    public static void writeFile(String content, String fileName) throws IOException {
        // FileOutputStream replaces any existing content, and unlike readFile, write errors reach
        // the caller.
        try (OutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), fileName))) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Posts an event report; runs on the caller's (background) thread. */
    public static void post(String url, String json) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            // getResponseCode sends the body and waits for the status; the status is only logged
            // and the answer's body is not read.
            Logger.log("KnightSDK", "report " + url + " : " + connection.getResponseCode());
            connection.disconnect();
        } catch (IOException e) {
            // Failures are logged and swallowed, so the caller cannot tell whether the report
            // arrived.
            Logger.log("KnightSDK", "report failed: " + e.getMessage());
        }
    }

    /** Asks the pay server for an order of the product toPay chose (protocol 100005). */
    public static void createOrder(Activity activity, int payType, ResultCallback callback) {
        JSONObject json = request(100005);
        json.put("userId", userId);
        json.put("payType", payType);
        json.put("productId", productId);
        json.put("productName", productName);
        json.put("cpOrder", cpOrder);
        json.put("extraInfo", extraInfo);
        post(activity, json, response -> JSON.parseObject(response, OrderResponse.class), callback);
    }

    /** Asks the pay server to verify a Google Play purchase against its order (protocol 100006). */
    public static void verifyGoogleOrder(Activity activity, OrderInfo order, ResultCallback callback) {
        JSONObject json = request(100006);
        // The purchase's fields join the header at the top level; none of OrderInfo's names clash
        // with request()'s keys.
        json.putAll((JSONObject) JSON.toJSON(order));
        knightApi api = knightApi.instance;
        // Put after the merge, and "" when no account is signed in.
        json.put("userId", api.currentAccount == null ? "" : api.currentAccount.userId);
        post(activity, json, response -> JSON.parseObject(response, VerifyResponse.class), callback);
    }

    private static JSONObject request(int protocol) {
        knightApi api = knightApi.instance;
        JSONObject json = new JSONObject();
        json.put("protocol", protocol);
        json.put("localSessionId", api.getSessionId());
        json.put("gameId", api.gameId);
        json.put("deviceId", api.deviceId);
        json.put("packetId", api.packetId);
        json.put("gameVersion", knightApi.gameVersion);
        json.put("sdkVersion", "1.0.0");
        json.put("androidId", api.androidId);
        json.put("language", GeneralUtil.getLanguage());
        return json;
    }

    private static <T> void post(Activity activity, JSONObject json, com.dorraro.knight.net.ResponseParser<T> parser, ResultCallback callback) {
        knightApi api = knightApi.instance;
        new PostRequest<T>(activity, callback, parser, true, api.appKey, api.secretKey).post(api.payServerUrl, json.toJSONString());
    }
}
