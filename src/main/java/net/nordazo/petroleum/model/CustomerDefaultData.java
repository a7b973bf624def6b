/*
 * Envelope of code, message and one CustomerDefaultInfo record as data.
 */
package net.nordazo.petroleum.model;

public class CustomerDefaultData {
    private int code;
    private String msg;
    private CustomerDefaultInfo data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public CustomerDefaultInfo getData() {
        return data;
    }
}
