/*
 * Envelope listing PhoneInfo entries with an int code and a message, without a count field.
 */
package net.nordazo.petroleum.model;

import java.util.ArrayList;

public class PhoneData {
    private int code;
    private String msg;
    private ArrayList<PhoneInfo> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ArrayList<PhoneInfo> getData() {
        return data;
    }
}
