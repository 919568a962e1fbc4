/*
 * Static accessors that hand out SDK objects. The user, home manager, member and data accessors
 * return shared getInstance objects, while each new* call builds a fresh object for the id it is
 * given. getMemberInstance returns the same TuyaHomeManager instance as getHomeManagerInstance,
 * seen through its member interface. The plain, sig-mesh and blue-mesh group factories all build
 * the same LightTuyaGroup class.
 */
package com.tuya.smart.light.home.sdk;

import com.tuya.sdk.device.presenter.TuyaDevice;
import com.tuya.sdk.group.LightTuyaGroup;
import com.tuya.sdk.group.TuyaBlueMesh;
import com.tuya.sdk.home.cache.TuyaHomeDataManager;
import com.tuya.sdk.home.presenter.TuyaHome;
import com.tuya.sdk.home.presenter.TuyaHomeManager;
import com.tuya.sdk.user.TuyaSmartUserCoreManager;
import com.tuya.smart.android.blemesh.api.ITuyaBlueMeshDevice;
import com.tuya.smart.android.mqtt.TuyaMqttChannel;
import com.tuya.smart.home.sdk.api.ILightTuyaHome;
import com.tuya.smart.home.sdk.api.ITuyaHomeDataManager;
import com.tuya.smart.home.sdk.api.ITuyaHomeManager;
import com.tuya.smart.home.sdk.api.ITuyaHomeMember;
import com.tuya.smart.sdk.api.ILightTuyaGroup;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.ITuyaUser;

/**
 * The lighting app's entry to the same SDK: homes, members, cached data, devices and room changes.
 */
public class TuyaLightSdk {

    public static ITuyaUser getUserInstance() {
        return TuyaSmartUserCoreManager.getInstance();
    }

    public static ITuyaHomeManager getHomeManagerInstance() {
        return TuyaHomeManager.getInstance();
    }

    public static ITuyaHomeMember getMemberInstance() {
        return TuyaHomeManager.getInstance();
    }

    public static ITuyaHomeDataManager getDataInstance() {
        return TuyaHomeDataManager.getInstance();
    }

    public static ILightTuyaHome newHomeInstance(long homeId) {
        return new TuyaHome(homeId);
    }

    public static ITuyaDevice newDeviceInstance(String devId) {
        return new TuyaDevice(devId);
    }

    public static ILightTuyaGroup newGroupInstance(long groupId) {
        return new LightTuyaGroup(groupId);
    }

    /**
     * A standard mesh group: made, renamed and dismissed in the cloud like any group.
     */
    public static ILightTuyaGroup newSigMeshGroupInstance(long groupId) {
        return new LightTuyaGroup(groupId);
    }

    public static ILightTuyaGroup newBlueMeshGroupInstance(long groupId) {
        return new LightTuyaGroup(groupId);
    }

    /**
     * Keyed by a mesh id, not a device id; each call builds a new TuyaBlueMesh.
     */
    public static ITuyaBlueMeshDevice newBlueMeshDeviceInstance(String meshId) {
        return new TuyaBlueMesh(meshId);
    }

    /**
     * The shared MQTT channel, the same object on every call.
     */
    public static TuyaMqttChannel getMqttRoomChangeInstance() {
        return TuyaMqttChannel.getInstance();
    }
}
