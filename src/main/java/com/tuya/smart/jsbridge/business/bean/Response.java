package com.tuya.smart.jsbridge.business.bean;

/**
 * The answer handed back to a page's JS call, as JSON: whether it worked and its data.
 */
public class Response {
    private boolean success;
    private Object data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
