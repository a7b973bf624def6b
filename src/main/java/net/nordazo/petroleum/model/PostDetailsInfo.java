/*
 * Holds a shipment header as Serializable mutable properties plus a list of PostDetailsInfoChild
 * rows in sendMapList. Here id, total and followStatus are Strings, whereas ConfirmDetailsInfo
 * holds them as numbers, so callers moving values between the two types must convert. Each setter
 * stores its argument as given and each getter returns it. No field is derived from another, and
 * the child list is not checked.
 */
package net.nordazo.petroleum.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PostDetailsInfo implements Serializable {

    /**
     * A String id, so it may hold any text; it is null until setId is called.
     */
    private String id;
    /**
     * The only primitive field, reading 0 until set; followStatus and planTrackStatus below are
     * separate String fields not tied to it.
     */
    private int status;// 发运单状态
    private String saleNo;// 订单号
    private String produceNo;// 生产指令号
    private String customerName;
    private String staffName;
    private String acceptBranchName;
    private String acceptName;
    private String acceptTel;
    private String acceptFax;
    private String acceptContent;
    private String sendBranch;
    private String sendName;
    private String sendTel;
    private String sendFax;
    private String sendTime;
    private String content;
    private String pic;
    /**
     * Text, not a number; nothing here sums the sendMapList rows into it.
     */
    private String total;// 发运单总量
    private String followStatus;// 跟单状态
    private String planTrackStatus; // 计划单状态
    private String erpNumber;
    private String erpContractNo;

    /**
     * Default serialization writes this list along with the other fields, so PostDetailsInfoChild
     * takes part whenever the header is serialized.
     */
    private ArrayList<PostDetailsInfoChild> sendMapList;

    /**
     * Accessors for the fields declared last come first; the remaining pairs do not follow the
     * field order, so search by name.
     */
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the primitive, so an unset status and a status set to 0 look the same.
     */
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

    /**
     * customerName is declared near the top, but its accessors sit after the accept fields.
     */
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

    /**
     * Returns exactly the string that setTotal stored; an empty or non-numeric value comes back
     * unchanged.
     */
    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public ArrayList<PostDetailsInfoChild> getSendMapList() {
        return sendMapList;
    }

    /**
     * Keeps the caller's list reference; changes the caller later makes to that list show up
     * through getSendMapList.
     */
    public void setSendMapList(ArrayList<PostDetailsInfoChild> sendMapList) {
        this.sendMapList = sendMapList;
    }
}
