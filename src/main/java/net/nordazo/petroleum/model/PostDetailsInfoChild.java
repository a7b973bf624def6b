/*
 * Holds one plan-tracking line as a mutable, Serializable bean. It carries product name, model and
 * unit, two quantities, a sale number, a numeric status with its display name, and a list of
 * PostInfo records. Every member is a plain accessor, with no checks and no derived values.
 */
package net.nordazo.petroleum.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PostDetailsInfoChild implements Serializable {
    private String planTrackNo;
    private String productModel;
    private String unit;
    /**
     * sendnums and nums are independent doubles that default to 0.0. Nothing in this class
     * compares, sums or limits one against the other.
     */
    private double sendnums;
    private double nums;
    private String productName;
    private String saleNo;
    /**
     * planTrackStatus and planTrackStatusName are set separately, so nothing keeps the name in
     * step with the code. An unset status reads as 0.
     */
    private int planTrackStatus;
    private String planTrackStatusName;
    private ArrayList<PostInfo> sendList;

    public String getPlanTrackNo() {
        return planTrackNo;
    }

    public void setPlanTrackNo(String planTrackNo) {
        this.planTrackNo = planTrackNo;
    }

    public String getProductModel() {
        return productModel;
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public double getSendnums() {
        return sendnums;
    }

    public void setSendnums(double sendnums) {
        this.sendnums = sendnums;
    }

    public String getPlanTrackStatusName() {
        return planTrackStatusName;
    }

    public void setPlanTrackStatusName(String planTrackStatusName) {
        this.planTrackStatusName = planTrackStatusName;
    }

    public int getPlanTrackStatus() {
        return planTrackStatus;
    }

    public void setPlanTrackStatus(int planTrackStatus) {
        this.planTrackStatus = planTrackStatus;
    }

    public String getSaleNo() {
        return saleNo;
    }

    public void setSaleNo(String saleNo) {
        this.saleNo = saleNo;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public double getNums() {
        return nums;
    }

    public void setNums(double nums) {
        this.nums = nums;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller's edits show up in this
     * object. The list is null until setSendList is called.
     */
    public ArrayList<PostInfo> getSendList() {
        return sendList;
    }

    public void setSendList(ArrayList<PostInfo> sendList) {
        this.sendList = sendList;
    }
}
