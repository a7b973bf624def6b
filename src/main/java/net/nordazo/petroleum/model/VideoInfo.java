/*
 * Holds one video entry: a picture path, a video path, a title and a float value, each read
 * through a getter and none settable.
 */
package net.nordazo.petroleum.model;

public class VideoInfo {
    private String picPath;
    private String vodPath;
    private String title;
    private float value;

    public String getPicPath() {
        return picPath;
    }

    public String getVodPath() {
        return vodPath;
    }

    public String getTitle() {
        return title;
    }

    public float getValue() {
        return value;
    }
}
