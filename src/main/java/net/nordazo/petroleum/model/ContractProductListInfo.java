/*
 * One product line with id, name, model and two decimal quantities.
 */
package net.nordazo.petroleum.model;

public class ContractProductListInfo {
    private int id;
    private String productName;
    private String productModel;
    private double nums;
    /**
     * qnums has the same name as the value that ConfirmInfo and ConfirmContractInfo set.
     */
    private double qnums;

    public int getId() {
        return id;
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

    public double getQnums() {
        return qnums;
    }
}
