/*
 * Holds a serializable track point whose latitude and longitude are kept as text rather than
 * numbers, plus a time text and an address, with getters only.
 */
package net.nordazo.petroleum.model;

import java.io.Serializable;

public class TrackInfo implements Serializable {
    private String latitude;
    private String longitude;
    private String addTime;
    private String address;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getAddress() {
        return address;
    }
}
