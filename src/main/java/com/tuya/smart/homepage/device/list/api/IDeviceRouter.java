package com.tuya.smart.homepage.device.list.api;

import android.app.Activity;

/**
 * Where the device list sends the user: room and device management, adding a device, the home's
 * settings and sharing.
 */
public interface IDeviceRouter {
    void gotoRoomManage(Activity activity);

    void gotoHomeShare(Activity activity, long devId);

    void gotoDeviceManagement(Activity activity, long homeId, String devId, Long groupId);

    void gotoFriend(Activity activity, long homeId);

    void gotoAddDevice(Activity activity, long homeId);

    void gotoHomeSetting(Activity activity, long homeId);
}
