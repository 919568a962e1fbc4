package com.tuya.smart.android.base;

import com.tuya.smart.android.network.TuyaApiParams;

/**
 * The app's cloud API call, see {@link TuyaApiParams}.
 */
public class ApiParams extends TuyaApiParams {

    public ApiParams(String apiName, String apiVersion) {
        super(apiName, apiVersion);
    }
}
