/*
 * Envelope listing NameInfo entries with code and message; it has no count field.
 */
package net.nordazo.petroleum.model;

import java.util.ArrayList;

public class NameData {
    private int code;
    private String msg;
    private ArrayList<NameInfo> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ArrayList<NameInfo> getData() {
        return data;
    }
}
