/* Stand-in for the AMap (Gaode) location SDK (com.amap.api.location; the real SDK is native and
   needs the device). startLocation asks Android's LocationManager for updates, on the providers
   that the option's mode names and at its interval, on the main Looper, and hands each fix to the
   listener as an AMapLocation (address from android.location.Geocoder when the option asks for it
   and a Geocoder is present). A provider that is missing or not permitted is skipped.
   Background location posts the given notification under the given id; disabling it removes it. */
package com.amap.api.location;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {

    private static final String TAG = "AMapLocationClient";

    private final Context context;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    /** One listener per provider asked: a LocationManager keeps one request per listener. */
    private final List<LocationListener> providerListeners = new ArrayList<>();
    private int notificationId;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        stopLocation();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        List<String> providers = new ArrayList<>();
        if (option.locationMode != AMapLocationClientOption.AMapLocationMode.Battery_Saving) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (option.locationMode != AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        for (String provider : providers) {
            LocationListener providerListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    deliver(location);
                }
            };
            try {
                manager.requestLocationUpdates(provider, option.interval, 0f, providerListener,
                        Looper.getMainLooper());
                providerListeners.add(providerListener);
            } catch (SecurityException | IllegalArgumentException e) {
                Log.w(TAG, "no updates from " + provider + ": " + e.getMessage());
            }
        }
    }

    public void stopLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            for (LocationListener providerListener : providerListeners) {
                manager.removeUpdates(providerListener);
            }
        }
        providerListeners.clear();
    }

    public void enableBackgroundLocation(int notificationId, Notification notification) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null && notification != null) {
            manager.notify(notificationId, notification);
            this.notificationId = notificationId;
        }
    }

    public void disableBackgroundLocation(boolean removeNotification) {
        if (removeNotification && notificationId != 0) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancel(notificationId);
            }
        }
        notificationId = 0;
    }

    public void onDestroy() {
        stopLocation();
        disableBackgroundLocation(true);
        listener = null;
    }

    private void deliver(Location location) {
        if (listener == null || location == null) {
            return;
        }
        AMapLocation aMapLocation = new AMapLocation(location);
        if (option.needAddress) {
            aMapLocation.setAddress(findAddress(location));
        }
        listener.onLocationChanged(aMapLocation);
    }

    /** The address lines of the place, joined, or "" when there is no Geocoder or no answer. */
    @SuppressWarnings("deprecation")
    private String findAddress(Location location) {
        if (!Geocoder.isPresent()) {
            return "";
        }
        try {
            List<Address> addresses = new Geocoder(context).getFromLocation(
                    location.getLatitude(), location.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                return "";
            }
            Address address = addresses.get(0);
            StringBuilder text = new StringBuilder();
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                if (address.getAddressLine(i) != null) {
                    text.append(address.getAddressLine(i));
                }
            }
            return text.toString();
        } catch (Exception e) {
            Log.w(TAG, "no address: " + e.getMessage());
            return "";
        }
    }
}
