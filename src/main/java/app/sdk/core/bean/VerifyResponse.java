/*
 * A purchase verification answer: status fields plus the payment's revenue and currency as text.
 */
package app.sdk.core.bean;

public class VerifyResponse {
    public int code;
    public String msg;
    public int protocol;
    public int tips;
    public Payment data;

    public static class Payment {
        public String revenue;
        public String currency;
    }
}
