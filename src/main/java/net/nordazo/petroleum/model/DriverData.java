/*
 * List envelope of DriverInfo entries with code, message and count.
 */
package net.nordazo.petroleum.model;

import java.util.ArrayList;

public class DriverData {
    private int code;
    private String msg;
    /**
     * count is separate from data and is not derived from it.
     */
    private int count;
    private ArrayList<DriverInfo> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getCount() {
        return count;
    }

    public ArrayList<DriverInfo> getData() {
        return data;
    }
}
