/* Stand-in for the AMap (Gaode) map SDK (com.amap.api.maps; the real SDK is native and needs the
   device). The map object of a MapView: it keeps the markers, lines, listeners, info window
   adapter and settings it is given, and its MapView shows them as child views (see MapView), so
   a tap on a marker's view reaches the marker click listener, a shown info window is the
   adapter's view inside the MapView, and a tap on the map reaches the map click listener. */
package com.amap.api.maps;

import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    public interface OnMarkerClickListener {
        /** Returns true when the tap is handled; otherwise the marker shows its info window. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface InfoWindowAdapter {
        /** The whole info window, or null to use getInfoContents. */
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private MyLocationStyle myLocationStyle;
    private boolean myLocationEnabled;
    /** The marker whose info window is shown; one at a time. */
    private Marker infoMarker;

    private final Marker.Host markerHost = new Marker.Host() {
        @Override
        public void onMarkerChanged(Marker marker) {
            if (marker.isInfoWindowShown()) {
                Marker old = infoMarker;
                infoMarker = marker;
                if (old != null && old != marker && old.isInfoWindowShown()) {
                    old.hideInfoWindow();
                }
                mapView.showInfoWindow(marker, makeInfoWindow(marker));
            } else if (marker == infoMarker) {
                infoMarker = null;
                mapView.showInfoWindow(null, null);
            }
            mapView.updateMarker(marker);
        }
    };

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        mapView.addPolylineView(polyline);
        return polyline;
    }

    /** Adds one marker per options, in order. The stand-in never moves its view, so the flag is unused. */
    public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
        ArrayList<Marker> added = new ArrayList<>();
        if (options == null) {
            return added;
        }
        for (MarkerOptions option : options) {
            Marker marker = new Marker(option, markerHost);
            markers.add(marker);
            mapView.addMarkerView(marker);
            added.add(marker);
        }
        return added;
    }

    /** A tap on a marker's view: the listener first; unhandled, the marker shows its info window. */
    void markerClicked(Marker marker) {
        boolean handled = markerClickListener != null && markerClickListener.onMarkerClick(marker);
        if (!handled) {
            marker.showInfoWindow();
        }
    }

    /** A tap on the map outside the markers. */
    void mapClicked(LatLng latLng) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(latLng);
        }
    }

    /** All points on the map, for the MapView to fit them into its area. */
    List<LatLng> allPoints() {
        List<LatLng> points = new ArrayList<>();
        for (Marker marker : markers) {
            if (marker.getPosition() != null) {
                points.add(marker.getPosition());
            }
        }
        for (Polyline polyline : polylines) {
            points.addAll(polyline.getPoints());
        }
        return points;
    }

    private View makeInfoWindow(Marker marker) {
        if (infoWindowAdapter == null) {
            return null;
        }
        View window = infoWindowAdapter.getInfoWindow(marker);
        if (window == null) {
            window = infoWindowAdapter.getInfoContents(marker);
        }
        return window;
    }
}
