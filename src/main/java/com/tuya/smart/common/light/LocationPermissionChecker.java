/*
 * Reports whether location can be used: the GPS provider must be on, and the location permissions
 * required by the running Android version must be granted.
 */
package com.tuya.smart.common.light;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class LocationPermissionChecker {

    public static boolean isLocationPermissionGranted(Context context) {
        // Before Android M, permissions are granted at install time, so the check passes without
        // looking at GPS.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean enableGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // Each flag is chained to the one before it. With GPS off, no permission is queried
            // and the result is false; background location is required only from Android Q on.
            boolean hasAccessFineLocationPermission = enableGPS && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            boolean hasAccessCoarseLocationPermission = hasAccessFineLocationPermission && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            boolean hasBackgroundLocationPermission;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                hasBackgroundLocationPermission = true;
            } else {
                hasBackgroundLocationPermission = hasAccessCoarseLocationPermission && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
            }

            return enableGPS && hasAccessFineLocationPermission && hasAccessCoarseLocationPermission && hasBackgroundLocationPermission;
        }
    }
}
