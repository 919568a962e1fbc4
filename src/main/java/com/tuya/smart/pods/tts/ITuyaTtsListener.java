package com.tuya.smart.pods.tts;

import com.tuya.smart.home.sdk.bean.HomeBean;

/**
 * Told by the TTS executor of changes to the devices of the current home and of a new home detail.
 */
public interface ITuyaTtsListener {
    void onDeviceAdded(String devId);

    void onDeviceRemove(String devId);

    void onDeviceListChanged();

    void onCurrentHomeChanged(HomeBean homeBean);
}
