/*
 * Read-only record shared by InputData's list and InputDetailsData's single result. It holds an
 * id, stock-in time and number, product, model, a decimal quantity, two file references, an out
 * time and number, a stock name and an address.
 */
package net.nordazo.petroleum.model;

public class InputInfo {
    private int id;
    private String stockIntime;
    private String inNo;
    private String productName;
    private String materielModel;
    private double nums;
    /**
     * Both file fields are plain Strings, and no format is checked here.
     */
    private String checkNormalFile;
    private String checkInFile;
    private String outEtime;
    private String outNo;
    private String stockName;
    private String address;

    public int getId() {
        return id;
    }

    public String getStockIntime() {
        return stockIntime;
    }

    public String getInNo() {
        return inNo;
    }

    public String getProductName() {
        return productName;
    }

    public String getMaterielModel() {
        return materielModel;
    }

    public double getNums() {
        return nums;
    }

    public String getCheckNormalFile() {
        return checkNormalFile;
    }

    public String getCheckInFile() {
        return checkInFile;
    }

    public String getOutEtime() {
        return outEtime;
    }

    public String getOutNo() {
        return outNo;
    }

    public String getStockName() {
        return stockName;
    }

    public String getAddress() {
        return address;
    }
}
