/*
 * The answer's code, message, protocol number and tips code, parsed from JSON.
 */
package app.sdk.core.bean;

public class BindAccountResponse {
    public int code;
    public String msg;
    public int protocol;
    public int tips;
}
