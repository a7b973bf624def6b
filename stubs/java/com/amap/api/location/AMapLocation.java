/* Stand-in for the AMap (Gaode) location SDK (com.amap.api.location; the real SDK is native and
   needs the device): one fix from Android's LocationManager, with its address when the client's
   option asks for it ("" when none is known) and error code 0 (set otherwise, as the SDK does
   for a failed fix). */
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

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getAddress() {
        return address;
    }

    void setAddress(String address) {
        this.address = address == null ? "" : address;
    }
}
