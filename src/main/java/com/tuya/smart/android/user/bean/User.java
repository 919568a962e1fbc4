/*
 * A plain holder of the account's data. Every field is public and also has a matching getter and
 * setter, so writing a field directly and calling its setter do the same thing. Strings start null
 * and userType starts 0 until they are set.
 */
package com.tuya.smart.android.user.bean;

/**
 * The logged-in user; {@code sid} is the session the cloud calls send.
 */
public class User {
    /**
     * The account's id, which stays apart from the session id in sid.
     */
    public String uid;
    public String sid;
    public String username;
    public String nickName;
    public String email;
    public String mobile;
    public String phoneCode;
    public String headPic;
    public String timezoneId;
    /** 8 marks a tourist (anonymous) account. */
    public int userType;
    /**
     * The nested region holder. It stays null until set, so reading getDomain().getRegionCode()
     * needs a null check first.
     */
    public Domain domain;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getTimezoneId() {
        return timezoneId;
    }

    public void setTimezoneId(String timezoneId) {
        this.timezoneId = timezoneId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public Domain getDomain() {
        return domain;
    }

    public void setDomain(Domain domain) {
        this.domain = domain;
    }
}
