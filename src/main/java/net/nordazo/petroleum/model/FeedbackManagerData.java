/*
 * List envelope of FeedbackManagerInfo rows with code, message and count.
 */
package net.nordazo.petroleum.model;

import java.util.ArrayList;

public class FeedbackManagerData {
    private int code;
    private String msg;
    /**
     * Nothing here checks that count matches data.size().
     */
    private int count;
    private ArrayList<FeedbackManagerInfo> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getCount() {
        return count;
    }

    public ArrayList<FeedbackManagerInfo> getData() {
        return data;
    }
}
