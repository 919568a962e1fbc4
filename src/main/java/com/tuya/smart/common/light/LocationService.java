/*
 * Bridges an Android location provider to an ILocationManager callback. start creates and starts
 * an AndroidLocationProvider with this object as its listener. Each fix is turned into a
 * LocationBean with only latitude and longitude set, and stop stops and releases the provider. The
 * provider reference doubles as the running flag.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.tuya.smart.location.util.LocationChangedListener;
import com.tuyasmart.listener.ILocation;
import com.tuyasmart.listener.ILocationManager;
import com.tuyasmart.stencil.bean.location.LocationBean;

public class LocationService implements ILocation, LocationChangedListener {
    public LocationProvider locationProvider;
    public Context context;
    public ILocationManager loadCallback;

    public LocationService(Context context, ILocationManager loadCallback) {
        this.context = context;
        this.loadCallback = loadCallback;
    }

    @Override
    public void onLocationChanged(Location loc) {
        // Fixes that arrive after stop, or after start failed, are dropped because the provider is
        // null then.
        if (locationProvider == null) {
            return;
        }
        // A fix at exactly 0,0 is skipped; a non-zero value in either coordinate is enough to
        // report it.
        if (loc.getLatitude() != 0 || loc.getLongitude() != 0) {
            String latitude = loc.getLatitude() + "," + loc.getLongitude();
            LocationBean locationBean = new LocationBean();
            // City code, city name and address are left as empty strings; only the coordinates are
            // filled.
            locationBean.setCityCode("");
            locationBean.setCityName("");
            locationBean.setAddress("");
            locationBean.setLat(loc.getLatitude());
            locationBean.setLon(loc.getLongitude());
            loadCallback.onLocationResult(locationBean);
        }

    }

    @Override
    public void start() {
        int googlePlayServicesAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        try {
            // Calling start while a provider exists does nothing, so repeated calls do not
            // register the listener twice.
            if (locationProvider == null) {
                locationProvider = new AndroidLocationProvider();
                locationProvider.init(context);
                locationProvider.prepare();
                locationProvider.setLocationChangedListener(this);
                locationProvider.startLocation();
            }
        } catch (SecurityException se) {
            String message = "fail to request location update, ignore" + se.getMessage();
            // Dropping the half-initialised provider lets a later start try again from scratch.
            locationProvider = null;
        } catch (IllegalArgumentException iae) {
            String message = "provider does not exist " + iae.getMessage();
            locationProvider = null;
        } catch (Exception e) {
            String message = "Other exception " + e.getMessage();
            locationProvider = null;
        }
    }

    @Override
    public void stop() {
        try {
            if (locationProvider != null) {
                locationProvider.stopLocation();
                locationProvider.release();
            }
            // If stopLocation or release throws, this assignment is skipped and the Throwable is
            // swallowed, so the reference stays set.
            locationProvider = null;
        } catch (Throwable throwable) {
            throwable.toString();
        }
    }
}
