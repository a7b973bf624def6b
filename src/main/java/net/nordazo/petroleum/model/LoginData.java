/*
 * Envelope of an int code, message text and one LoginInfo as data.
 */
package net.nordazo.petroleum.model;

public class LoginData {
    private int code;
    private String msg;
    private LoginInfo data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public LoginInfo getData() {
        return data;
    }
}
