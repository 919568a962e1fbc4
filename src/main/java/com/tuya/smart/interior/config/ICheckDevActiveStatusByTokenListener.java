package com.tuya.smart.interior.config;

import com.tuya.smart.android.config.bean.ConfigErrorRespBean;
import com.tuya.smart.interior.device.bean.GwDevResp;

import java.util.List;

/**
 * Hears the polling of a pairing token: devices newly bound, a bound device that came online, and
 * devices newly refused. Each device is told once.
 */
public interface ICheckDevActiveStatusByTokenListener {
    void onFind(List<GwDevResp> list);

    void onDevOnline(GwDevResp gwDevResp);

    void onFindErrorList(List<ConfigErrorRespBean> list);
}
