/*
 * Plain holder for the activation reply: every field is a private String behind a getter and
 * setter, and nothing is checked, parsed or derived, so any value, null included, comes back
 * exactly as it was stored.
 */
package com.tuya.smart.home.sdk.bean;

/**
 * The cloud's answer to activating a BLE+Wi-Fi device: the device's id and keys, its time zone
 * and schema, which the app hands the device over BLE; resultCode "WIFI_ACTIVE" when the device
 * was activated over Wi-Fi already.
 */
public class ActiveDmDeviceBean {
    /**
     * Null if the reply carried none; compare it with equals against "WIFI_ACTIVE", since it is a
     * String and == would test identity.
     */
    private String resultCode;
    private String devId;
    private String localKey;
    private String secKey;
    private String schema;
    private String schemaId;
    private String capability;
    /**
     * Kept as text rather than a boolean; a caller must parse it.
     */
    private String resetFactory;
    /**
     * Both zone fields are stored side by side; this bean does not reconcile one with the other.
     */
    private String stdTimeZone;
    private String timeZone;
    /**
     * One unparsed string; this bean does not split it into separate intervals.
     */
    private String dstIntervals;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getLocalKey() {
        return localKey;
    }

    public void setLocalKey(String localKey) {
        this.localKey = localKey;
    }

    public String getSecKey() {
        return secKey;
    }

    public void setSecKey(String secKey) {
        this.secKey = secKey;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public String getSchemaId() {
        return schemaId;
    }

    public void setSchemaId(String schemaId) {
        this.schemaId = schemaId;
    }

    public String getCapability() {
        return capability;
    }

    public void setCapability(String capability) {
        this.capability = capability;
    }

    public String getResetFactory() {
        return resetFactory;
    }

    public void setResetFactory(String resetFactory) {
        this.resetFactory = resetFactory;
    }

    public String getStdTimeZone() {
        return stdTimeZone;
    }

    public void setStdTimeZone(String stdTimeZone) {
        this.stdTimeZone = stdTimeZone;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getDstIntervals() {
        return dstIntervals;
    }

    public void setDstIntervals(String dstIntervals) {
        this.dstIntervals = dstIntervals;
    }
}
