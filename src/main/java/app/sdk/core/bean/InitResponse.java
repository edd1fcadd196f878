/*
 * The init answer: status fields plus data carrying the device id, the server and pay server
 * addresses, the request keys and the allowed pay types.
 */
package app.sdk.core.bean;

import java.util.List;

public class InitResponse {
    public int code;
    public String msg;
    public int protocol;
    public int tips;
    public InitData data;

    public static class InitData {
        public String deviceId;
        public int configValid;
        public int loginCache;
        public String serverUrl;
        public String payServerUrl;
        public String appKey;
        public String secretKey;
        public List<Integer> payTypes;
    }
}
