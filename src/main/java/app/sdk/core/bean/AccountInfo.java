package app.sdk.core.bean;

/** One account of the account_info table, plus its login status and e-mail. */
public class AccountInfo {
    public int indexNum;
    public String account;
    public String password;
    public int isAuto;
    public String vipLevel;
    public String userId;
    public String openId;
    /** "1": a visitor account that still needs binding. */
    public String needUpgrade;
    public String sign;
    public String thrUserName;
    public String upgradedAccount;
    public String bStatus;
    public String phoneNum;
    public int status;
    public String email;

    /** A new account from a login or register answer, not stored yet. */
    public static AccountInfo fromResponse(LoginResponse response) {
        AccountInfo info = new AccountInfo();
        info.indexNum = -1;
        info.account = response.data.account;
        info.password = response.data.pwd;
        info.userId = String.valueOf(response.data.userId);
        info.openId = response.data.openId;
        info.sign = response.data.sign;
        info.needUpgrade = String.valueOf(response.data.touristFlag);
        return info;
    }
}
