/*
 * Holds what a share short link describes: an app id, a sharer nickname, the shared resource's id,
 * name and icon, its resource type and a share source code, with share-channel and resource-type
 * codes as int constants.
 */
package com.tuya.smart.sharedevice.bean;

public class ShareShortLinkResult {

    /**
     * The channel codes run from 0 to 6 and the resource codes are 1 and 2. The setters check no
     * values, so resType and shareSource can hold any int.
     */
    public static final int SHARE_TYPE_ACCOUNT = 0;  // account
    public static final int SHARE_TYPE_QQ = 1;     // qq
    public static final int SHARE_TYPE_WECHAT = 2;     // wechat
    public static final int SHARE_TYPE_SMS = 3;     // sms
    public static final int SHARE_TYPE_MAILBOX = 4;     // mailbox
    public static final int SHARE_TYPE_COPY = 5;     // copy to clipboard
    public static final int SHARE_TYPE_OTHERS = 6;     // other

    public static final int RESOURCE_TYPE_DEVICE = 1;//device 1,group 2
    public static final int RESOURCE_TYPE_GROUP = 2;//group 2

    public String appId;
    public String nickName;
    public String resIcon;
    public String resId;
    public String resName;
    /**
     * Both int fields default to 0 when never set. 0 matches SHARE_TYPE_ACCOUNT but is not one of
     * the resource codes.
     */
    public int resType;
    public int shareSource;

    public String getAppId() {
        return appId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getResIcon() {
        return resIcon;
    }

    public String getResId() {
        return resId;
    }

    public String getResName() {
        return resName;
    }

    public int getResType() {
        return resType;
    }

    public int getShareSource() {
        return shareSource;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setResIcon(String resIcon) {
        this.resIcon = resIcon;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public void setShareSource(int shareSource) {
        this.shareSource = shareSource;
    }
}
