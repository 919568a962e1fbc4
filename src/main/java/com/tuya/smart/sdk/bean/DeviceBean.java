package com.tuya.smart.sdk.bean;

import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.DeviceBizPropBean;
import com.tuya.smart.interior.device.bean.CommunicationEnum;

import java.util.Map;

/**
 * A device of a home as the cloud lists it, with its data points (dp id to value) and its cloud
 * online state. {@code protocol} tells how it talks: "wifi", "ble", "beacon", "sigmesh" or "zigbee".
 */
public class DeviceBean {
    public String devId;
    public String name;
    public String productId;
    public String uuid;
    public String localKey;
    public String mac;
    public String iconUrl;
    public String category;
    public String protocol;
    public String nodeId;
    public String parentId;
    public Boolean isOnline;
    public boolean virtual;
    public int wifiEnableState;
    public int zigBeeBleSubEnableStatus;
    public boolean configZigbee;
    public Map<String, Object> dps;
    public Map<String, Object> meta;
    /** The device that carries this one's messages to the cloud: itself, or its gateway. */
    public String communicationId;
    public ProductBean productBean;

    public Map<String, SchemaBean> schemaMap;
    public DeviceBizPropBean deviceBizPropBean;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getLocalKey() {
        return localKey;
    }

    public void setLocalKey(String localKey) {
        this.localKey = localKey;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * Never null: a device the cloud did not mark is offline.
     */
    public Boolean getIsOnline() {
        return isOnline != null && isOnline;
    }

    public void setIsOnline(Boolean isOnline) {
        this.isOnline = isOnline;
    }

    public boolean isVirtual() {
        return virtual;
    }

    public void setVirtual(boolean virtual) {
        this.virtual = virtual;
    }

    /**
     * 2 when a BLE + Wi-Fi device has its Wi-Fi enabled.
     */
    public int getWifiEnableState() {
        return wifiEnableState;
    }

    public void setWifiEnableState(int wifiEnableState) {
        this.wifiEnableState = wifiEnableState;
    }

    /**
     * 2 when a gateway may take ZigBee and BLE sub-devices.
     */
    public int getZigBeeBleSubEnableStatus() {
        return zigBeeBleSubEnableStatus;
    }

    public void setZigBeeBleSubEnableStatus(int zigBeeBleSubEnableStatus) {
        this.zigBeeBleSubEnableStatus = zigBeeBleSubEnableStatus;
    }

    /**
     * Whether the device is a gateway that pairs ZigBee sub-devices.
     */
    public boolean hasConfigZigbee() {
        return configZigbee;
    }

    public void setConfigZigbee(boolean configZigbee) {
        this.configZigbee = configZigbee;
    }

    public Map<String, Object> getDps() {
        return dps;
    }

    public void setDps(Map<String, Object> dps) {
        this.dps = dps;
    }

    public Map<String, Object> getMeta() {
        return meta;
    }

    public void setMeta(Map<String, Object> meta) {
        this.meta = meta;
    }

    public ProductBean getProductBean() {
        return productBean;
    }

    public void setProductBean(ProductBean productBean) {
        this.productBean = productBean;
    }

    /**
     * The gateway or mesh a sub-device belongs to.
     */
    public String getMeshId() {
        return parentId;
    }

    /**
     * The dps of the device's product, by dp id.
     */
    public Map<String, SchemaBean> getSchemaMap() {
        return schemaMap;
    }

    public void setSchemaMap(Map<String, SchemaBean> schemaMap) {
        this.schemaMap = schemaMap;
    }

    public DeviceBizPropBean getDeviceBizPropBean() {
        return deviceBizPropBean;
    }

    public void setDeviceBizPropBean(DeviceBizPropBean deviceBizPropBean) {
        this.deviceBizPropBean = deviceBizPropBean;
    }

    public boolean isBeacon() {
        return "beacon".equals(protocol);
    }

    public String getCommunicationId() {
        return communicationId;
    }

    public void setCommunicationId(String communicationId) {
        this.communicationId = communicationId;
    }

    public boolean isBleMesh() {
        return "mesh".equals(protocol);
    }

    public boolean isBlueMeshWifi() {
        return isBleMesh() && productBean != null && productBean.hasWifi();
    }

    /**
     * The online state the cloud reported.
     */
    public boolean isCloudOnline() {
        return getIsOnline();
    }

    /**
     * Whether the device is reached now over the channel: for BLE, connected and logged in.
     */
    public boolean getCommunicationOnline(CommunicationEnum type) {
        return type == CommunicationEnum.BLE && TuyaHomeSdk.getBleManager().isBleLocalOnline(devId);
    }

    public boolean isBluetooth() {
        return "ble".equals(protocol);
    }

    public boolean isZigBeeSubDev() {
        return "zigbee".equals(protocol);
    }

    public boolean is433SubDev() {
        return "433".equals(protocol);
    }
}
