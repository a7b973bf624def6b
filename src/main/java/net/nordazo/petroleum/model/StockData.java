/*
 * Holds one reply made of a status code, a message, a count and a list of StockInfo rows, with
 * getters only and no setters.
 */
package net.nordazo.petroleum.model;

import java.util.ArrayList;

public class StockData {
    private int code;
    private String msg;
    private int count;
    private ArrayList<StockInfo> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getCount() {
        return count;
    }

    public ArrayList<StockInfo> getData() {
        return data;
    }
}
