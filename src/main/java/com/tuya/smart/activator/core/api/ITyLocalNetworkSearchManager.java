package com.tuya.smart.activator.core.api;

import com.tuya.smart.activator.core.api.bean.SearchDeviceInfoBean;
import com.tuya.smart.activator.core.api.callback.IDataResponse;

/**
 * Searches the local network for gateways that wait for pairing.
 */
public interface ITyLocalNetworkSearchManager {
    void startSearch(IDataResponse<SearchDeviceInfoBean> response);

    void stopSearch();
}
