/*
 * Read-only record with a plan-track number, status, product, model, giveTime, unit, three decimal
 * quantities and a list of production entries.
 */
package net.nordazo.petroleum.model;

import java.util.ArrayList;

public class ScheduleDetailsChildInfo {
    private String planTrackNo;
    private String planTrackStatusName;
    private String productName;
    private String productModel;
    private String giveTime;
    private double nums;
    private String unit;
    /**
     * nums, produceNums and erpnums are independent doubles, and nothing here sums or compares
     * them.
     */
    private double produceNums;
    private double erpnums;
    /**
     * Has the same element type as ScheduleDetailsDialog's list. Unlike the ScheduleInfo tree,
     * this class is not Serializable.
     */
    private ArrayList<ScheduleProduceInfo> sonPcProduct;

    public String getPlanTrackNo() {
        return planTrackNo;
    }

    public String getPlanTrackStatusName() {
        return planTrackStatusName;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductModel() {
        return productModel;
    }

    public String getGiveTime() {
        return giveTime;
    }

    public double getNums() {
        return nums;
    }

    public String getUnit() {
        return unit;
    }

    public double getProduceNums() {
        return produceNums;
    }

    public double getErpnums() {
        return erpnums;
    }

    public ArrayList<ScheduleProduceInfo> getSonPcProduct() {
        return sonPcProduct;
    }
}
