/*
 * Read-only record with a plan-track number, its status name, product, model, unit and two decimal
 * amounts.
 */
package net.nordazo.petroleum.model;

public class InStockDetailsInfo {
    private String planTrackNo;
    private String planTrackStatusName;
    private String productName;
    private String productModel;
    private double nums;
    /**
     * nums and instocknums are separate doubles, and no method here computes one from the other or
     * a difference.
     */
    private double instocknums;
    private String unit;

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

    public double getNums() {
        return nums;
    }

    public double getInstocknums() {
        return instocknums;
    }

    public String getUnit() {
        return unit;
    }
}
