/*
 * Serializable read-only record with an int id, ten String fields for send details, times,
 * shipment and content, and a sonList of PostChildInfo entries.
 */
package net.nordazo.petroleum.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PostInfo implements Serializable {
    private int id;
    private String sendNo;
    private String statusName;
    private String sendAddress;
    private String sendTypeName;
    private String sendCname;
    private String sendTel;
    private String sendTime;
    private String arriveTime;
    private String shipment;
    private String content;
    /**
     * ArrayList is Serializable, but serializing a PostInfo with a non-empty sonList also needs
     * PostChildInfo to be Serializable, or writing throws NotSerializableException.
     */
    private ArrayList<PostChildInfo> sonList;

    public int getId() {
        return id;
    }

    public String getSendNo() {
        return sendNo;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getSendAddress() {
        return sendAddress;
    }

    public String getSendTypeName() {
        return sendTypeName;
    }

    public String getSendCname() {
        return sendCname;
    }

    public String getSendTel() {
        return sendTel;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getArriveTime() {
        return arriveTime;
    }

    public String getShipment() {
        return shipment;
    }

    public String getContent() {
        return content;
    }

    public ArrayList<PostChildInfo> getSonList() {
        return sonList;
    }
}
