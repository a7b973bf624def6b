/*
 * Read-only entry with name, desc, code, lb, tel, mail and dh, all Strings.
 */
package net.nordazo.petroleum.model;

public class PhoneInfo {
    private String name;
    private String desc;
    /**
     * Here code is a String field of the entry, not the int code of the PhoneData envelope.
     */
    private String code;
    private String lb;
    private String tel;
    private String mail;
    private String dh;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getCode() {
        return code;
    }

    public String getLb() {
        return lb;
    }

    public String getTel() {
        return tel;
    }

    public String getMail() {
        return mail;
    }

    public String getDh() {
        return dh;
    }
}
