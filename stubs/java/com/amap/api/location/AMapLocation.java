/* Stand-in for the AMap (Gaode) location SDK (com.amap.api.location; the real SDK is native and
   needs the device): one fix from Android's LocationManager, with its address when the client's
   option asks for it ("" when none is known) and error code 0. */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private int errorCode = 0;
    private String address = "";

    public AMapLocation(Location location) {
        super(location);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getAddress() {
        return address;
    }

    void setAddress(String address) {
        this.address = address == null ? "" : address;
    }
}
