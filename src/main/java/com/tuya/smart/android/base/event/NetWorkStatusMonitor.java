package com.tuya.smart.android.base.event;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;

import com.tuya.smart.sdk.TuyaBaseSdk;

/**
 * Posts a {@link NetWorkStatusEventModel} on the SDK's event bus each time a network that
 * reaches the internet comes or goes. Started once with the app.
 */
public class NetWorkStatusMonitor extends ConnectivityManager.NetworkCallback {

    public static void start(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        manager.registerNetworkCallback(new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(), new NetWorkStatusMonitor());
    }

    @Override
    public void onAvailable(Network network) {
        post(true);
    }

    @Override
    public void onLost(Network network) {
        post(false);
    }

    /**
     * On the main looper, as subscribers change views.
     */
    private static void post(boolean available) {
        new Handler(Looper.getMainLooper()).post(() -> TuyaBaseSdk.getEventBus().post(new NetWorkStatusEventModel(available)));
    }
}
