/*
 * Envelope returning one InputInfo as data, the same type that InputData lists.
 */
package net.nordazo.petroleum.model;

public class InputDetailsData {
    private int code;
    private String msg;
    private InputInfo data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public InputInfo getData() {
        return data;
    }
}
