/*
 * Plain holder for one row of the search screen, with every field starting at its Java default.
 * Only the first seven fields have setters. deviceBean holds the device once it is bound, and
 * errorRespBean holds the cloud's refusal, so a row normally carries one outcome or neither.
 */
package com.tuya.smart.activator.ui.kit.bean;

import com.tuya.smart.activator.core.api.bean.TyDeviceActiveLimitBean;
import com.tuya.smart.sdk.bean.DeviceBean;

/**
 * A device on the search screen: how it was found or paired (deviceType: 1 Wi-Fi, 8 sub-device,
 * 9 limited, ...), what to show (id, name, icon), its BLE record (uuid, address, product, flag,
 * realDeviceType, plug-and-play) and the outcome (the bound device, or the refusal).
 */
public class DeviceScanConfigBean {
    /**
     * An unset type reads 0.
     */
    private int deviceType;
    private String deviceConfigId;
    private String deviceConfigName;
    private String deviceConfigIcon;
    private String token;
    private DeviceBean deviceBean;
    /**
     * A TyDeviceActiveLimitBean; its mode may be null when it came from a token poll.
     */
    private TyDeviceActiveLimitBean errorRespBean;
    /**
     * These six fields have only getters in this class, so a bean built through its setters leaves
     * them null, 0 or false.
     */
    private String uuid;
    private String address;
    private String productId;
    private int flag;
    private int realDeviceType;
    private boolean supportPlugPlay;

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceConfigId() {
        return deviceConfigId;
    }

    public void setDeviceConfigId(String deviceConfigId) {
        this.deviceConfigId = deviceConfigId;
    }

    public String getDeviceConfigName() {
        return deviceConfigName;
    }

    public void setDeviceConfigName(String deviceConfigName) {
        this.deviceConfigName = deviceConfigName;
    }

    public String getDeviceConfigIcon() {
        return deviceConfigIcon;
    }

    public void setDeviceConfigIcon(String deviceConfigIcon) {
        this.deviceConfigIcon = deviceConfigIcon;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public DeviceBean getDeviceBean() {
        return deviceBean;
    }

    public void setDeviceBean(DeviceBean deviceBean) {
        this.deviceBean = deviceBean;
    }

    public TyDeviceActiveLimitBean getErrorRespBean() {
        return errorRespBean;
    }

    public void setErrorRespBean(TyDeviceActiveLimitBean errorRespBean) {
        this.errorRespBean = errorRespBean;
    }

    public String getUuid() {
        return uuid;
    }

    public String getAddress() {
        return address;
    }

    public String getProductId() {
        return productId;
    }

    public int getFlag() {
        return flag;
    }

    public int getRealDeviceType() {
        return realDeviceType;
    }

    public boolean isSupportPlugPlay() {
        return supportPlugPlay;
    }
}
