/*
 * Request body for accepting a share: a code and an optional group id that stays null when never
 * set.
 */
package com.tuya.smart.sharedevice.bean.request;

public class AcceptShareRequestBean {

    public String code;
    public Long groupId;

    public String getCode() {
        return code;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }
}
