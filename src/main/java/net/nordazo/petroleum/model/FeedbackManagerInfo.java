package net.nordazo.petroleum.model;

public class FeedbackManagerInfo {
    private int id;
    private String content;
    private String addTime;
    private String status;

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
}
