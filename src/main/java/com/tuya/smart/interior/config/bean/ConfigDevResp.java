package com.tuya.smart.interior.config.bean;

import com.tuya.smart.android.config.bean.ConfigErrorRespBean;
import com.tuya.smart.interior.device.bean.GwDevResp;

import java.util.List;

/**
 * What the cloud knows of a pairing token: the devices bound with it and those it refused.
 */
public class ConfigDevResp {
    private List<GwDevResp> successDevices;
    private List<ConfigErrorRespBean> errorDevices;

    public List<GwDevResp> getSuccessDevices() {
        return successDevices;
    }

    public void setSuccessDevices(List<GwDevResp> successDevices) {
        this.successDevices = successDevices;
    }

    public List<ConfigErrorRespBean> getErrorDevices() {
        return errorDevices;
    }

    public void setErrorDevices(List<ConfigErrorRespBean> errorDevices) {
        this.errorDevices = errorDevices;
    }
}
