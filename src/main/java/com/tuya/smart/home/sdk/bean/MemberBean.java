/*
 * Plain holder for one member row: public fields, each also behind a getter and setter, with no
 * checks.
 */
package com.tuya.smart.home.sdk.bean;

/**
 * A member of a home. {@code role}: 2 owner (super admin), 1 admin, 0 member.
 */
public class MemberBean {
    /**
     * Defaults to 0 until set, as homeId does.
     */
    public long memberId;
    public long homeId;
    public String memberName;
    public String account;
    public String headUrl;
    /**
     * An unset role stays 0, which by the codes above reads as a plain member, not as missing;
     * values outside 0 to 2 are stored unchanged.
     */
    public int role;

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public long getHomeId() {
        return homeId;
    }

    public void setHomeId(long homeId) {
        this.homeId = homeId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }
}
