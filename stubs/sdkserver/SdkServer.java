/*
 * SdkServer: a stand-in for the SDK's own game server, used by the start command and by the tests.
 *
 * It answers, on 127.0.0.1 and a free port:
 *   POST /api/init                    init (protocol 100001), AES key = publicAesKey, sign salt = localSessionId
 *   POST /api/login                   register, login, third-party login, role report, password change,
 *                                     guest bind, third-party bind; AES key = appKey ("ak"), sign salt = secretKey ("sk")
 *   POST /api/pay                     create order, verify a Google purchase; same keys as /api/login
 *   GET  /sdk/dbip<gameId>.config     the backup init config (the init success answer, AES with publicAesKey, no sign)
 *   POST /api/report                  plain JSON event reports, answered {"code":0}
 *   GET  /html/privacy/<lang>.html    a tiny privacy page
 *   GET  /html/agreement/<lang>.html  a tiny terms page
 *
 * Requests are AES/ECB/PKCS5Padding + Base64 bodies with "?id=<gameId>&sign=md5(json + salt)" in the URL;
 * answers are encrypted the same way with the path's key. Accounts and orders are kept in memory only.
 */
package sdkserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SdkServer {

    private static final int OK = 10000001, UNKNOWN = 10000000, NO_ACCOUNT = 10000201, BAD_PASSWORD = 10000202,
            ACCOUNT_LENGTH = 10000401, PASSWORD_LENGTH = 10000402, ACCOUNT_EXISTS = 10000403, REGISTER_ERROR = 10000404,
            BAD_PRODUCT = 10000501, DUPLICATE_CP_ORDER = 10000502, NO_WALLET = 10000505, NO_PURCHASE_TIME = 10000601,
            BAD_PURCHASE = 10000602, UNKNOWN_ORDER = 10000603, TOKEN_USED = 10000704, THIRD_TIED = 10001301;

    private static final String ALNUM = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    public static class Account {
        public int userId;
        public String account, password, boundAccount, openId, sign;
        public boolean tourist;
        public final Map<Integer, String> thirdIds = new HashMap<>();
    }

    public static class Order {
        public String orderId, cpOrder, productId, purchaseToken;
        public int userId, payType;
        public boolean paid;
    }

    /** An answer: code 0 when tips is OK, otherwise code 1. */
    private static class Failure extends Exception {
        private static final long serialVersionUID = 1L;
        final int tips;

        Failure(int tips, String msg) {
            super(msg);
            this.tips = tips;
        }
    }

    // settings a test or the start command may change before the client calls
    public volatile List<Integer> payTypes = new ArrayList<>(Arrays.asList(1, 5));
    public volatile int initFailures = 0;
    public volatile int configValid = 1, loginCache = 0;
    public volatile String walletPackage = null, walletActivity = null;
    public final Map<String, String[]> products = new HashMap<>();

    // what the server holds and saw
    public final Map<Integer, Account> accounts = Collections.synchronizedMap(new LinkedHashMap<>());
    public final List<Order> orders = Collections.synchronizedList(new ArrayList<>());
    public final List<JSONObject> requests = Collections.synchronizedList(new ArrayList<>());
    public final List<String> reports = Collections.synchronizedList(new ArrayList<>());
    public final String appKey, secretKey;

    private final String gameId, publicAesKey;
    private final SecureRandom random = new SecureRandom();
    private final Object lock = new Object();
    private int nextUserId = 10001;
    private int orderCounter = 0;
    private HttpServer server;
    private ExecutorService executor;
    private volatile String baseUrl;

    public SdkServer(String gameId, String publicAesKey) {
        this.gameId = gameId;
        this.publicAesKey = publicAesKey;
        this.appKey = randomText(16);
        this.secretKey = randomText(16);
    }

    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        return baseUrl;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public String baseUrl() {
        return baseUrl;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            if ("POST".equals(method) && path.equals("/api/init")) {
                encrypted(ex, publicAesKey, null);
            } else if ("POST".equals(method) && (path.equals("/api/login") || path.equals("/api/pay"))) {
                encrypted(ex, appKey, secretKey);
            } else if ("POST".equals(method) && path.equals("/api/report")) {
                reports.add(new String(readBody(ex), StandardCharsets.UTF_8));
                send(ex, 200, "application/json; charset=UTF-8", "{\"code\":0}");
            } else if ("GET".equals(method) && path.equals("/sdk/dbip" + gameId + ".config")) {
                JSONObject answer = answer(100001, OK, "success");
                answer.put("data", initData(""));
                send(ex, 200, "text/plain; charset=UTF-8", aes(answer.toJSONString(), publicAesKey, true));
            } else if ("GET".equals(method) && path.matches("/html/(privacy|agreement)/[^/]+\\.html")) {
                String title = path.startsWith("/html/privacy/") ? "Privacy Policy" : "Terms of Service";
                String sentence = path.startsWith("/html/privacy/")
                        ? "This test server keeps your data in memory only and forgets it when it stops."
                        : "By playing you agree to play fair and have fun.";
                send(ex, 200, "text/html; charset=UTF-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                        + title + "</title></head><body><h1>" + title + "</h1><p>" + sentence + "</p></body></html>");
            } else {
                send(ex, 404, "text/plain; charset=UTF-8", "not found");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", "server error");
        } finally {
            ex.close();
        }
    }

    /** An encrypted request; salt null means the request's own localSessionId (init). */
    private void encrypted(HttpExchange ex, String key, String salt) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        String json;
        try {
            json = aes(new String(readBody(ex), StandardCharsets.UTF_8).trim(), key, false);
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain; charset=UTF-8", "bad request");
            return;
        }
        JSONObject request;
        try {
            request = JSONObject.parseObject(json);
        } catch (RuntimeException e) {
            request = null;
        }
        if (request != null) {
            requests.add(request);
        }
        int protocol = request == null ? 0 : toInt(request.get("protocol"), 0);
        if (salt == null) {
            salt = request == null ? "" : str(request, "localSessionId");
        }
        JSONObject answer;
        if (request == null || !gameId.equals(query.get("id")) || !md5(json + salt).equals(query.get("sign"))) {
            answer = answer(protocol, UNKNOWN, "sign error");
        } else {
            answer = act(path, protocol, request);
        }
        send(ex, 200, "text/plain; charset=UTF-8", aes(answer.toJSONString(), key, true));
    }

    private JSONObject act(String path, int protocol, JSONObject req) {
        synchronized (lock) {
            try {
                JSONObject data;
                if (path.equals("/api/init") && protocol == 100001) {
                    data = init(req);
                } else if (path.equals("/api/login") && protocol == 100004) {
                    data = register(req);
                } else if (path.equals("/api/login") && protocol == 100002) {
                    data = login(req);
                } else if (path.equals("/api/login") && protocol == 100003) {
                    data = thirdLogin(req);
                } else if (path.equals("/api/login") && protocol == 100008) {
                    user(req);
                    data = null;
                } else if (path.equals("/api/login") && protocol == 100009) {
                    data = changePassword(req);
                } else if (path.equals("/api/login") && protocol == 100010) {
                    data = bindAccount(req);
                } else if (path.equals("/api/login") && protocol == 100013) {
                    data = bindThird(req);
                } else if (path.equals("/api/pay") && protocol == 100005) {
                    data = createOrder(req);
                } else if (path.equals("/api/pay") && protocol == 100006) {
                    data = verifyPurchase(req);
                } else {
                    throw new Failure(UNKNOWN, "unknown protocol");
                }
                JSONObject answer = answer(protocol, OK, "success");
                if (data != null) {
                    answer.put("data", data);
                }
                return answer;
            } catch (Failure f) {
                return answer(protocol, f.tips, f.getMessage());
            }
        }
    }

    // ---------------------------------------------------------------- actions

    private JSONObject init(JSONObject req) throws Failure {
        if (initFailures > 0) {
            initFailures--;
            throw new Failure(UNKNOWN, "init failed");
        }
        return initData(str(req, "deviceId"));
    }

    private JSONObject initData(String deviceId) {
        JSONObject data = new JSONObject();
        data.put("deviceId", deviceId.isEmpty() ? UUID.randomUUID().toString().replace("-", "") : deviceId);
        data.put("configValid", configValid);
        data.put("loginCache", loginCache);
        data.put("al", baseUrl + "/api/login");
        data.put("pl", baseUrl + "/api/pay");
        data.put("ak", appKey);
        data.put("sk", secretKey);
        if (payTypes != null) {
            data.put("ptl", new JSONArray(new ArrayList<Object>(payTypes)));
        }
        return data;
    }

    private JSONObject register(JSONObject req) throws Failure {
        int autoFlag = toInt(req.get("autoFlag"), -1);
        Account a;
        if (autoFlag == 1) {
            String name;
            do {
                name = "guest" + randomDigits(6);
            } while (byName(name) != null);
            a = newAccount(name, md5(randomText(12)), true);
        } else if (autoFlag == 0) {
            String name = str(req, "account"), password = str(req, "password");
            if (name.length() < 6 || name.length() > 20) {
                throw new Failure(ACCOUNT_LENGTH, "account length");
            }
            if (password.isEmpty()) {
                throw new Failure(PASSWORD_LENGTH, "password length");
            }
            if (byName(name) != null) {
                throw new Failure(ACCOUNT_EXISTS, "account already exists");
            }
            a = newAccount(name, password, false);
        } else {
            throw new Failure(REGISTER_ERROR, "register error");
        }
        return accountData(a);
    }

    private JSONObject login(JSONObject req) throws Failure {
        Account a = byName(str(req, "account"));
        if (a == null) {
            throw new Failure(NO_ACCOUNT, "account error");
        }
        if (!a.password.equals(str(req, "password"))) {
            throw new Failure(BAD_PASSWORD, "password error");
        }
        a.sign = newSign(a);
        return accountData(a);
    }

    private JSONObject thirdLogin(JSONObject req) throws Failure {
        String thirdUid = str(req, "thirdUid");
        int thirdType = toInt(req.get("thirdType"), 0);
        if (thirdUid.isEmpty() || (thirdType != 1 && thirdType != 2)) {
            throw new Failure(UNKNOWN, "bad third-party account");
        }
        Account a = byThird(thirdType, thirdUid);
        if (a == null) {
            String name;
            do {
                name = (thirdType == 1 ? "gg" : "fb") + randomDigits(8);
            } while (byName(name) != null);
            a = newAccount(name, md5(randomText(12)), false);
            a.thirdIds.put(thirdType, thirdUid);
        } else {
            a.sign = newSign(a);
        }
        return accountData(a);
    }

    private JSONObject changePassword(JSONObject req) throws Failure {
        Account a = user(req);
        if (!a.password.equals(str(req, "password"))) {
            throw new Failure(BAD_PASSWORD, "password error");
        }
        String newPassword = str(req, "newPassword");
        if (newPassword.isEmpty()) {
            throw new Failure(PASSWORD_LENGTH, "password length");
        }
        a.password = newPassword;
        return null;
    }

    private JSONObject bindAccount(JSONObject req) throws Failure {
        Account a = user(req);
        String name = str(req, "newAccount"), password = str(req, "password");
        if (name.length() < 6 || name.length() > 20) {
            throw new Failure(ACCOUNT_LENGTH, "account length");
        }
        if (byName(name) != null) {
            throw new Failure(ACCOUNT_EXISTS, "account already exists");
        }
        if (password.isEmpty()) {
            throw new Failure(PASSWORD_LENGTH, "password length");
        }
        a.boundAccount = name;
        a.password = password;
        a.tourist = false;
        return null;
    }

    private JSONObject bindThird(JSONObject req) throws Failure {
        Account a = user(req);
        if (!a.password.equals(str(req, "password"))) {
            throw new Failure(BAD_PASSWORD, "password error");
        }
        String thirdUid = str(req, "thirdUid");
        int thirdType = toInt(req.get("thirdType"), 0);
        if (thirdUid.isEmpty() || (thirdType != 1 && thirdType != 2)) {
            throw new Failure(UNKNOWN, "bad third-party account");
        }
        if (byThird(thirdType, thirdUid) != null || a.thirdIds.containsKey(thirdType)) {
            throw new Failure(THIRD_TIED, "third-party account already tied");
        }
        a.thirdIds.put(thirdType, thirdUid);
        return null;
    }

    private JSONObject createOrder(JSONObject req) throws Failure {
        Account a = user(req);
        String productId = str(req, "productId"), cpOrder = str(req, "cpOrder");
        int payType = toInt(req.get("payType"), 0);
        if (!products.containsKey(productId)) {
            throw new Failure(BAD_PRODUCT, "product id wrong");
        }
        if (!cpOrder.isEmpty()) {
            synchronized (orders) {
                for (Order o : orders) {
                    if (cpOrder.equals(o.cpOrder)) {
                        throw new Failure(DUPLICATE_CP_ORDER, "duplicate game order number");
                    }
                }
            }
        }
        String wallet = walletPackage, walletAct = walletActivity;
        if (payType == 5 && wallet == null) {
            throw new Failure(NO_WALLET, "the game has no wallet");
        }
        Order o = new Order();
        o.orderId = "KO" + System.currentTimeMillis() + (++orderCounter);
        o.cpOrder = cpOrder;
        o.productId = productId;
        o.userId = a.userId;
        o.payType = payType;
        orders.add(o);
        JSONObject data = new JSONObject();
        data.put("orderId", o.orderId);
        data.put("productId", productId);
        data.put("packageName", payType == 5 ? wallet : "");
        data.put("activityName", payType == 5 && walletAct != null ? walletAct : "");
        return data;
    }

    private JSONObject verifyPurchase(JSONObject req) throws Failure {
        String productId = str(req, "productId"), token = str(req, "purchaseToken"), userId = str(req, "userId");
        if (str(req, "purchaseTime").isEmpty()) {
            throw new Failure(NO_PURCHASE_TIME, "purchase date empty");
        }
        if (token.isEmpty() || productId.isEmpty()) {
            throw new Failure(BAD_PURCHASE, "Google order data incorrect");
        }
        Order found = null;
        synchronized (orders) {
            for (Order o : orders) {
                if (token.equals(o.purchaseToken)) {
                    throw new Failure(TOKEN_USED, "purchase token already used");
                }
            }
            for (Order o : orders) {
                if (!o.paid && productId.equals(o.productId)
                        && (userId.isEmpty() || userId.equals(String.valueOf(o.userId)))) {
                    found = o;
                    break;
                }
            }
        }
        if (found == null) {
            throw new Failure(UNKNOWN_ORDER, "unknown order number");
        }
        found.paid = true;
        found.purchaseToken = token;
        String[] product = products.get(productId);
        JSONObject data = new JSONObject();
        data.put("revenue", product != null ? product[0] : "");
        data.put("currency", product != null ? product[1] : "");
        return data;
    }

    // ---------------------------------------------------------------- accounts

    private Account newAccount(String name, String password, boolean tourist) {
        Account a = new Account();
        a.userId = nextUserId++;
        a.account = name;
        a.password = password;
        a.tourist = tourist;
        a.openId = md5("open" + a.userId + randomText(16));
        a.sign = newSign(a);
        accounts.put(a.userId, a);
        return a;
    }

    private String newSign(Account a) {
        return md5(a.openId + System.nanoTime() + randomText(8) + secretKey);
    }

    private Account user(JSONObject req) throws Failure {
        Account a = accounts.get(toInt(req.get("userId"), -1));
        if (a == null) {
            throw new Failure(NO_ACCOUNT, "account error");
        }
        return a;
    }

    private Account byName(String name) {
        synchronized (accounts) {
            for (Account a : accounts.values()) {
                if (name.equals(a.account) || name.equals(a.boundAccount)) {
                    return a;
                }
            }
        }
        return null;
    }

    private Account byThird(int thirdType, String thirdUid) {
        synchronized (accounts) {
            for (Account a : accounts.values()) {
                if (thirdUid.equals(a.thirdIds.get(thirdType))) {
                    return a;
                }
            }
        }
        return null;
    }

    private static JSONObject accountData(Account a) {
        JSONObject data = new JSONObject();
        data.put("userId", a.userId);
        data.put("touristFlag", a.tourist ? 1 : 0);
        data.put("openId", a.openId);
        data.put("sign", a.sign);
        data.put("account", a.boundAccount != null ? a.boundAccount : a.account);
        data.put("pwd", a.password);
        return data;
    }

    // ---------------------------------------------------------------- helpers

    private static JSONObject answer(int protocol, int tips, String msg) {
        JSONObject answer = new JSONObject();
        answer.put("code", tips == OK ? 0 : 1);
        answer.put("msg", msg);
        answer.put("protocol", protocol);
        answer.put("tips", tips);
        return answer;
    }

    /** AES/ECB/PKCS5Padding with the UTF-8 bytes of key; encrypting gives Base64 text, decrypting takes it. */
    private static String aes(String text, String key, boolean encrypt) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
                    new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            if (encrypt) {
                return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            }
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalArgumentException("AES failed", e);
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String randomText(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(ALNUM.charAt(random.nextInt(ALNUM.length())));
        }
        return sb.toString();
    }

    private String randomDigits(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /** A field as trimmed text; missing or null gives "". */
    private static String str(JSONObject req, String name) {
        Object value = req.get(name);
        return value == null ? "" : value.toString().trim();
    }

    /** A number sent either as a JSON number or as text. */
    private static int toInt(Object value, int fallback) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? fallback : Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static byte[] readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return in.readAllBytes();
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
