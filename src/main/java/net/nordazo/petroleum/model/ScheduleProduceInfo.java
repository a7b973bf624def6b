/*
 * Read-only production entry with productId, produceNo, productName, a decimal produceNums and
 * produceTime.
 */
package net.nordazo.petroleum.model;

public class ScheduleProduceInfo {
    private String productId;
    private String produceNo;
    private String productName;
    /**
     * ScheduleDetailsDialog prints this double through String.valueOf, so 5 shows as 5.0.
     */
    private double produceNums;
    private String produceTime;

    public String getProductId() {
        return productId;
    }

    public String getProduceNo() {
        return produceNo;
    }

    public String getProductName() {
        return productName;
    }

    public double getProduceNums() {
        return produceNums;
    }

    public String getProduceTime() {
        return produceTime;
    }
}
