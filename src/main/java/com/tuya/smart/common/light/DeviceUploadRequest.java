/*
 * Describes one HTTP request. The body bytes and header map given to the constructor are returned
 * from the getters, the URL is a fixed constant, and getQueryParams returns null.
 */
package com.tuya.smart.common.light;

import java.util.Map;

public final class DeviceUploadRequest extends BaseHttpRequest {
    public byte[] body;
    public Map<String, String> headers;

    @Override
    public final Map<String, String> getHeaders() {
        return this.headers;
    }

    @Override
    public final byte[] getBody() {
        return this.body;
    }

    @Override
    public final String getUrl() {
        return "https://adiu.amap.com/ws/device/adius";
    }

    @Override
    public final Map<String, String> getQueryParams() {
        return null;
    }

    public DeviceUploadRequest(byte[] bArr, Map<String, String> map) {
        this.body = bArr;
        this.headers = map;
    }
}
