/*
 * List envelope of code, message, a ContractManagerInfo list and a count.
 */
package net.nordazo.petroleum.model;

import java.util.ArrayList;

public class ContractManagerData {
    private int code;
    private String msg;
    /**
     * count is stored apart from data and is not derived from data.size().
     */
    private int count;
    private ArrayList<ContractManagerInfo> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getCount() {
        return count;
    }

    public ArrayList<ContractManagerInfo> getData() {
        return data;
    }
}
