/*
 * Account record with id, roleId and roleName, uname, tname, photo, phone, branch, info and pwd.
 */
package net.nordazo.petroleum.model;

public class LoginInfo {
    private int id;
    private String pwd;
    private int roleId;
    private String uname;
    private String tname;
    private String photo;
    private String roleName;
    private String phone;
    private String branchName;
    private String info;

    public int getId() {
        return id;
    }

    public String getPwd() {
        return pwd;
    }

    public int getRoleId() {
        return roleId;
    }

    public String getUname() {
        return uname;
    }

    public String getTname() {
        return tname;
    }

    public String getPhoto() {
        return photo;
    }

    /**
     * setPhoto is the only setter, so photo is the only field a caller can replace on an existing
     * instance.
     */
    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getPhone() {
        return phone;
    }

    public String getBranchName() {
        return branchName;
    }

    public String getInfo() {
        return info;
    }
}
