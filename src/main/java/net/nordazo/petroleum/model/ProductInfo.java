/*
 * Carries one product row as a mutable, Serializable bean with a matching getter and setter per
 * field, each storing or returning its value unchanged. It holds an id, product name and model, a
 * date string, the plan-track number and status, and several quantities. Most quantities,
 * including nums and the three ...ProductSum fields, are held as strings, while send_nums is a
 * double. Callers must therefore parse the strings before doing arithmetic, and an unset string
 * reads as null.
 */
package net.nordazo.petroleum.model;

import java.io.Serializable;

public class ProductInfo implements Serializable {
    private int id;
    private String nums;
    private String productName;
    private String productModel;
    private String giveTimeStr;
    private String planTrackNo;
    /**
     * planTrackStatus is a String here, unlike the int planTrackStatus in PostDetailsInfoChild.
     * Copying a status between the two types needs an explicit conversion.
     */
    private String planTrackStatus;
    private String produceProductSum;

    public String getPlanTrackNo() {
        return planTrackNo;
    }

    public void setPlanTrackNo(String planTrackNo) {
        this.planTrackNo = planTrackNo;
    }

    public String getPlanTrackStatus() {
        return planTrackStatus;
    }

    public void setPlanTrackStatus(String planTrackStatus) {
        this.planTrackStatus = planTrackStatus;
    }

    public String getProduceProductSum() {
        return produceProductSum;
    }

    public void setProduceProductSum(String produceProductSum) {
        this.produceProductSum = produceProductSum;
    }

    public String getInStockProductSum() {
        return inStockProductSum;
    }

    public void setInStockProductSum(String inStockProductSum) {
        this.inStockProductSum = inStockProductSum;
    }

    public String getSendProductSum() {
        return sendProductSum;
    }

    public void setSendProductSum(String sendProductSum) {
        this.sendProductSum = sendProductSum;
    }

    /**
     * These fields are declared after the accessors that use them, which Java allows. Their
     * position in the class has no effect on behaviour.
     */
    private String inStockProductSum;
    private String sendProductSum;
    /**
     * Unlike the string quantities, send_nums is numeric and defaults to 0.0 when never set.
     */
    private double send_nums;
    private String statusName;

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public double getSend_nums() {
        return send_nums;
    }

    public void setSend_nums(double send_nums) {
        this.send_nums = send_nums;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNums() {
        return nums;
    }

    public void setNums(String nums) {
        this.nums = nums;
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

    public String getGiveTimeStr() {
        return giveTimeStr;
    }

    public void setGiveTimeStr(String giveTimeStr) {
        this.giveTimeStr = giveTimeStr;
    }
}
