package app.sdk.core.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class OrderResponse {
    public int code;
    public String msg;
    public int protocol;
    public int tips;
    @JSONField(name = "data")
    public OrderInfo orderInfo;

    /** The order the server made; for a wallet order also the wallet app to open. */
    public static class OrderInfo extends app.sdk.core.bean.OrderInfo {
        public String activityName;
    }
}
