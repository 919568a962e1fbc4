package com.tuya.smart.sdk.api;

/**
 * Changes of one device: its dps (a JSON object string), removal, cloud online state, the phone's
 * network state and its info (name, room).
 */
public interface IDevListener {
    void onDpUpdate(String devId, String dpStr);

    void onRemoved(String devId);

    void onStatusChanged(String devId, boolean online);

    void onNetworkStatusChanged(String devId, boolean status);

    void onDevInfoUpdate(String devId);
}
