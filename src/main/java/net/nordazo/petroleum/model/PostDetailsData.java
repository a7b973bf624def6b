/*
 * Read-only holder of a reply's numeric code, message text and PostDetailsInfo payload, exposed
 * only through getters.
 */
package net.nordazo.petroleum.model;

public class PostDetailsData {
    private int code;
    private String msg;
    private PostDetailsInfo data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public PostDetailsInfo getData() {
        return data;
    }
}
