package com.tuya.smart.sdk.api;

/**
 * Control of one device: publishing dps, renaming, and listening to its changes.
 */
public interface ITuyaDevice {
    void registerDevListener(IDevListener listener);

    void unRegisterDevListener();

    void publishDps(String dps, IResultCallback callback);

    void renameDevice(String name, IResultCallback callback);

    void onDestroy();
}
