/*
 * A mutable holder with no checks. Each field is null, or 0 for timeout, until its setter runs.
 * Two accessor pairs differ in name: setMode fills getActiveMode, and setScanDevice fills
 * getScanDeviceBean. The lists and the context are kept as the very objects given, so later
 * changes to a list show through its getter.
 */
package com.tuya.smart.common.light;

import android.content.Context;

import com.tuya.smart.activator.core.api.constant.TyDeviceActiveModeEnum;
import com.tuya.smart.activator.core.api.listener.ITyDeviceActiveListener;
import com.tuya.smart.android.ble.api.ScanDeviceBean;
import com.tuya.smart.android.blemesh.bean.SearchDeviceBean;
import com.tuya.smart.android.hardware.bean.HgwBean;

import java.util.List;

/**
 * What one activation needs: the mode, the pairing token, the Wi-Fi, the devices (uuid, scan
 * record, ids, gateway) and the listener that hears the result. Filled with the setters, read by
 * the mode's activator.
 */
public class ActivationRequest {
    /**
     * Read back through getActiveMode, not a getter named after the field.
     */
    private TyDeviceActiveModeEnum mode;
    private String token;
    private String ssid;
    private String password;
    private String uuid;
    /**
     * The caller's list itself, not a copy.
     */
    private List<String> devIds;
    private String gatewayId;
    private HgwBean hgwBean;
    private ScanDeviceBean scanDeviceBean;
    private List<SearchDeviceBean> searchDeviceBeans;
    /**
     * Stays 0 until setTimeout is called.
     */
    private long timeout;
    private Context context;
    /**
     * Hears the activation result.
     */
    private ITyDeviceActiveListener listener;

    /**
     * Pairs with setMode despite the different name.
     */
    public TyDeviceActiveModeEnum getActiveMode() {
        return mode;
    }

    public void setMode(TyDeviceActiveModeEnum mode) {
        this.mode = mode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public List<String> getDevIds() {
        return devIds;
    }

    public void setDevIds(List<String> devIds) {
        this.devIds = devIds;
    }

    public String getGatewayId() {
        return gatewayId;
    }

    public void setGatewayId(String gatewayId) {
        this.gatewayId = gatewayId;
    }

    public HgwBean getHgwBean() {
        return hgwBean;
    }

    public void setHgwBean(HgwBean hgwBean) {
        this.hgwBean = hgwBean;
    }

    public ScanDeviceBean getScanDeviceBean() {
        return scanDeviceBean;
    }

    /**
     * Pairs with getScanDeviceBean despite the shorter name.
     */
    public void setScanDevice(ScanDeviceBean scanDeviceBean) {
        this.scanDeviceBean = scanDeviceBean;
    }

    public List<SearchDeviceBean> getSearchDeviceBeans() {
        return searchDeviceBeans;
    }

    /**
     * Stores the given list by reference.
     */
    public void setSearchDeviceBeans(List<SearchDeviceBean> searchDeviceBeans) {
        this.searchDeviceBeans = searchDeviceBeans;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public ITyDeviceActiveListener getListener() {
        return listener;
    }

    public void setListener(ITyDeviceActiveListener listener) {
        this.listener = listener;
    }
}
