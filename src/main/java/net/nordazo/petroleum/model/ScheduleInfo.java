/*
 * Serializable root of a tree: a batchName over ScheduleChildInfo products, each of which holds
 * ScheduleChildChid steps, so the whole tree serializes together.
 */
package net.nordazo.petroleum.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ScheduleInfo implements Serializable {
    private String batchName;
    private ArrayList<ScheduleChildInfo> sonPcProduct;

    public String getBatchName() {
        return batchName;
    }

    public ArrayList<ScheduleChildInfo> getSonPcProduct() {
        return sonPcProduct;
    }
}
