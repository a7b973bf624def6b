/*
 * Holds a product id, a give time and a quantity; the constructor fills all three, setters can
 * change them later, and nothing validates the values.
 */
package net.nordazo.petroleum.model;

public class OrderUpInfo {

    private int productId;
    private String giveTime;
    private double nums;

    /**
     * As the only declared constructor, it removes Java's default no-argument one.
     */
    public OrderUpInfo(int productId, String giveTime, double nums) {
        this.productId = productId;
        this.giveTime = giveTime;
        this.nums = nums;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getGiveTime() {
        return giveTime;
    }

    public void setGiveTime(String giveTime) {
        this.giveTime = giveTime;
    }

    public double getNums() {
        return nums;
    }

    public void setNums(double nums) {
        this.nums = nums;
    }

}
