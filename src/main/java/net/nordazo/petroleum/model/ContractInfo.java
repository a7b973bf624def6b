/*
 * Read-only record with an int erpFlag plus six text fields: contract number, name, staff, branch,
 * customer and status.
 */
package net.nordazo.petroleum.model;

public class ContractInfo {
    /**
     * Nothing in this class assigns the fields, so any value not filled from outside stays 0 or
     * null.
     */
    private int erpFlag;
    private String contractNo;
    private String name;
    private String staffName;
    private String branchName;
    private String customerName;
    private String statusName;

    public int getErpFlag() {
        return erpFlag;
    }

    public String getContractNo() {
        return contractNo;
    }

    public String getName() {
        return name;
    }

    public String getStaffName() {
        return staffName;
    }

    public String getBranchName() {
        return branchName;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getStatusName() {
        return statusName;
    }
}
