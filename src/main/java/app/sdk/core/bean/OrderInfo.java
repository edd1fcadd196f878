package app.sdk.core.bean;

/** A Google Play purchase as it is sent for verification, and the order the server made. */
public class OrderInfo {
    public String orderId;
    public String productId;
    public String packageName;
    public String purchaseTime;
    public String purchaseState;
    public String purchaseToken;
    public String signature;
    public String quantity;
}
