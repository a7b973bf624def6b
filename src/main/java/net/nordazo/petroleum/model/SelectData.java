/*
 * Holds one reply made of a status code, a message, a count and a list of SelectInfo rows, with
 * getters only and no setters.
 */
package net.nordazo.petroleum.model;

import java.util.ArrayList;

public class SelectData {
    private int code;
    private String msg;
    private int count;
    private ArrayList<SelectInfo> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getCount() {
        return count;
    }

    public ArrayList<SelectInfo> getData() {
        return data;
    }
}
