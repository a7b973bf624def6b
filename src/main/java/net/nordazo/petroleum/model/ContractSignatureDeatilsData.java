/*
 * Envelope whose data is one ContractSignatureDeatilsInfo, alongside an int code and message text.
 */
package net.nordazo.petroleum.model;

public class ContractSignatureDeatilsData {
    private int code;
    private String msg;
    private ContractSignatureDeatilsInfo data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ContractSignatureDeatilsInfo getData() {
        return data;
    }
}
