package com.ralbevex.onboard.modules;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

/**
 * Gets one GPS fix. turnGPSOn is called on the UI thread and the listener is called there too:
 * onGPSStart, then onGPSDetected with the fix; or only onGPSError when location is off or not
 * permitted.
 */
public class GpsUtils {
    private Activity activity;
    private LocationManager locationManager;
    private onGpsListener onGpsListener;

    public GpsUtils(Activity activity) {
        this.activity = activity;
        this.locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setOnGpsListener(onGpsListener onGpsListener) {
        this.onGpsListener = onGpsListener;
    }

    /**
     * Uses the last known fix when there is one, or else waits for the first update.
     */
    @SuppressLint("MissingPermission")
    public void turnGPSOn() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            onGpsListener.onGPSError("Location is not permitted. Please give this app permission to use the location.");
            return;
        }
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            onGpsListener.onGPSError("Location is off. Please turn on the device's location.");
            return;
        }

        onGpsListener.onGPSStart();
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location != null) {
            onGpsListener.onGPSDetected(location);
            return;
        }
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                locationManager.removeUpdates(this);
                onGpsListener.onGPSDetected(location);
            }

            // The three below are abstract before API 30, so they must be written out.
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        }, Looper.getMainLooper());
    }

    public interface onGpsListener {
        void onGPSStart();

        void onGPSDetected(Location location);

        void onGPSError(String message);
    }
}
