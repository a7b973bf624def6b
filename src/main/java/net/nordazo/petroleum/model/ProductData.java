/*
 * Envelope listing ProductInfo entries with an int code and a message, and no count field.
 */
package net.nordazo.petroleum.model;

import java.util.ArrayList;

public class ProductData {
    private int code;
    private String msg;
    private ArrayList<ProductInfo> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ArrayList<ProductInfo> getData() {
        return data;
    }
}
