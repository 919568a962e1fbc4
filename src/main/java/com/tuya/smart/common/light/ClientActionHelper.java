package com.tuya.smart.common.light;


import com.alibaba.fastjson.JSON;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.device.ui.R;
import com.tuya.smart.homepage.view.bean.ClientDpUiBean;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What a tap on a device card of the home list does to the device.
 */
public final class ClientActionHelper {
    private static final String TAG = "ClientActionHelper";

    private ClientActionHelper() {
    }

    /**
     * Tells that pairing found a device of the home again.
     */
    public static void handleDeviceReAdded(String name) {
        BackgroundExecutor.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                ToastUtil2.showShortToast(AppContextHolder.getContext(),
                        AppContextHolder.getContext().getString(R.string.ty_device_readded, name));
            }
        });
    }

    /**
     * A quick function tapped: a switch function asks for its other state, another is sent as it
     * is.
     */
    public static void handleDpClick(ClientDpUiBean dp, boolean isAdmin) {
        Object value = dp.isBoolDp() ? !((Boolean) dp.getValue()) : dp.getValue();
        publish(dp.getDevId(), Collections.singletonMap(dp.getId(), value));
    }

    /**
     * The quick functions of a card sent together to their device, each with its value.
     */
    public static void handleDpListClick(List<ClientDpUiBean> dps, boolean isAdmin) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (ClientDpUiBean dp : dps) {
            values.put(dp.getId(), dp.getValue());
        }
        if (!dps.isEmpty()) {
            publish(dps.get(0).getDevId(), values);
        }
    }

    /**
     * Asks the device for the other state of its switch. The list shows the new state when the
     * device reports it.
     */
    public static void handleItemSwitch(HomeItemUIBean item, boolean isAdmin) {
        if (item.isGroup() || item.getSwitchDpId() == null) {
            return;
        }
        publish(item.getId(), Collections.singletonMap(item.getSwitchDpId(), item.getSwitchStatus() != 1));
    }

    private static void publish(String devId, Map<String, ?> values) {
        final ITuyaDevice device = TuyaHomeSdk.newDeviceInstance(devId);
        String dps = JSON.toJSONString(values);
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
