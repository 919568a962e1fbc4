/*
 * Plain holder for a shared-with user's fields, each with a getter and setter. Unset numeric
 * fields read 0 and unset strings read null.
 */
package com.tuya.sdk.personal.bean;

/**
 * A user a device or group is shared with, as the cloud lists them.
 */
public class DevShareUserBean {
    /**
     * Zero until set, which can be confused with a real id if that is ever 0.
     */
    private long id;
    private String name;
    private String username;
    private String mobile;
    private String headPic;
    private long gid;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public long getGid() {
        return gid;
    }

    public void setGid(long gid) {
        this.gid = gid;
    }
}
