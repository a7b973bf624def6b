/*
 * Holds a flat set of figures and customer contact details as plain mutable properties, each with
 * a getter that returns the stored String and a setter that replaces it. Every quantity, count and
 * money value is kept as text, so nothing here parses, formats or checks a number. Whoever fills
 * the object decides the format, and whoever reads it must convert. Fields start as null and stay
 * null until their setter runs, and no method reads one field to derive another, so properties can
 * be set in any order.
 */
package net.nordazo.petroleum.model;

public class BarChartInfo {

    /**
     * data
     */
    private String orderNumbers;
    /**
     * The count fields from here down to totalOrderNumbers are Strings; an empty or non-numeric
     * value is stored as is, and a null setter argument clears the field.
     */
    private String produceNumbers;
    private String yearStockCount;
    private String yearUseCount;
    private String sendNumbers;
    /**
     * Declared with the counts above, but its getter and setter are the last pair in the class.
     */
    private String totalOrderNumbers;

    private String comUname;// 客户联系人
    private String comTel;// 客户联系电话
    private String comMail;// 客户邮件地址
    private String comAddress;// 客户地址

    /**
     * These four fields and the three below keep volumes and money amounts as text, so no
     * arithmetic between them happens here.
     */
    private String stock;// 库存
    private String kind;// 品种
    private String tradeVolume;// 交易量
    private String receivable;// 应收款

    private String amountVolume;// 总量
    private String saleVolume;// 销售量
    private String payable;// 应付款

    /**
     * The four daily figures are independent of orderNumbers, produceNumbers and the yearly
     * counts; setting one group does not touch the other.
     */
    private String orderNums; // 今天订单数量
    private String produceNums; // 今天生产数量
    private String storeNums; // 最新库存量
    private String useNums; // 预计销售量

    private String producedNumbers; // 加工数量

    /**
     * Returns the stored reference unchanged, or null when it was never set; the other getters
     * behave the same way.
     */
    public String getOrderNumbers() {
        return orderNumbers;
    }

    public void setOrderNumbers(String orderNumbers) {
        this.orderNumbers = orderNumbers;
    }

    public String getProduceNumbers() {
        return produceNumbers;
    }

    public void setProduceNumbers(String produceNumbers) {
        this.produceNumbers = produceNumbers;
    }

    public String getYearStockCount() {
        return yearStockCount;
    }

    public void setYearStockCount(String yearStockCount) {
        this.yearStockCount = yearStockCount;
    }

    public String getYearUseCount() {
        return yearUseCount;
    }

    public void setYearUseCount(String yearUseCount) {
        this.yearUseCount = yearUseCount;
    }

    public String getSendNumbers() {
        return sendNumbers;
    }

    public void setSendNumbers(String sendNumbers) {
        this.sendNumbers = sendNumbers;
    }

    public String getComUname() {
        return comUname;
    }

    public void setComUname(String comUname) {
        this.comUname = comUname;
    }

    public String getComTel() {
        return comTel;
    }

    public void setComTel(String comTel) {
        this.comTel = comTel;
    }

    public String getComMail() {
        return comMail;
    }

    public void setComMail(String comMail) {
        this.comMail = comMail;
    }

    public String getComAddress() {
        return comAddress;
    }

    public void setComAddress(String comAddress) {
        this.comAddress = comAddress;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getTradeVolume() {
        return tradeVolume;
    }

    public void setTradeVolume(String tradeVolume) {
        this.tradeVolume = tradeVolume;
    }

    public String getReceivable() {
        return receivable;
    }

    public void setReceivable(String receivable) {
        this.receivable = receivable;
    }

    public String getAmountVolume() {
        return amountVolume;
    }

    public void setAmountVolume(String amountVolume) {
        this.amountVolume = amountVolume;
    }

    public String getSaleVolume() {
        return saleVolume;
    }

    public void setSaleVolume(String saleVolume) {
        this.saleVolume = saleVolume;
    }

    public String getPayable() {
        return payable;
    }

    public void setPayable(String payable) {
        this.payable = payable;
    }

    public String getOrderNums() {
        return orderNums;
    }

    public void setOrderNums(String orderNums) {
        this.orderNums = orderNums;
    }

    public String getProduceNums() {
        return produceNums;
    }

    public void setProduceNums(String produceNums) {
        this.produceNums = produceNums;
    }

    public String getStoreNums() {
        return storeNums;
    }

    public void setStoreNums(String storeNums) {
        this.storeNums = storeNums;
    }

    public String getUseNums() {
        return useNums;
    }

    public void setUseNums(String useNums) {
        this.useNums = useNums;
    }

    public String getProducedNumbers() {
        return producedNumbers;
    }

    public void setProducedNumbers(String producedNumbers) {
        this.producedNumbers = producedNumbers;
    }

    /**
     * Pairs with totalOrderNumbers declared near the top; like the other counts it round-trips the
     * exact string given to the setter.
     */
    public String getTotalOrderNumbers() {
        return totalOrderNumbers;
    }

    public void setTotalOrderNumbers(String totalOrderNumbers) {
        this.totalOrderNumbers = totalOrderNumbers;
    }
}
