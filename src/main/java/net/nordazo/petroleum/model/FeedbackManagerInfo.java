/*
 * Read-only entry with id, content, time added, status and uname, plus reName, reContent and
 * reTime.
 */
package net.nordazo.petroleum.model;

public class FeedbackManagerInfo {
    private int id;
    private String content;
    private String addTime;
    /**
     * status and both times are plain Strings, so this class does no parsing or ordering on them.
     */
    private String status;
    private String uname;
    private String reName;
    private String reContent;
    private String reTime;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getStatus() {
        return status;
    }

    public String getUname() {
        return uname;
    }

    public String getReName() {
        return reName;
    }

    public String getReContent() {
        return reContent;
    }

    public String getReTime() {
        return reTime;
    }
}
