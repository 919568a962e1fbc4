package com.tuya.smart.common.light;

/**
 * A tappable settings row: its title, an optional description and the value shown at its end.
 */
public class ClickTextBean extends BaseCameraSettingsModel {
    private String desc;
    private String subTitle;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }
}
