/*
 * Adds display text and a bottom-link flag to the switch row; title, checked state and the kept
 * button come from SwitchListItemBean.
 */
package com.tuya.smart.common.light;

/**
 * A switch row with a subtitle, a description and an optional bottom link.
 */
public class SwitchPanelItemBean extends SwitchListItemBean {
    private String subtitle;
    private String desc;
    /**
     * False unless set, so the bottom link stays hidden by default.
     */
    private boolean bottomTextShown;

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isBottomTextShown() {
        return bottomTextShown;
    }

    public void setBottomTextShown(boolean bottomTextShown) {
        this.bottomTextShown = bottomTextShown;
    }
}
