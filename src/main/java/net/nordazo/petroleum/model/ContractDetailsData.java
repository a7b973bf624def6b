/*
 * Envelope of a code, a message and one ContractDetailsInfo as its data.
 */
package net.nordazo.petroleum.model;

public class ContractDetailsData {
    private int code;
    private String msg;
    private ContractDetailsInfo data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ContractDetailsInfo getData() {
        return data;
    }
}
