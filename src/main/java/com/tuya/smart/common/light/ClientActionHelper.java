package com.tuya.smart.common.light;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;

import java.util.Collections;

/**
 * What a tap on a device card of the home list does to the device.
 */
public final class ClientActionHelper {
    private static final String TAG = "ClientActionHelper";

    private ClientActionHelper() {
    }

    /**
     * Asks the device for the other state of its switch. The list shows the new state when the
     * device reports it.
     */
    public static void handleItemSwitch(HomeItemUIBean item, boolean isAdmin) {
        if (item.isGroup() || item.getSwitchDpId() == null) {
            return;
        }
        final ITuyaDevice device = TuyaHomeSdk.newDeviceInstance(item.getId());
        String dps = JSON.toJSONString(Collections.singletonMap(item.getSwitchDpId(), item.getSwitchStatus() != 1));
        device.publishDps(dps, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                AppLogger2.error(TAG, "switch not sent: " + code + " " + error);
                device.onDestroy();
            }

            @Override
            public void onSuccess() {
                device.onDestroy();
            }
        });
    }
}
