/*
 * Envelope of an int code, message text and a single ConfirmDetailsInfo under data.
 */
package net.nordazo.petroleum.model;

public class ConfirmDetailsData {
    private int code;
    private String msg;
    private ConfirmDetailsInfo data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ConfirmDetailsInfo getData() {
        return data;
    }
}
