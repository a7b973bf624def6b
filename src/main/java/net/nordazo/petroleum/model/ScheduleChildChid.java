/*
 * Serializable step record with workShop, processName, start and end times and a list of video
 * paths.
 */
package net.nordazo.petroleum.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ScheduleChildChid implements Serializable {
    private String workShop;
    private String processName;
    private String timeStart;
    private String timeEnd;
    /**
     * ArrayList and String are both Serializable, so this object serializes in full along with its
     * vidoPath list.
     */
    private ArrayList<String> vidoPath;

    public String getWorkShop() {
        return workShop;
    }

    public String getProcessName() {
        return processName;
    }

    public String getTimeStart() {
        return timeStart;
    }

    public String getTimeEnd() {
        return timeEnd;
    }

    public ArrayList<String> getVidoPath() {
        return vidoPath;
    }
}
