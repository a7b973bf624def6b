/*
 * Carries one detail row as mutable properties: identifiers and text labels plus several
 * quantities held as doubles. Getters and setters copy values in and out with no checks, so
 * negative, zero or fractional amounts are all kept as given.
 */
package net.nordazo.petroleum.model;

public class ConfirmChildInfo {

    /**
     * Primitive fields default to 0 or 0.0, so a row whose detailId or quantities were never set
     * reads as zero, not as missing.
     */
    private int detailId ;
    private String status ;
    private String productName;
    private String productModel;
    private String giveTime;
    /**
     * The four quantity fields are independent doubles; nothing here sums them or compares one
     * with another.
     */
    private double nums ;
    private double qnums ;
    private double storenums ;
    private double erpnums ;

    /**
     * lastNum and editNum are stored separately, and this class does not keep them consistent with
     * each other or with nums.
     */
    private double lastNum;// 这次改周期可填最大值
    private double editNum;// 已经改了的周期
    private String planTrackNo;// 计划号
    private int planTrackStatus;// 计划号状态

    /**
     * Accessors for the four fields declared last come first; the remaining pairs follow the field
     * order above.
     */
    public String getPlanTrackNo() {
        return planTrackNo;
    }

    public void setPlanTrackNo(String planTrackNo) {
        this.planTrackNo = planTrackNo;
    }

    public int getPlanTrackStatus() {
        return planTrackStatus;
    }

    public void setPlanTrackStatus(int planTrackStatus) {
        this.planTrackStatus = planTrackStatus;
    }

    public double getEditNum() {
        return editNum;
    }

    public void setEditNum(double editNum) {
        this.editNum = editNum;
    }

    public double getLastNum() {
        return lastNum;
    }

    public void setLastNum(double lastNum) {
        this.lastNum = lastNum;
    }

    public int getDetailId() {
        return detailId;
    }

    public void setDetailId(int detailId) {
        this.detailId = detailId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductModel() {
        return productModel;
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    public String getGiveTime() {
        return giveTime;
    }

    public void setGiveTime(String giveTime) {
        this.giveTime = giveTime;
    }

    public double getNums() {
        return nums;
    }

    public void setNums(double nums) {
        this.nums = nums;
    }

    public double getQnums() {
        return qnums;
    }

    public void setQnums(double qnums) {
        this.qnums = qnums;
    }

    public double getStorenums() {
        return storenums;
    }

    public void setStorenums(double storenums) {
        this.storenums = storenums;
    }

    public double getErpnums() {
        return erpnums;
    }

    public void setErpnums(double erpnums) {
        this.erpnums = erpnums;
    }
}
