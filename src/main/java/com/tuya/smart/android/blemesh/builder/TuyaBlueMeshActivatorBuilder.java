/*
 * Collects the settings of a mesh Wi-Fi activation through setters that each return the builder,
 * so calls can be chained. ITuyaBlueMeshConfig.newWifiActivator takes the filled builder. Nothing
 * is checked or copied: the device list and mesh bean are kept as given. A field left unset stays
 * null, or 0 for homeId.
 */
package com.tuya.smart.android.blemesh.builder;

import com.tuya.smart.android.blemesh.api.ITuyaBlueMeshActivatorListener;
import com.tuya.smart.android.blemesh.bean.SearchDeviceBean;
import com.tuya.smart.sdk.bean.BlueMeshBean;

import java.util.List;

/**
 * What a mesh Wi-Fi activation needs: the Wi-Fi, the mesh devices found, the mesh, the home and
 * the listener.
 */
public class TuyaBlueMeshActivatorBuilder {
    private String wifiSsid;
    private String wifiPassword;
    private List<SearchDeviceBean> searchDeviceBeans;
    private String version;
    private BlueMeshBean blueMeshBean;
    private long homeId;
    private ITuyaBlueMeshActivatorListener listener;

    public TuyaBlueMeshActivatorBuilder setWifiSsid(String wifiSsid) {
        this.wifiSsid = wifiSsid;
        return this;
    }

    public TuyaBlueMeshActivatorBuilder setWifiPassword(String wifiPassword) {
        this.wifiPassword = wifiPassword;
        return this;
    }

    /**
     * The list is stored as given, so changing it afterwards changes what the builder holds.
     */
    public TuyaBlueMeshActivatorBuilder setSearchDeviceBeans(List<SearchDeviceBean> searchDeviceBeans) {
        this.searchDeviceBeans = searchDeviceBeans;
        return this;
    }

    public TuyaBlueMeshActivatorBuilder setVersion(String version) {
        this.version = version;
        return this;
    }

    public TuyaBlueMeshActivatorBuilder setBlueMeshBean(BlueMeshBean blueMeshBean) {
        this.blueMeshBean = blueMeshBean;
        return this;
    }

    /**
     * A long that reads 0 until set.
     */
    public TuyaBlueMeshActivatorBuilder setHomeId(long homeId) {
        this.homeId = homeId;
        return this;
    }

    public TuyaBlueMeshActivatorBuilder setTuyaBlueMeshActivatorListener(ITuyaBlueMeshActivatorListener listener) {
        this.listener = listener;
        return this;
    }
}
