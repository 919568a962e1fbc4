/*
 * Holds the parameters of one beacon activation run: the scan-derived identity (mac, uuid, raw
 * advertisement, protocol version, product id), the target home and flags. Instances are made only
 * through Builder, whose setters chain and whose build copies each builder field except timeout
 * into the private constructor. Equality and hashing use uuid alone, so two configs with the same
 * uuid match in sets and maps even when their other fields differ.
 */
package com.tuya.sdk.ble.core.beacon.activate;

import android.text.TextUtils;

import java.util.Objects;

public class BleActivatorConfig {

    public String mac;
    public String uuid;
    public long homeId;
    public int deviceType;
    public boolean isShare = false;
    public String raw;
    public String productId;
    /**
     * Milliseconds: 1*60*1000 = 60000, one minute. Builder has no timeout field, so every built
     * instance keeps this value.
     */
    public long timeout = 1*60*1000;
    public String protocolVer;

    public boolean isShare() {
        return isShare;
    }

    public String getMac() {
        return mac;
    }

    public long getHomeId() {
        return homeId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getUuid() {
        return uuid;
    }

    public String getRaw() {
        return raw;
    }

    public String getProductId() {
        return productId;
    }

    public long getTimeout() {
        return timeout;
    }

    public String getProtocolVer() {
        return protocolVer;
    }

    /**
     * Reached only through Builder.build; fields are copied one by one, so later changes to the
     * builder do not reach a config already built.
     */
    private BleActivatorConfig(Builder builder) {
        homeId = builder.homeId;
        uuid = builder.uuid;
        mac = builder.mac;
        productId = builder.productId;
        deviceType = builder.deviceType;
        isShare = builder.isShare;
        raw = builder.raw;
        protocolVer = builder.protocolVer;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses an exact class match rather than instanceof, so an instance of a subclass never
        // equals a BleActivatorConfig.
        if (o == null || BleActivatorConfig.class != o.getClass()) return false;
        BleActivatorConfig that = (BleActivatorConfig) o;
        // TextUtils.equals treats two null uuids as equal, which agrees with hashCode, where
        // Objects.hash gives the same value for any null uuid.
        return TextUtils.equals(uuid, that.uuid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(uuid);
    }

    public static class Builder {
        public long homeId;
        public String uuid;
        public String mac;
        public boolean isShare = false;
        public String productId;
        public int deviceType;
        public String raw;
        public String protocolVer;

        public Builder setHomeId(long homeId) {
            this.homeId = homeId;
            return this;
        }

        public Builder setUuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder setIsShare(boolean isShare) {
            this.isShare = isShare;
            return this;
        }

        public Builder setMac(String mac) {
            this.mac = mac;
            return this;
        }

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setDeviceType(int deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        public Builder setRaw(String raw) {
            this.raw = raw;
            return this;
        }

        public Builder setProtocolVer(String protocolVer) {
            this.protocolVer = protocolVer;
            return this;
        }

        public BleActivatorConfig build() {
            return new BleActivatorConfig(this);
        }

    }


}
