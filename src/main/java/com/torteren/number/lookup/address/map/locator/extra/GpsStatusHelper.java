/*
 * Wraps the location service. The constructor and checkGpsStatus() store the GPS provider state in
 * status, while isGpsEnabled() reads it fresh without storing it. requestLocationUpdate()
 * registers this object for one GPS fix, which onLocationChanged only logs.
 */
package com.torteren.number.lookup.address.map.locator.extra;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

/**
 * Reads the GPS provider state from LocationManager and asks it for a fresh fix, so the maps app
 * opened next finds a current location.
 */
public class GpsStatusHelper implements LocationListener {
    private LocationManager locationManager;
    /**
     * GPS provider state at construction or at the last checkGpsStatus().
     */
    public boolean status;

    public GpsStatusHelper(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        checkGpsStatus();
    }

    /**
     * Reads the GPS provider state now.
     */
    public boolean isGpsEnabled() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public boolean checkGpsStatus() {
        // status changes only here, so it can lag behind isGpsEnabled() if GPS is toggled later.
        status = isGpsEnabled();
        return status;
    }

    /**
     * Asks the GPS provider for one update. Without the location permission nothing is asked.
     */
    public void requestLocationUpdate() {
        try {
            // Callbacks run on the main looper, whatever thread calls this. Without the permission
            // the call throws SecurityException, which is printed.
            locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, this, Looper.getMainLooper());
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // The fix is logged and not kept.
        Log.e("GPS", "Location: " + location.getLatitude() + "," + location.getLongitude());
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
