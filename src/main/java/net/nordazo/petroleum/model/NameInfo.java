/*
 * Small record with id, name, uname, tname, no and erpOrg.
 */
package net.nordazo.petroleum.model;

public class NameInfo {
    private int id;
    private String name;
    /**
     * id, name, no and erpOrg have setters, but uname and tname do not, so an instance built in
     * code leaves those two null.
     */
    private String uname;
    private String tname;
    private String no;
    private String erpOrg;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUname() {
        return uname;
    }

    public String getTname() {
        return tname;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getErpOrg() {
        return erpOrg;
    }

    public void setErpOrg(String erpOrg) {
        this.erpOrg = erpOrg;
    }
}
