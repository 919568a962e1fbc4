package com.tuya.smart.sdk;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.tuya.smart.common.light.ServiceLocator;

import de.greenrobot.event.EventBus;

/**
 * The SDK's application and its event bus (subscribers' onEvent and onEventMainThread methods).
 */
public class TuyaBaseSdk {

    public static Application getApplication() {
        return ServiceLocator.getApplication();
    }

    public static EventBus getEventBus() {
        return EventBus.getDefault();
    }

    /** The phone's last known latitude, or null when unknown. */
    public static String getLatitude() {
        Location location = lastLocation();
        return location == null ? null : String.valueOf(location.getLatitude());
    }

    /** The phone's last known longitude, or null when unknown. */
    public static String getLongitude() {
        Location location = lastLocation();
        return location == null ? null : String.valueOf(location.getLongitude());
    }

    private static Location lastLocation() {
        LocationManager manager = (LocationManager) getApplication().getSystemService(Context.LOCATION_SERVICE);
        try {
            return manager == null ? null : manager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }
}
