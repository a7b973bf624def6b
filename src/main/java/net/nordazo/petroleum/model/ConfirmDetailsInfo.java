/*
 * Groups a header record with three lists of child records: ConfirmChildInfo rows, PostInfo
 * entries and ScheduleInfo entries. The header is a set of plain properties holding ids, parties,
 * contact lines, a total and ERP-related values. The lists are attached through setters that keep
 * the caller's ArrayList reference, so later changes the caller makes to that list show through
 * the getter. Nothing derives total from the child rows or checks that the lists agree; each
 * property is stored and returned as given.
 */
package net.nordazo.petroleum.model;

import java.util.ArrayList;

public class ConfirmDetailsInfo {

    /**
     * id, total, followStatus and erpFlag are primitives and read as 0 or 0.0 until set, whereas
     * the String fields and all three lists start as null.
     */
    private int id ;
    private String produceNo ;// 生产指定号
    private String customerName;// 申请单位
    private String saleNo ;// 订单号
    private String staffId ;// 员工ID
    /**
     * Reached through two accessor pairs, getAcceptBranchName/setAcceptBranchName and
     * getAcceptBranch/setAcceptBranch, which read and write this same field, so a value set
     * through one is returned by the other.
     */
    private String acceptBranchName ;
    private String acceptName;
    private String acceptContent;
    private String acceptFax;
    private String acceptTel;
    private String content;
    private String pic ;
    private String sendBranch;
    private String sendFax;
    private String sendName;
    private String sendTel;
    private String sendTime;
    /**
     * Stored as given; it is not computed from the nums of the sonList rows.
     */
    private double total;// 订单总量
    /**
     * Holds whatever list the setter received, not a copy; callers get null when no list was ever
     * set.
     */
    private ArrayList<ConfirmChildInfo> sonList;

    private int followStatus;  // 跟单状态
    private ArrayList<PostInfo> sonSendList;
    private ArrayList<ScheduleInfo> sonPcList;
    private String erpNumber;
    /**
     * An int kept apart from erpNumber; setting one does not change the other.
     */
    private int erpFlag; // 是否有erp统一编号
    private String erpBillTypeName;
    private String erpContractNo;

    public int getErpFlag() {
        return erpFlag;
    }

    public void setErpFlag(int erpFlag) {
        this.erpFlag = erpFlag;
    }

    public String getErpBillTypeName() {
        return erpBillTypeName;
    }

    public void setErpBillTypeName(String erpBillTypeName) {
        this.erpBillTypeName = erpBillTypeName;
    }

    /**
     * Its setter sits further down, after the acceptBranchName accessors.
     */
    public String getErpNumber() {
        return erpNumber;
    }

    public String getAcceptBranchName() {
        return acceptBranchName;
    }

    public void setAcceptBranchName(String acceptBranchName) {
        this.acceptBranchName = acceptBranchName;
    }

    public void setErpNumber(String erpNumber) {
        this.erpNumber = erpNumber;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    /**
     * Returns the same ArrayList instance that setSonSendList stored, so adding to it changes this
     * object's list.
     */
    public ArrayList<PostInfo> getSonSendList() {
        return sonSendList;
    }

    public void setSonSendList(ArrayList<PostInfo> sonSendList) {
        this.sonSendList = sonSendList;
    }

    public ArrayList<ScheduleInfo> getSonPcList() {
        return sonPcList;
    }

    public void setSonPcList(ArrayList<ScheduleInfo> sonPcList) {
        this.sonPcList = sonPcList;
    }

    public String getProduceNo() {
        return produceNo;
    }

    public void setProduceNo(String produceNo) {
        this.produceNo = produceNo;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSaleNo() {
        return saleNo;
    }

    public void setSaleNo(String saleNo) {
        this.saleNo = saleNo;
    }

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    /**
     * Alias of getAcceptBranchName: both return acceptBranchName.
     */
    public String getAcceptBranch() {
        return acceptBranchName;
    }

    /**
     * Overwrites acceptBranchName, the field also written by setAcceptBranchName.
     */
    public void setAcceptBranch(String acceptBranch) {
        this.acceptBranchName = acceptBranch;
    }

    public String getAcceptName() {
        return acceptName;
    }

    public void setAcceptName(String acceptName) {
        this.acceptName = acceptName;
    }

    public String getAcceptContent() {
        return acceptContent;
    }

    public void setAcceptContent(String acceptContent) {
        this.acceptContent = acceptContent;
    }

    public String getAcceptFax() {
        return acceptFax;
    }

    public void setAcceptFax(String acceptFax) {
        this.acceptFax = acceptFax;
    }

    public String getAcceptTel() {
        return acceptTel;
    }

    public void setAcceptTel(String acceptTel) {
        this.acceptTel = acceptTel;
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

    public String getSendBranch() {
        return sendBranch;
    }

    public void setSendBranch(String sendBranch) {
        this.sendBranch = sendBranch;
    }

    public String getSendFax() {
        return sendFax;
    }

    public void setSendFax(String sendFax) {
        this.sendFax = sendFax;
    }

    public String getSendName() {
        return sendName;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    public String getSendTel() {
        return sendTel;
    }

    public void setSendTel(String sendTel) {
        this.sendTel = sendTel;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public ArrayList<ConfirmChildInfo> getSonList() {
        return sonList;
    }

    /**
     * Keeps the given reference; passing null clears the rows.
     */
    public void setSonList(ArrayList<ConfirmChildInfo> sonList) {
        this.sonList = sonList;
    }

    /**
     * erpContractNo is independent of erpNumber and erpBillTypeName; no accessor links them.
     */
    public String getErpContractNo() {
        return erpContractNo;
    }

    public void setErpContractNo(String erpContractNo) {
        this.erpContractNo = erpContractNo;
    }
}
