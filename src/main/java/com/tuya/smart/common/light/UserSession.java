package com.tuya.smart.common.light;

/**
 * What the running app keeps of the user's current choice: the family (home) in use.
 */
public class UserSession {
    private static final UserSession INSTANCE = new UserSession();

    public long familyId;

    public static UserSession getInstance() {
        return INSTANCE;
    }

    public void setFamilyId(long familyId) {
        this.familyId = familyId;
    }
}
