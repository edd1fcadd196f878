/*
 * Holds one account record as public fields with matching getters and setters. Nothing validates
 * or converts values, so each getter returns exactly what was last set or assigned directly. No
 * annotation fixes serialized names, so any name-based mapping follows the field and accessor
 * spellings as they stand, including their mixed case.
 */
package com.dorraro.knight.bean;

public class Row {

    public String account_type;
    public String bindstatus;
    /**
     * isAuto and viplevel are int and default to 0 when never set; every other field is a String
     * and defaults to null.
     */
    public int isAuto;
    public String is_newAccount;
    public String needUpgrade;
    public String pass;
    public String punm;
    public String sign;
    public String thirUserName;
    public int viplevel;
    /**
     * LOGIN_ACCOUNT and ACCOUNT_ID are in upper case, and their accessors keep that spelling, as
     * in getLOGIN_ACCOUNT and setACCOUNT_ID.
     */
    public String LOGIN_ACCOUNT;
    public String ACCOUNT_ID;


    public String getACCOUNT_ID() {
        return ACCOUNT_ID;
    }

    public String getAccount_type() {
        return account_type;
    }

    public String getBindstatus() {
        return bindstatus;
    }

    /**
     * Returns an int rather than a boolean, so callers compare it with a number.
     */
    public int getIsAuto() {
        return isAuto;
    }

    public String getIs_newAccount() {
        return is_newAccount;
    }

    public String getLOGIN_ACCOUNT() {
        return LOGIN_ACCOUNT;
    }

    public String getNeedUpgrade() {
        return needUpgrade;
    }

    public String getPass() {
        return pass;
    }

    public String getPunm() {
        return punm;
    }

    public String getSign() {
        return sign;
    }

    public String getThirUserName() {
        return thirUserName;
    }

    public int getViplevel() {
        return viplevel;
    }

    public void setACCOUNT_ID(String ACCOUNT_ID) {
        this.ACCOUNT_ID = ACCOUNT_ID;
    }

    public void setAccount_type(String account_type) {
        this.account_type = account_type;
    }

    public void setBindstatus(String bindstatus) {
        this.bindstatus = bindstatus;
    }

    public void setIsAuto(int isAuto) {
        this.isAuto = isAuto;
    }

    public void setIs_newAccount(String is_newAccount) {
        this.is_newAccount = is_newAccount;
    }

    public void setLOGIN_ACCOUNT(String LOGIN_ACCOUNT) {
        this.LOGIN_ACCOUNT = LOGIN_ACCOUNT;
    }

    public void setNeedUpgrade(String needUpgrade) {
        this.needUpgrade = needUpgrade;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public void setPunm(String punm) {
        this.punm = punm;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setThirUserName(String thirUserName) {
        this.thirUserName = thirUserName;
    }

    public void setViplevel(int viplevel) {
        this.viplevel = viplevel;
    }
}
