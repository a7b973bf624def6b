/*
 * Holds one reply made of a status code, a message and a single VersionInfo rather than a list.
 */
package net.nordazo.petroleum.model;

public class VersionData {
    private int code;
    private String msg;
    private VersionInfo data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public VersionInfo getData() {
        return data;
    }
}
