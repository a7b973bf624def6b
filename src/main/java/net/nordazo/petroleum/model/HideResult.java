/*
 * Envelope whose data is a boolean; isData returns false when the flag was never set.
 */
package net.nordazo.petroleum.model;

public class HideResult {
    private int code;
    private String msg;
    private boolean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isData() {
        return data;
    }
}
