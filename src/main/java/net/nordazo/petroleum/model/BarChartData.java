/*
 * Envelope of an int code, a message and one BarChartInfo as data.
 */
package net.nordazo.petroleum.model;

public class BarChartData {
    private int code;
    private String msg;
    private BarChartInfo data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public BarChartInfo getData() {
        return data;
    }
}
