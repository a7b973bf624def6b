/* Stand-in for the AMap (Gaode) map SDK (com.amap.api.maps; the real SDK is native and needs the
   device): the map's controls and gestures; the stand-in map only keeps the settings. */
package com.amap.api.maps;

public final class UiSettings {

    private boolean myLocationButtonEnabled;
    private boolean tiltGesturesEnabled = true;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGesturesEnabled = enabled;
    }
}
