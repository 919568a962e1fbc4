/*
 * Plain holder for one third-party integration entry. Every field starts null or false, and only
 * its setter changes it. There is no check and no default, so a reader must allow any field to be
 * unset, including group.
 */
package com.tuya.smart.personal.ui.base.bean;

/**
 * A third-party integration as the cloud lists it; group "1" are the services of the personal
 * centre.
 */
public class ThirdIntegrationBean {
    /**
     * Held as a string, so group matching is string comparison, not numeric comparison.
     */
    private String group;
    private String nameKey;
    private String remark;
    private String iconV2;
    private String attributeKey;
    private String url;
    private boolean isNeedDeal;
    private String iconShow;

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getNameKey() {
        return nameKey;
    }

    public void setNameKey(String nameKey) {
        this.nameKey = nameKey;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getIconV2() {
        return iconV2;
    }

    public void setIconV2(String iconV2) {
        this.iconV2 = iconV2;
    }

    public String getAttributeKey() {
        return attributeKey;
    }

    public void setAttributeKey(String attributeKey) {
        this.attributeKey = attributeKey;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The doubled "Is" comes from accessors built on the full field name isNeedDeal.
     */
    public boolean isIsNeedDeal() {
        return isNeedDeal;
    }

    public void setIsNeedDeal(boolean isNeedDeal) {
        this.isNeedDeal = isNeedDeal;
    }

    public String getIconShow() {
        return iconShow;
    }

    public void setIconShow(String iconShow) {
        this.iconShow = iconShow;
    }
}
