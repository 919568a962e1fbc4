/*
 * Serializable holder for one shared user's details: ids, names, contact, avatar, share mode and
 * end time. It is plain fields with getters and setters, and nothing is validated.
 */
package com.tuya.smart.sharedevice.bean;

import java.io.Serializable;

public class SharedUserInfoBean implements Serializable {
    public long id;
    public String username;
    public String mobile;
    public String memberName;
    public String name;
    public String headPic;
    /**
     * shareMode and endTime are boxed, so they can be null, while id and gid default to 0.
     * Unboxing a null one into int or long throws NullPointerException.
     */
    public Integer shareMode;
    public Long endTime;
    public long gid;

    /**
     * Returns the boxed value, which may be null, as is.
     */
    public Long getEndTime() {
        return endTime;
    }

    public long getGid() {
        return gid;
    }

    public String getHeadPic() {
        return headPic;
    }

    public long getId() {
        return id;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public Integer getShareMode() {
        return shareMode;
    }

    public String getUsername() {
        return username;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setGid(long gid) {
        this.gid = gid;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShareMode(Integer shareMode) {
        this.shareMode = shareMode;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
