/* Stand-in for the AMap (Gaode) map SDK (com.amap.api.maps; the real SDK is native and needs the
   device): a marker on the map, with the object the app attaches to it, its picture and whether
   its info window is shown. The map that made it is told of every change. */
package com.amap.api.maps.model;

public final class Marker {

    /** Wiring between the stand-in map and its markers: the map is told when a marker changes. */
    public interface Host {
        void onMarkerChanged(Marker marker);
    }

    private final Host host;
    private final LatLng position;
    private BitmapDescriptor icon;
    private Object object;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options, Host host) {
        this.host = host;
        this.position = options.getPosition();
        this.icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        changed();
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
        changed();
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        changed();
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    private void changed() {
        if (host != null) {
            host.onMarkerChanged(this);
        }
    }
}
