/*
 * Write-only holder of id, saleId and a decimal qnums; it has setters but no getters.
 */
package net.nordazo.petroleum.model;

public class ConfirmInfo {
    private int id;
    private int saleId;
    private double qnums;

    public void setId(int id) {
        this.id = id;
    }

    public void setSaleId(int saleId) {
        this.saleId = saleId;
    }

    public void setQnums(double qnums) {
        this.qnums = qnums;
    }
}
