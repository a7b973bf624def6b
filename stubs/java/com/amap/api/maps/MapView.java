/* Stand-in for the AMap (Gaode) map SDK (com.amap.api.maps; the real SDK is native and needs the
   device). A FrameLayout with no map tiles: it fits every point of its AMap into its area and
   shows the AMap's content as child views, in this order: one view per line (tag = its Polyline),
   one ImageView per marker with the marker's picture (tag = its Marker; a click on it is a tap on
   the marker), then the shown info window, the view made by the AMap's InfoWindowAdapter, placed
   above its marker. A click on the MapView itself is a tap on the map. The lifecycle calls have
   nothing to do. */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

import java.util.List;

public class MapView extends FrameLayout {

    private final AMap map;
    private int lineCount;
    private int markerCount;
    private Marker infoMarker;
    private View infoWindow;
    private float lastTouchX = -1;
    private float lastTouchY = -1;

    /** The area the points are fitted into, worked out at each layout. */
    private double minLat, maxLat, minLng, maxLng;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new AMap(this);
        setClickable(true);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
    }

    void addPolylineView(Polyline polyline) {
        LineView view = new LineView(getContext(), polyline);
        view.setTag(polyline);
        addView(view, lineCount, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        lineCount++;
    }

    void addMarkerView(final Marker marker) {
        ImageView view = new ImageView(getContext());
        int min = (int) (24 * getResources().getDisplayMetrics().density);
        view.setMinimumWidth(min);
        view.setMinimumHeight(min);
        view.setTag(marker);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.markerClicked(marker);
            }
        });
        if (marker.getIcon() != null) {
            view.setImageResource(marker.getIcon().getResId());
        }
        addView(view, lineCount + markerCount,
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        markerCount++;
    }

    /** Shows the marker's current picture. */
    void updateMarker(Marker marker) {
        View view = findMarkerView(marker);
        if (view instanceof ImageView) {
            if (marker.getIcon() != null) {
                ((ImageView) view).setImageResource(marker.getIcon().getResId());
            } else {
                ((ImageView) view).setImageDrawable(null);
            }
        }
    }

    /** Replaces the shown info window; a null marker or view shows none. */
    void showInfoWindow(Marker marker, View window) {
        if (infoWindow != null) {
            removeView(infoWindow);
        }
        infoMarker = marker;
        infoWindow = marker == null ? null : window;
        if (infoWindow != null) {
            if (infoWindow.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) infoWindow.getParent()).removeView(infoWindow);
            }
            addView(infoWindow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private View findMarkerView(Marker marker) {
        for (int i = lineCount; i < lineCount + markerCount; i++) {
            View child = getChildAt(i);
            if (child.getTag() == marker) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        fitPoints();
        for (int i = lineCount; i < lineCount + markerCount; i++) {
            View child = getChildAt(i);
            Marker marker = (Marker) child.getTag();
            if (marker.getPosition() == null) {
                continue;
            }
            // The marker's picture stands with its bottom centre on the point.
            int x = (int) toPixelX(marker.getPosition().longitude);
            int y = (int) toPixelY(marker.getPosition().latitude);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            child.layout(x - w / 2, y - h, x - w / 2 + w, y);
            if (marker == infoMarker && infoWindow != null) {
                int iw = infoWindow.getMeasuredWidth();
                int ih = infoWindow.getMeasuredHeight();
                infoWindow.layout(x - iw / 2, y - h - ih, x - iw / 2 + iw, y - h);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        lastTouchX = event.getX();
        lastTouchY = event.getY();
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        float x = lastTouchX >= 0 ? lastTouchX : getWidth() / 2f;
        float y = lastTouchY >= 0 ? lastTouchY : getHeight() / 2f;
        lastTouchX = -1;
        lastTouchY = -1;
        map.mapClicked(toLatLng(x, y));
        return true;
    }

    /** Fits every point of the map into the view with a margin; one point, or none, is centred. */
    private void fitPoints() {
        List<LatLng> points = map.allPoints();
        if (points.isEmpty()) {
            minLat = maxLat = 0;
            minLng = maxLng = 0;
        } else {
            minLat = maxLat = points.get(0).latitude;
            minLng = maxLng = points.get(0).longitude;
            for (LatLng p : points) {
                minLat = Math.min(minLat, p.latitude);
                maxLat = Math.max(maxLat, p.latitude);
                minLng = Math.min(minLng, p.longitude);
                maxLng = Math.max(maxLng, p.longitude);
            }
        }
        double latSpan = Math.max(maxLat - minLat, 0.001);
        double lngSpan = Math.max(maxLng - minLng, 0.001);
        double latMid = (minLat + maxLat) / 2;
        double lngMid = (minLng + maxLng) / 2;
        minLat = latMid - latSpan * 0.6;
        maxLat = latMid + latSpan * 0.6;
        minLng = lngMid - lngSpan * 0.6;
        maxLng = lngMid + lngSpan * 0.6;
    }

    private float toPixelX(double longitude) {
        return (float) ((longitude - minLng) / (maxLng - minLng) * getWidth());
    }

    private float toPixelY(double latitude) {
        return (float) ((maxLat - latitude) / (maxLat - minLat) * getHeight());
    }

    private LatLng toLatLng(float x, float y) {
        if (maxLng <= minLng || maxLat <= minLat) {
            fitPoints();
        }
        double lng = minLng + x / Math.max(getWidth(), 1) * (maxLng - minLng);
        double lat = maxLat - y / Math.max(getHeight(), 1) * (maxLat - minLat);
        return new LatLng(lat, lng);
    }

    /** Draws one line through its points. */
    private class LineView extends View {

        private final Polyline polyline;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        LineView(Context context, Polyline polyline) {
            super(context);
            this.polyline = polyline;
            paint.setStyle(Paint.Style.STROKE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            List<LatLng> points = polyline.getPoints();
            paint.setColor(polyline.getColor());
            paint.setStrokeWidth(polyline.getWidth());
            paint.setPathEffect(polyline.isDottedLine()
                    ? new DashPathEffect(new float[]{polyline.getWidth() * 2, polyline.getWidth()}, 0) : null);
            for (int i = 1; i < points.size(); i++) {
                LatLng a = points.get(i - 1);
                LatLng b = points.get(i);
                canvas.drawLine(toPixelX(a.longitude), toPixelY(a.latitude),
                        toPixelX(b.longitude), toPixelY(b.latitude), paint);
            }
        }
    }
}
