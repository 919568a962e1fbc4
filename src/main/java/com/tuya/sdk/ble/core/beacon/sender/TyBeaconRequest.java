/*
 * Describes one command to send to a beacon device: the command and parameter bytes, the device's
 * key, mac and id, retry limits, run duration, sequence number and a response listener. Instances
 * come only from the nested Builder, since the constructor is private. After building, only sn and
 * the two retry counts can still be changed through setters. Defaults are no timeout retries,
 * three sequence-number retries and a 5000 ms duration.
 */
package com.tuya.sdk.ble.core.beacon.sender;

import com.tuya.sdk.ble.core.beacon.TuyaBeaconConnector;
import com.tuya.sdk.ble.core.utils.ByteUtil;

/**
 * 通信任务对象
 */

public class TyBeaconRequest {

    /**
     * 响应回调
     */
    public TuyaBeaconConnector.BeaconResponseListener beaconResponseListener;
    /**
     * 任务超时重试次数
     */
    public int timeoutRetryCount = 0;
    /**
     * Sn异常重试
     */
    public int snErrorRetryCount = 3;
    /**
     * 执行任务的持续时间
     */
    public long duration = 5000;
    /**
     * 当前通信的Sn
     */
    public long sn;
    /**
     * Cmd
     */
    public byte cmd;
    /**
     * 通信参数
     */
    public byte[] params;
    /**
     * 设备的secretKey
     */
    public String secretKey;
    /**
     * 设备的mac
     */
    public String mac;
    /**
     * 设备的id
     */
    public String devId;


    public TuyaBeaconConnector.BeaconResponseListener getBeaconResponseListener() {
        return beaconResponseListener;
    }

    public byte getCmd() {
        return cmd;
    }

    public String getDevId() {
        return devId;
    }

    public long getDuration() {
        return duration;
    }

    public String getMac() {
        return mac;
    }

    public byte[] getParams() {
        return params;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public long getSn() {
        return sn;
    }

    public int getSnErrorRetryCount() {
        return snErrorRetryCount;
    }

    public int getTimeoutRetryCount() {
        return timeoutRetryCount;
    }


    /**
     * Set after building, since the builder has no sn setter.
     */
    public void setSn(long sn) {
        this.sn = sn;
    }

    public void setSnErrorRetryCount(int snErrorRetryCount) {
        this.snErrorRetryCount = snErrorRetryCount;
    }

    public void setTimeoutRetryCount(int timeoutRetryCount) {
        this.timeoutRetryCount = timeoutRetryCount;
    }

    @Override
    public String toString() {
        return "TyBeaconRequest{" +
                "cmd=" + cmd +
                ", params=" + ByteUtil.bytesToHexString(params) +
                ", secretKey='" + secretKey + '\'' +
                ", mac='" + mac + '\'' +
                ", devId='" + devId + '\'' +
                ", timeoutRetryCount=" + timeoutRetryCount +
                ", snErrorRetryCount=" + snErrorRetryCount +
                ", duration=" + duration +
                ", sn=" + sn +
                '}';
    }

    private TyBeaconRequest() {
    }

    public static class Builder {
        /**
         * The builder owns a single request, and each setter writes into it. build returns that
         * same object each time, so setter calls made after build still change the returned
         * request.
         */
        public TyBeaconRequest request;

        public Builder() {
            this.request = new TyBeaconRequest();
        }

        public TyBeaconRequest build() {
            return request;
        }

        public Builder setCmd(byte cmd) {
            request.cmd = cmd;
            return this;
        }

        public Builder setBeaconResponseListener(TuyaBeaconConnector.BeaconResponseListener beaconResponseListener) {
            this.request.beaconResponseListener = beaconResponseListener;
            return this;
        }

        public Builder setTimeoutRetryCount(int timeoutRetryCount) {
            this.request.timeoutRetryCount = timeoutRetryCount;
            return this;
        }

        public Builder setDuration(long duration) {
            // Durations of 200 ms or less are ignored and the previous value is kept, 5000 by
            // default; for example, setDuration(150) keeps 5000 while setDuration(800) stores 800.
            if (duration > 200) {
                this.request.duration = duration;
            }
            return this;
        }

        public Builder setDevId(String devId) {
            request.devId = devId;
            return this;
        }

        public Builder setSecretKey(String secretKey) {
            request.secretKey = secretKey;
            return this;
        }

        /**
         * The array is stored as given; of the three setParams overloads, whichever is called last
         * decides params.
         */
        public Builder setParams(byte[] params) {
            request.params = params;
            return this;
        }

        public Builder setParams(String params) {
            // Hex text is converted to bytes by ByteUtil.
            request.params = ByteUtil.hexStringToBytes(params);
            return this;
        }

        public Builder setParams(byte param) {
            request.params = new byte[]{param};
            return this;
        }

        public Builder setMac(String mac) {
            // Colons are stripped, so AA:BB:CC:DD:EE:FF is stored as AABBCCDDEEFF; a null mac
            // leaves the field unchanged.
            if (mac != null) {
                request.mac = mac.replaceAll(":", "");
            }
            return this;
        }

    }
}
