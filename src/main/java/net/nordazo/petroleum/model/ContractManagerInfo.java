/*
 * Read-only row with id, name, contract number, customer and status.
 */
package net.nordazo.petroleum.model;

public class ContractManagerInfo {
    private int id;
    private String name;
    private String contractNo;
    private String customerName;
    /**
     * Status comes both as the int o_status and as the text statusName, and nothing here keeps the
     * two in step.
     */
    private int o_status;
    private String statusName;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getContractNo() {
        return contractNo;
    }

    public String getCustomerName() {
        return customerName;
    }

    public int getO_status() {
        return o_status;
    }

    public String getStatusName() {
        return statusName;
    }
}
