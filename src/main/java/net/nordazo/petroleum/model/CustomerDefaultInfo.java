/*
 * Read-only record with a staff id and name, an accept group (name, tel, fax, content), a send
 * group (branch, name, tel, fax) and a separate content field.
 */
package net.nordazo.petroleum.model;

public class CustomerDefaultInfo {
    /**
     * staffId is the only number here. Every other field is a String and stays null when it is not
     * filled.
     */
    private int staffId;
    private String staffName;
    private String acceptName;
    private String acceptTel;
    private String acceptFax;
    private String acceptContent;
    private String sendBranch;
    private String sendName;
    private String sendTel;
    private String sendFax;
    private String content;

    public int getStaffId() {
        return staffId;
    }

    public String getStaffName() {
        return staffName;
    }

    public String getAcceptName() {
        return acceptName;
    }

    public String getAcceptTel() {
        return acceptTel;
    }

    public String getAcceptFax() {
        return acceptFax;
    }

    public String getAcceptContent() {
        return acceptContent;
    }

    public String getSendBranch() {
        return sendBranch;
    }

    public String getSendName() {
        return sendName;
    }

    public String getSendTel() {
        return sendTel;
    }

    public String getSendFax() {
        return sendFax;
    }

    public String getContent() {
        return content;
    }
}
