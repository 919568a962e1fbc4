package com.tuya.smart.activator.core.api;

import com.tuya.smart.activator.core.api.bean.SearchDeviceInfoBean;
import com.tuya.smart.activator.core.api.callback.IDataResponse;

import java.util.List;

/**
 * Lightning search: the given gateways look for devices that wait for pairing.
 */
public interface ITyLightningSearchManager {
    void startSearch(List<String> devList, long timeout, long interval, IDataResponse<SearchDeviceInfoBean> response);

    void stopSearch();
}
