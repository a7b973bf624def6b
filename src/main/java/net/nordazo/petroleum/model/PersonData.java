/*
 * Envelope holding one PersonInfo as data, together with code and message.
 */
package net.nordazo.petroleum.model;

public class PersonData {
    private int code;
    private String msg;
    private PersonInfo data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public PersonInfo getData() {
        return data;
    }
}
