package com.tuya.sdk.device.presenter;

import com.tuya.sdk.home.cache.TuyaHomeDataManager;
import com.tuya.smart.interior.device.ITuyaDevListCacheManager;
import com.tuya.smart.interior.device.bean.GwDevResp;
import com.tuya.smart.sdk.api.ITuyaDeviceListManager;
import com.tuya.smart.sdk.bean.DeviceBean;

/**
 * The devices the SDK holds, for its device parts.
 */
public class TuyaSmartDevice implements ITuyaDeviceListManager, ITuyaDevListCacheManager {
    private static final TuyaSmartDevice INSTANCE = new TuyaSmartDevice();

    public static TuyaSmartDevice getInstance() {
        return INSTANCE;
    }

    @Override
    public DeviceBean getDev(String devId) {
        return TuyaHomeDataManager.getInstance().getDeviceBean(devId);
    }

    /**
     * A device the cloud lists as bound by a pairing token, kept until its full record is read.
     */
    @Override
    public DeviceBean gwToDeviceBean(GwDevResp gwDevResp) {
        DeviceBean device = new DeviceBean();
        device.setDevId(gwDevResp.getId());
        device.setUuid(gwDevResp.getUuid());
        device.setName(gwDevResp.getName());
        device.setProductId(gwDevResp.getProductId());
        device.setIconUrl(gwDevResp.getIconUrl());
        device.setIsOnline(gwDevResp.isOnline);
        TuyaHomeDataManager.getInstance().putDevice(device);
        return device;
    }

    /**
     * The products read in this run stay in the SDK's cache; nothing else is kept on the device.
     */
    @Override
    public void getAllProductRefListFromLocal() {
    }

    @Override
    public void getAllStandardProductConfigsFromLocal() {
    }
}
