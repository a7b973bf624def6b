/*
 * Serializable product entry with name, model and a list of process steps.
 */
package net.nordazo.petroleum.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ScheduleChildInfo implements Serializable {
    private String productName;
    private String productModel;
    /**
     * The elements are ScheduleChildChid, which is Serializable, so the whole list serializes with
     * this object.
     */
    private ArrayList<ScheduleChildChid> sonPcProductProcess;

    public String getProductName() {
        return productName;
    }

    public String getProductModel() {
        return productModel;
    }

    public ArrayList<ScheduleChildChid> getSonPcProductProcess() {
        return sonPcProductProcess;
    }
}
