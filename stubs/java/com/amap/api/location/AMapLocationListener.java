/* Stand-in for the AMap (Gaode) location SDK (com.amap.api.location; the real SDK is native and
   needs the device): told of each location fix. */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
