/*
 * A login or register answer: status fields plus the account's user id, visitor flag, openId,
 * sign, name and password.
 */
package app.sdk.core.bean;

public class LoginResponse {
    public int code;
    public String msg;
    public int protocol;
    public int tips;
    public LoginData data;

    public static class LoginData {
        public int userId;
        public int touristFlag;
        public String openId;
        public String sign;
        public String account;
        public String pwd;
    }
}
