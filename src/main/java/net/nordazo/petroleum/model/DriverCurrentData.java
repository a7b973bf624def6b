/*
 * Envelope returning a single DriverInfo as data, with an int code and a message.
 */
package net.nordazo.petroleum.model;

public class DriverCurrentData {
    private int code;
    private String msg;
    private DriverInfo data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DriverInfo getData() {
        return data;
    }
}
