/*
 * Holds one reply made of a status code, a message and a list of TrackInfo points, with getters
 * only.
 */
package net.nordazo.petroleum.model;

import java.util.ArrayList;

public class TrackData {
    private int code;
    private String msg;
    private ArrayList<TrackInfo> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ArrayList<TrackInfo> getData() {
        return data;
    }
}
