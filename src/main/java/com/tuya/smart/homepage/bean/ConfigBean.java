/*
 * Plain holder for the home page config: private fields behind getters and setters, with no checks
 * or parsing, so each value returns exactly as stored.
 */
package com.tuya.smart.homepage.bean;

/**
 * The home page config from the cloud: camera preview switch and threshold, guide links, panel
 * config.
 */
public class ConfigBean {
    /**
     * A primitive defaulting to false, so an absent value reads as off, not as unknown.
     */
    private boolean ipcSwitch;
    /**
     * Defaults to 0; this bean puts no range on it.
     */
    private int ipcThreshold;
    private String authGuideCategory;
    private String authGuideUrl;
    private String deviceGroupGuideUrl;
    /**
     * Raw text; this bean does not parse it, so readers must parse it themselves.
     */
    private String panelCommonConfig;

    public boolean isIpcSwitch() {
        return ipcSwitch;
    }

    public void setIpcSwitch(boolean ipcSwitch) {
        this.ipcSwitch = ipcSwitch;
    }

    public int getIpcThreshold() {
        return ipcThreshold;
    }

    public void setIpcThreshold(int ipcThreshold) {
        this.ipcThreshold = ipcThreshold;
    }

    public String getAuthGuideCategory() {
        return authGuideCategory;
    }

    public void setAuthGuideCategory(String authGuideCategory) {
        this.authGuideCategory = authGuideCategory;
    }

    public String getAuthGuideUrl() {
        return authGuideUrl;
    }

    public void setAuthGuideUrl(String authGuideUrl) {
        this.authGuideUrl = authGuideUrl;
    }

    public String getDeviceGroupGuideUrl() {
        return deviceGroupGuideUrl;
    }

    public void setDeviceGroupGuideUrl(String deviceGroupGuideUrl) {
        this.deviceGroupGuideUrl = deviceGroupGuideUrl;
    }

    public String getPanelCommonConfig() {
        return panelCommonConfig;
    }

    public void setPanelCommonConfig(String panelCommonConfig) {
        this.panelCommonConfig = panelCommonConfig;
    }
}
