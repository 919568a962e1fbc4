package com.tuya.smart.interior.device.bean;

import com.tuya.smart.home.sdk.bean.DeviceBizPropBean;
import java.util.Map;

/**
 * A device's state as the SDK keeps it: its dps, when each dp last changed (ms), its business properties.
 */
public class DeviceRespBean {
    private String devId;
    private Map<String, Object> dps;
    private Map<String, Long> dpsTime;
    private DeviceBizPropBean deviceBizPropBean;
    private long belongGroupId;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public Map<String, Object> getDps() {
        return dps;
    }

    public void setDps(Map<String, Object> dps) {
        this.dps = dps;
    }

    public Map<String, Long> getDpsTime() {
        return dpsTime;
    }

    public void setDpsTime(Map<String, Long> dpsTime) {
        this.dpsTime = dpsTime;
    }

    public DeviceBizPropBean getDeviceBizPropBean() {
        return deviceBizPropBean;
    }

    public void setDeviceBizPropBean(DeviceBizPropBean deviceBizPropBean) {
        this.deviceBizPropBean = deviceBizPropBean;
    }

    public void setBelongGroupId(long belongGroupId) {
        this.belongGroupId = belongGroupId;
    }

    /**
     * A channel the device is reached over; its type is a CommunicationEnum's.
     */
    public static class CommunicationModuleT {
        private final int type;

        public CommunicationModuleT(CommunicationEnum channel) {
            this.type = channel.ordinal();
        }

        public int getType() {
            return type;
        }
    }
}
