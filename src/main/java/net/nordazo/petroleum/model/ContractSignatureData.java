/*
 * List envelope of ContractSignatureInfo rows with code, message and count.
 */
package net.nordazo.petroleum.model;

import java.util.ArrayList;

public class ContractSignatureData {
    private int code;
    private String msg;
    /**
     * count is its own field and is not computed from the list's size.
     */
    private int count;
    private ArrayList<ContractSignatureInfo> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getCount() {
        return count;
    }

    public ArrayList<ContractSignatureInfo> getData() {
        return data;
    }
}
