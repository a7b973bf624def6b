/*
 * Envelope of an int code, message text and one ScheduleDetailsInfo as data.
 */
package net.nordazo.petroleum.model;

public class ScheduleDetailsData {
    private int code;
    private String msg;
    private ScheduleDetailsInfo data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ScheduleDetailsInfo getData() {
        return data;
    }
}
