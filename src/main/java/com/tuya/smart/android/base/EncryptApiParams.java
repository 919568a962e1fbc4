package com.tuya.smart.android.base;

/**
 * A cloud API call whose post data the cloud wants sealed; it goes out as {@link ApiParams} do.
 */
public class EncryptApiParams extends ApiParams {

    public EncryptApiParams(String apiName, String apiVersion) {
        super(apiName, apiVersion);
    }
}
