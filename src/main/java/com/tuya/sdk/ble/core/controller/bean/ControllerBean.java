/*
 * Carries one device's state between pairing and control. Its public fields hold identity, keys,
 * versions and flags. The nested Builder fills the pairing-input subset and records each field
 * name it sets in updateFields, so a bean built with only address and devId lists exactly those
 * two names.
 */
package com.tuya.sdk.ble.core.controller.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One device as its controller knows it: the pairing input, then what the device and the cloud told.
 */
public class ControllerBean {
    /**
     * Assigning a field directly, rather than through the Builder, adds nothing to updateFields.
     */
    public String address;
    public String uuid;
    public String devId;
    public String devName;
    public int deviceType;
    public String productId;
    public boolean isShare;
    public boolean directly;
    public boolean isForce;
    public boolean autoConnect;
    public String loginKey;
    public Map<String, Object> params;
    /**
     * This field and the ones below it have no Builder setter. Only direct assignment changes
     * them, and they never appear in updateFields.
     */
    public String authKey;
    public String serverAuthKey;
    public boolean newAuthKey;
    public String oldDevId;
    public String dv;
    public String pv;
    public String mv;
    public boolean needBeaconKey;
    public boolean plugPlayFlag;
    public String zigbeeMac;
    public String deviceCapability;
    public String otaChannelList;
    public boolean isPaired;
    /**
     * The fields the builder set, for updates that take only those.
     */
    public List<String> updateFields = new ArrayList<>();

    /**
     * Each setter writes its field and appends the field name, even if the name is already there.
     * For example, uuid("a") then uuid("b") leaves uuid as b and updateFields as uuid, uuid.
     */
    public static class Builder {
        /**
         * A builder holds one bean, and build returns that same object, so setter calls made after
         * build change the bean already handed out.
         */
        private final ControllerBean bean = new ControllerBean();

        public Builder address(String address) {
            bean.address = address;
            bean.updateFields.add("address");
            return this;
        }

        public Builder deviceType(int deviceType) {
            bean.deviceType = deviceType;
            bean.updateFields.add("deviceType");
            return this;
        }

        public Builder devName(String devName) {
            bean.devName = devName;
            bean.updateFields.add("devName");
            return this;
        }

        public Builder isShare(boolean isShare) {
            bean.isShare = isShare;
            bean.updateFields.add("isShare");
            return this;
        }

        public Builder directly(boolean directly) {
            bean.directly = directly;
            bean.updateFields.add("directly");
            return this;
        }

        public Builder isForce(boolean isForce) {
            bean.isForce = isForce;
            bean.updateFields.add("isForce");
            return this;
        }

        public Builder uuid(String uuid) {
            bean.uuid = uuid;
            bean.updateFields.add("uuid");
            return this;
        }

        public Builder productId(String productId) {
            bean.productId = productId;
            bean.updateFields.add("productId");
            return this;
        }

        public Builder params(Map<String, Object> params) {
            bean.params = params;
            bean.updateFields.add("params");
            return this;
        }

        public Builder devId(String devId) {
            bean.devId = devId;
            bean.updateFields.add("devId");
            return this;
        }

        public Builder loginKey(String loginKey) {
            bean.loginKey = loginKey;
            bean.updateFields.add("loginKey");
            return this;
        }

        public ControllerBean build() {
            return bean;
        }
    }
}
