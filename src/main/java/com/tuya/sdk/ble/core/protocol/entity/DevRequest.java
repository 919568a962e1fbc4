package com.tuya.sdk.ble.core.protocol.entity;

/**
 * A request a device sends to the app (time, net status, weather, IoT data), answered under its sn.
 */
public class DevRequest {
    private final int req_sn;
    private final int dr_code;
    private Object input;
    private Object requestParams;

    public DevRequest(int req_sn, int dr_code) {
        this.req_sn = req_sn;
        this.dr_code = dr_code;
    }

    public int getReq_sn() {
        return req_sn;
    }

    public int getDr_code() {
        return dr_code;
    }

    public Object getInput() {
        return input;
    }

    public void setInput(Object input) {
        this.input = input;
    }

    public Object getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(Object requestParams) {
        this.requestParams = requestParams;
    }
}
