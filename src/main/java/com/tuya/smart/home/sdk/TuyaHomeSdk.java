/*
 * A static entry point to the home SDK. The user session, home manager, cached home data and MQTT
 * channel getters return whatever their getInstance calls give, while newHomeInstance and
 * newDeviceInstance build a fresh object for one id on every call. The BLE manager is looked up
 * through the plugin registry on each call. A process-wide flag records whether background BLE
 * connections were enabled.
 */
package com.tuya.smart.home.sdk;

import com.tuya.sdk.core.PluginManager;
import com.tuya.sdk.device.presenter.TuyaDevice;
import com.tuya.sdk.home.cache.TuyaHomeDataManager;
import com.tuya.sdk.home.presenter.TuyaHome;
import com.tuya.sdk.home.presenter.TuyaHomeManager;
import com.tuya.sdk.user.TuyaSmartUserCoreManager;
import com.tuya.smart.android.ble.ITuyaBleManager;
import com.tuya.smart.android.mqtt.ITuyaMqttChannel;
import com.tuya.smart.android.mqtt.TuyaMqttChannel;
import com.tuya.smart.home.sdk.api.ITuyaHome;
import com.tuya.smart.home.sdk.api.ITuyaHomeDataManager;
import com.tuya.smart.home.sdk.api.ITuyaHomeManager;
import com.tuya.smart.interior.api.ITuyaBlePlugin;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.ITuyaUser;

/**
 * The home SDK's entry: the user session, the homes, their cached data, devices and the MQTT channel.
 */
public class TuyaHomeSdk {
    /**
     * volatile makes a write from enableBackgroundConnect visible to threads that read
     * isBackgroundConnect. The flag starts false, and nothing here sets it back.
     */
    private static volatile boolean backgroundConnect;

    public static ITuyaUser getUserInstance() {
        return TuyaSmartUserCoreManager.getInstance();
    }

    public static ITuyaHomeManager getHomeManagerInstance() {
        return TuyaHomeManager.getInstance();
    }

    public static ITuyaHomeDataManager getDataInstance() {
        return TuyaHomeDataManager.getInstance();
    }

    /**
     * Each call builds a new TuyaHome, so two calls with the same id give two separate objects;
     * listeners registered on one are not on the other.
     */
    public static ITuyaHome newHomeInstance(long homeId) {
        return new TuyaHome(homeId);
    }

    public static ITuyaDevice newDeviceInstance(String devId) {
        return new TuyaDevice(devId);
    }

    public static ITuyaMqttChannel getMqttChannelInstance() {
        return TuyaMqttChannel.getInstance();
    }

    public static ITuyaBleManager getBleManager() {
        return PluginManager.service(ITuyaBlePlugin.class).getTuyaBleManager();
    }

    /**
     * Keeps the BLE links of the app's devices while it is in the background: the BLE-disconnect
     * job then leaves them.
     */
    public static void enableBackgroundConnect() {
        backgroundConnect = true;
    }

    public static boolean isBackgroundConnect() {
        return backgroundConnect;
    }
}
