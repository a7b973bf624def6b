/*
 * Gathers the detail view of one schedule record into a mutable bean. It holds sale, ERP and
 * production numbers, the sending and accepting parties with their contact fields, free text, a
 * picture string and status values. It also holds two child lists of ScheduleDetailsChildInfo and
 * InStockDetailsInfo entries. Every accessor stores or returns its field unchanged, with no
 * validation, defaults or cross-field logic, so keeping the values consistent is up to whoever
 * fills them in. Unlike PostDetailsInfoChild and ProductInfo, this class does not implement
 * Serializable.
 */
package net.nordazo.petroleum.model;

import java.util.ArrayList;

public class ScheduleDetailsInfo {
    /**
     * id is a String here, whereas ProductInfo uses an int id.
     */
    private String id;
    /**
     * status is an int that defaults to 0, while planTrackStatus and followStatus are strings.
     * Nothing here ties the three together.
     */
    private int status;
    private String saleNo;
    private String staffName;
    private String acceptBranchName;
    private String acceptName;
    private String acceptTel;
    private String acceptFax;
    private String acceptContent;
    private String customerName;
    private String sendBranch;
    private String sendName;
    /**
     * sendTime is a plain string with no parsing, so its format is whatever the populating code
     * supplies.
     */
    private String sendTime;
    private String sendTel;
    private String sendFax;
    private String content;
    /**
     * pic is an opaque string that the class neither checks nor resolves.
     */
    private String pic;
    private String produceNo;
    /**
     * total is kept as text, so it must be parsed before any arithmetic, and it is null if never
     * set.
     */
    private String total;
    private String erpNumber;
    private String followStatus;
    private String erpContractNo;
    private String planTrackStatus;
    /**
     * Both child lists start as null and are replaced wholesale by their setters. No empty list is
     * ever created, so callers must check for null before iterating.
     */
    private ArrayList<ScheduleDetailsChildInfo> sonPcList;
    private ArrayList<InStockDetailsInfo> sonInstockMapList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSaleNo() {
        return saleNo;
    }

    public void setSaleNo(String saleNo) {
        this.saleNo = saleNo;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public String getAcceptBranchName() {
        return acceptBranchName;
    }

    public void setAcceptBranchName(String acceptBranchName) {
        this.acceptBranchName = acceptBranchName;
    }

    public String getAcceptName() {
        return acceptName;
    }

    public void setAcceptName(String acceptName) {
        this.acceptName = acceptName;
    }

    public String getAcceptTel() {
        return acceptTel;
    }

    public void setAcceptTel(String acceptTel) {
        this.acceptTel = acceptTel;
    }

    public String getAcceptFax() {
        return acceptFax;
    }

    public void setAcceptFax(String acceptFax) {
        this.acceptFax = acceptFax;
    }

    public String getAcceptContent() {
        return acceptContent;
    }

    public void setAcceptContent(String acceptContent) {
        this.acceptContent = acceptContent;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getSendBranch() {
        return sendBranch;
    }

    public void setSendBranch(String sendBranch) {
        this.sendBranch = sendBranch;
    }

    public String getSendName() {
        return sendName;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getSendTel() {
        return sendTel;
    }

    public void setSendTel(String sendTel) {
        this.sendTel = sendTel;
    }

    public String getSendFax() {
        return sendFax;
    }

    public void setSendFax(String sendFax) {
        this.sendFax = sendFax;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getProduceNo() {
        return produceNo;
    }

    public void setProduceNo(String produceNo) {
        this.produceNo = produceNo;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getErpNumber() {
        return erpNumber;
    }

    public void setErpNumber(String erpNumber) {
        this.erpNumber = erpNumber;
    }

    public String getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(String followStatus) {
        this.followStatus = followStatus;
    }

    public String getErpContractNo() {
        return erpContractNo;
    }

    public void setErpContractNo(String erpContractNo) {
        this.erpContractNo = erpContractNo;
    }

    public String getPlanTrackStatus() {
        return planTrackStatus;
    }

    public void setPlanTrackStatus(String planTrackStatus) {
        this.planTrackStatus = planTrackStatus;
    }

    /**
     * Returns the live list reference rather than a copy, so adding or removing entries through it
     * changes this object's contents.
     */
    public ArrayList<ScheduleDetailsChildInfo> getSonPcList() {
        return sonPcList;
    }

    public void setSonPcList(ArrayList<ScheduleDetailsChildInfo> sonPcList) {
        this.sonPcList = sonPcList;
    }

    /**
     * Works like getSonPcList: the stored list is handed out directly and is null until
     * setSonInstockMapList runs.
     */
    public ArrayList<InStockDetailsInfo> getSonInstockMapList() {
        return sonInstockMapList;
    }

    public void setSonInstockMapList(ArrayList<InStockDetailsInfo> sonInstockMapList) {
        this.sonInstockMapList = sonInstockMapList;
    }
}
