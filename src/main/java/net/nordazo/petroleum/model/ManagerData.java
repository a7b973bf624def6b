/*
 * List envelope of ManagerInfo entries with code, message and count.
 */
package net.nordazo.petroleum.model;

import java.util.ArrayList;

public class ManagerData {
    private int code;
    private String msg;
    /**
     * count is kept as given, independent of the list's length.
     */
    private int count;
    private ArrayList<ManagerInfo> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getCount() {
        return count;
    }

    public ArrayList<ManagerInfo> getData() {
        return data;
    }
}
