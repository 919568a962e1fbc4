/*
 * Packages a location-settings check as a Google API call: doExecute sends the stored request to
 * the location client with this call passed along, and createFailedResult wraps a failure status
 * in a LocationSettingsResult.
 */
package com.tuya.smart.common.light;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;

public final class LocationSettingsApiCall extends LocationApiBase.ApiMethod {
    public final LocationSettingsRequest request;
    public final String tag = null;

    public LocationSettingsApiCall(SettingsApiHandler settingsApi, GoogleApiClient googleApiClient, LocationSettingsRequest locationSettingsRequest, String str) {
        super(googleApiClient);
        this.request = locationSettingsRequest;
    }

    @Override
    public final Result createFailedResult(Status status) {
        return new LocationSettingsResult(status);
    }

    @Override
    public final void doExecute(Api.AnyClient anyClient) throws RemoteException {
        ((LocationClientImpl) anyClient).checkLocationSettings(this.request, this, this.tag);
    }
}
