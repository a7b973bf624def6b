/*
 * Describes one dispatch as Serializable mutable properties, with product entries in son and
 * tracking entries in sonTrack. Setters store the given values and list references directly, and
 * no method checks status against statusName or sendNums against the products.
 */
package net.nordazo.petroleum.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Default Java serialization writes every field, including both lists, so their element types take
 * part whenever an instance is serialized.
 */
public class DriverInfo implements Serializable {

    /**
     * id and sendNums are primitives reading 0 and 0.0 until set; the other fields start as null.
     */
    private int id;
    private String sendId;
    private String saleNo;
    private String status;
    private String statusName;
    private String sendName;
    private double sendNums;
    private String wagonNo;
    /**
     * Setters keep the caller's list, so later edits to that list are seen here.
     */
    private ArrayList<ProductInfo> son;
    private ArrayList<TrackInfo> sonTrack;

    public double getSendNums() {
        return sendNums;
    }

    public void setSendNums(double sendNums) {
        this.sendNums = sendNums;
    }

    public String getSendId() {
        return sendId;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getWagonNo() {
        return wagonNo;
    }

    public void setWagonNo(String wagonNo) {
        this.wagonNo = wagonNo;
    }

    public ArrayList<TrackInfo> getSonTrack() {
        return sonTrack;
    }

    public void setSonTrack(ArrayList<TrackInfo> sonTrack) {
        this.sonTrack = sonTrack;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSaleNo() {
        return saleNo;
    }

    public void setSaleNo(String saleNo) {
        this.saleNo = saleNo;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getSendName() {
        return sendName;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    public ArrayList<ProductInfo> getSon() {
        return son;
    }

    public void setSon(ArrayList<ProductInfo> son) {
        this.son = son;
    }
}
