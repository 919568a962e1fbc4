package com.tuya.smart.android.user.bean;

/**
 * The app's common configuration: help, agreement and FAQ links and the pairing guide pages.
 */
public class CommonConfigBean {
    public String privacy;
    public String service_url;
    public String faq;
    public String router_help;
    public String method_url;
    public String wifi_device_url;
    public String search_failure_url;

    public String getPrivacy() {
        return privacy;
    }

    public String getService_url() {
        return service_url;
    }

    public String getFaq() {
        return faq;
    }
}
