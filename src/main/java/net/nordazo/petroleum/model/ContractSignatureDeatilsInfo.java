/*
 * Read-only detail record holding the six fields of ContractSignatureInfo plus certificate number,
 * ordering unit, executive type, issue time and a picture path.
 */
package net.nordazo.petroleum.model;

public class ContractSignatureDeatilsInfo {
    private int id;
    private String saleNo;
    private String contractNo;
    private String certificateNo;
    private String productName;
    private String orderingUnit;
    private String executiveType;
    private String issueTime;
    private String customerName;
    /**
     * signStatus is text, not a number, so any check on it must be a string comparison.
     */
    private String signStatus;
    /**
     * picpath is a plain String, and this class does not check whether it is a URL or a file path.
     */
    private String picpath;

    public int getId() {
        return id;
    }

    public String getSaleNo() {
        return saleNo;
    }

    public String getContractNo() {
        return contractNo;
    }

    public String getCertificateNo() {
        return certificateNo;
    }

    public String getProductName() {
        return productName;
    }

    public String getOrderingUnit() {
        return orderingUnit;
    }

    public String getExecutiveType() {
        return executiveType;
    }

    public String getIssueTime() {
        return issueTime;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getSignStatus() {
        return signStatus;
    }

    public String getPicpath() {
        return picpath;
    }
}
