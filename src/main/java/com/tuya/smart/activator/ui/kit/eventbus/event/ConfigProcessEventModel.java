/*
 * Holds the outcome of one device configuration attempt: a SUCCESS or FAIL status, a message, the
 * device id, uuid and token, and an activation-limit bean, all set in the constructor. The device
 * bean and scan-config bean are not constructor arguments and stay null until their setters are
 * called.
 */
package com.tuya.smart.activator.ui.kit.eventbus.event;

import com.tuya.smart.activator.core.api.bean.TyDeviceActiveLimitBean;
import com.tuya.smart.activator.ui.kit.bean.DeviceScanConfigBean;
import com.tuya.smart.sdk.bean.DeviceBean;

public class ConfigProcessEventModel {

    /**
     * Each constant carries an int code, 1 for SUCCESS and 2 for FAIL, readable through getStatus
     * or the public field.
     */
    public enum CONFIG_STATUS {

        SUCCESS(1),
        FAIL(2);
        public int status;

        CONFIG_STATUS(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

    }

    public CONFIG_STATUS configStatus;
    public String msg;
    public String uuid;
    public DeviceBean deviceBean;
    public TyDeviceActiveLimitBean activeLimitBean;
    public String devId;
    public String token;
    public DeviceScanConfigBean scanConfigBean;

    public ConfigProcessEventModel(String devId, String uuid, String token, CONFIG_STATUS configStatus, String msg, String msg1, TyDeviceActiveLimitBean activeLimitBean) {
        this.configStatus = configStatus;
        this.msg = msg1;
        this.activeLimitBean = activeLimitBean;
        this.uuid = uuid;
        this.devId = devId;
        this.token = token;
    }

    public void setDeviceBean(DeviceBean deviceBean) {
        this.deviceBean = deviceBean;
    }

    public DeviceBean getDeviceBean() {
        return deviceBean;
    }

    public DeviceScanConfigBean getScanConfigBean() {
        return scanConfigBean;
    }

    public String getDevId() {
        return devId;
    }

    public TyDeviceActiveLimitBean getActiveLimitBean() {
        return activeLimitBean;
    }

    public String getToken() {
        return token;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * The text covers only the status, message, uuid and device id. The token and the attached
     * beans are left out, and the labels carry an m prefix that the field names lack.
     */
    @Override
    public String toString() {
        return "ConfigProcessEventModel{" +
                "mConfigStatus=" + configStatus +
                ", mMsg='" + msg + '\'' +
                ", mUUID='" + uuid + '\'' +
                ", mDevId='" + devId + '\'' +
                '}';
    }

    public void setScanConfigBean(DeviceScanConfigBean scanConfigBean) {
        this.scanConfigBean = scanConfigBean;
    }

    public CONFIG_STATUS getConfigStatus() {
        return configStatus;
    }


}
