/*
 * Holds one order-and-product row plus three summary figures as mutable properties. Quantities and
 * sums are Strings, so no number parsing happens here, while id and o_status are ints that read 0
 * until set. Accessor names follow the underscored field names, such as getSale_no and getErp_no,
 * so bean-style property names carry the underscores too.
 */
package net.nordazo.petroleum.model;

public class ManagerInfo {

    /**
     * 领导
     */
    private  int id;
    private String sale_no;// 订单号
    private String statusName;// 状态
    private String send_name;// 销售
    private String customerName;// 客户名称
    private String productName;// 产品名称
    private String productModel;// 型号
    /**
     * Kept as text; the setter stores any string, including empty or null.
     */
    private String nums;// 数量

    /**
     * A preformatted String, not a date type, so no parsing or time zone handling happens here.
     */
    private String giveTimeStr;// 交货时间
    private String erp_no;// erp号码
    /**
     * Stored apart from statusName; neither is derived from the other.
     */
    private int o_status; // 订单状态

    public String getErp_no() {
        return erp_no;
    }

    public void setErp_no(String erp_no) {
        this.erp_no = erp_no;
    }

    public String getGiveTimeStr() {
        return giveTimeStr;
    }

    public void setGiveTimeStr(String giveTimeStr) {
        this.giveTimeStr = giveTimeStr;
    }

    public int getO_status() {
        return o_status;
    }

    public void setO_status(int o_status) {
        this.o_status = o_status;
    }

    /**
     * These fields are declared after the first accessors, which changes nothing in Java; they are
     * String sums independent of nums.
     */
    private String produceProductSum;// 正在生产的订单
    private String inStockProductSum;// 成品入库
    private String sendProductSum;// 成品发出

    /**
     * A String here, unlike the int productId used by OrderUpInfo.
     */
    private String product_id ; // 产品id

    public String getProduceProductSum() {
        return produceProductSum;
    }

    public void setProduceProductSum(String produceProductSum) {
        this.produceProductSum = produceProductSum;
    }

    public String getInStockProductSum() {
        return inStockProductSum;
    }

    public void setInStockProductSum(String inStockProductSum) {
        this.inStockProductSum = inStockProductSum;
    }

    public String getSendProductSum() {
        return sendProductSum;
    }

    public void setSendProductSum(String sendProductSum) {
        this.sendProductSum = sendProductSum;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductModel() {
        return productModel;
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    public String getNums() {
        return nums;
    }

    public void setNums(String nums) {
        this.nums = nums;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSale_no() {
        return sale_no;
    }

    public void setSale_no(String sale_no) {
        this.sale_no = sale_no;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getSend_name() {
        return send_name;
    }

    public void setSend_name(String send_name) {
        this.send_name = send_name;
    }

    /**
     * Returns the stored String as is, or null until setProduct_id is called.
     */
    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }
}
