/*
 * Write-only holder of an id, a decimal qnums and a contractId; no method here reads them back.
 */
package net.nordazo.petroleum.model;

public class ConfirmContractInfo {
    private int id;
    private double qnums;
    private int contractId;

    public void setId(int id) {
        this.id = id;
    }

    public void setQnums(double qnums) {
        this.qnums = qnums;
    }

    public void setContractId(int contractId) {
        this.contractId = contractId;
    }
}
