/*
 * Registers a listener for fused location updates with Google Play services. The constructor
 * passes one holder to the base class and keeps the request together with a second callback
 * holder.
 */
package com.tuya.smart.common.light;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.internal.RegisterListenerMethod;
import com.google.android.gms.internal.location.zzbd;
import com.google.android.gms.location.FusedLocationProviderClient;

public final class LocationRequestMethod extends RegisterListenerMethod {
    public final zzbd request;
    public final ListenerHolder listenerHolder;

    public LocationRequestMethod(FusedLocationProviderClient client, ListenerHolder holder, zzbd request, ListenerHolder callbackHolder){
        super(holder);
        this.request = request;
        this.listenerHolder = callbackHolder;
    }

    @Override
    public final void registerListener(Api.AnyClient client, Completer<Void> task) throws RemoteException {
        // The cast assumes the connected client is a FusedLocationClientImpl. Any other type
        // throws ClassCastException.
        FusedLocationClientImpl impl = (FusedLocationClientImpl)client;
        // Wraps the task completer so the update request can complete it.
        FusedLocationProviderClient.zza listener = new FusedLocationProviderClient.zza(task);
        impl.requestUpdates(this.request, this.listenerHolder, listener);
    }
}
