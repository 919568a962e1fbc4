package com.tuya.smart.activator.bluescan.api.bean;

import com.tuya.smart.activator.bluescan.api.TyDeviceBlueActiveTypeEnum;
import com.tuya.smart.android.ble.api.ScanDeviceBean;
import com.tuya.smart.home.sdk.bean.LightningSearchBean;

/**
 * A device found nearby and waiting for pairing, as the pairing screens show it: its product, mac,
 * uuid, the gateway that heard it (serviceId), how it pairs, and the product's icon and name.
 */
public class TyDiscoverDeviceData {
    public String productId;
    public String mac;
    public String uuid;
    public String serviceId;
    public String deviceName;
    public String deviceIcon;
    public TyDeviceBlueActiveTypeEnum localDeviceType;
    public ScanDeviceBean scanDeviceBean;

    /** A device a gateway's lightning search found. */
    public TyDiscoverDeviceData(LightningSearchBean bean, String deviceName, String deviceIcon) {
        this.productId = bean.getPid();
        this.mac = bean.getMac();
        this.uuid = bean.getUuid();
        this.serviceId = bean.getServerId();
        this.deviceName = deviceName;
        this.deviceIcon = deviceIcon;
        this.localDeviceType = TyDeviceBlueActiveTypeEnum.LIGHTNING;
    }

    /** A BLE device a scan found; a plain BLE device unless its type names another way to pair. */
    public TyDiscoverDeviceData(ScanDeviceBean bean, String deviceName, String deviceIcon) {
        this.scanDeviceBean = bean;
        this.deviceName = deviceName;
        this.deviceIcon = deviceIcon;
        this.localDeviceType = TyDeviceBlueActiveTypeEnum.SINGLE_BLE;
        if (bean != null) {
            this.productId = bean.getProductId();
            this.mac = bean.getMac();
            this.uuid = bean.getUuid();
            for (TyDeviceBlueActiveTypeEnum type : TyDeviceBlueActiveTypeEnum.values()) {
                if (type.getType() == bean.getDeviceType()) {
                    this.localDeviceType = type;
                }
            }
        }
    }

    public String getProductId() {
        return productId;
    }

    public String getMac() {
        return mac;
    }

    public String getUuid() {
        return uuid;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public TyDeviceBlueActiveTypeEnum getLocalDeviceType() {
        return localDeviceType;
    }
}
