/*
 * List envelope of InputInfo rows with code, message and count.
 */
package net.nordazo.petroleum.model;

import java.util.ArrayList;

public class InputData {
    private int code;
    private String msg;
    /**
     * count and data.size() are independent fields.
     */
    private int count;
    private ArrayList<InputInfo> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getCount() {
        return count;
    }

    public ArrayList<InputInfo> getData() {
        return data;
    }
}
