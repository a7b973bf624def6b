/*
 * Describes one shipped product line as Serializable mutable properties, including two quantities
 * as doubles and a list of TrackInfo entries. Values are stored and returned without checks, so
 * sendNums may differ from mustNums in either direction.
 */
package net.nordazo.petroleum.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PostChildInfo implements Serializable {

    private String productName;
    private String productModel;
    private String productNo;
    /**
     * Both quantities default to 0.0 when never set.
     */
    private double sendNums;
    private double mustNums;

    private String tarpaulinNo; // 苫布号
    private String wagonNo; // 车皮号
    /**
     * Exposed as sonTrackList through getSonTrackList and setSonTrackList, so bean-style tools see
     * that name instead of trackList.
     */
    private ArrayList<TrackInfo> trackList;

    public ArrayList<TrackInfo> getSonTrackList() {
        return trackList;
    }

    /**
     * Stores the caller's ArrayList reference, not a copy; null clears the list.
     */
    public void setSonTrackList(ArrayList<TrackInfo> trackList) {
        this.trackList = trackList;
    }

    public String getTarpaulinNo() {
        return tarpaulinNo;
    }

    public void setTarpaulinNo(String tarpaulinNo) {
        this.tarpaulinNo = tarpaulinNo;
    }

    public String getWagonNo() {
        return wagonNo;
    }

    public void setWagonNo(String wagonNo) {
        this.wagonNo = wagonNo;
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

    public String getProductNo() {
        return productNo;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public double getSendNums() {
        return sendNums;
    }

    public void setSendNums(double sendNums) {
        this.sendNums = sendNums;
    }

    public double getMustNums() {
        return mustNums;
    }

    public void setMustNums(double mustNums) {
        this.mustNums = mustNums;
    }
}
