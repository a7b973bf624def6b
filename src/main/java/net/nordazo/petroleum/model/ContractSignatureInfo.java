/*
 * Read-only row with id, sale and contract numbers, product, customer and status.
 */
package net.nordazo.petroleum.model;

public class ContractSignatureInfo {
    private int id;
    private String saleNo;
    private String contractNo;
    private String productName;
    private String customerName;
    /**
     * Status is kept as text; ContractSignatureDeatilsInfo repeats these fields and adds more.
     */
    private String signStatus;

    public int getId() {
        return id;
    }

    public String getSaleNo() {
        return saleNo;
    }

    public String getContractNo() {
        return contractNo;
    }

    public String getProductName() {
        return productName;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getSignStatus() {
        return signStatus;
    }
}
