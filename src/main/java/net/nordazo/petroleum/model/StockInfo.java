/*
 * Holds one stock row: a product number, name and model, a quantity kept as a double so fractional
 * amounts are kept, and its unit text, with getters only.
 */
package net.nordazo.petroleum.model;

public class StockInfo {
    private String productNo;
    private String productName;
    private String productModel;
    private double nums;
    private String unit;

    public String getProductNo() {
        return productNo;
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

    public String getUnit() {
        return unit;
    }
}
