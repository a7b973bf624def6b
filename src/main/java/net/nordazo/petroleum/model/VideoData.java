/*
 * Holds one reply made of a status code, a message and a list of VideoInfo entries, with getters
 * only.
 */
package net.nordazo.petroleum.model;

import java.util.ArrayList;

public class VideoData {
    private int code;
    private String msg;
    private ArrayList<VideoInfo> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ArrayList<VideoInfo> getData() {
        return data;
    }
}
