/*
 * Envelope with only a code and a message, carrying no data.
 */
package net.nordazo.petroleum.model;

public class BaseResult {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
