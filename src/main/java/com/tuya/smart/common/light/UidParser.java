package com.tuya.smart.common.light;

import android.text.TextUtils;

/**
 * Reads the id of a home list item (HomeItemUIBean.getId): a group's id is its number, a device's
 * id is its devId.
 */
public final class UidParser {
    private UidParser() {
    }

    public static boolean isGroupUid(String uid) {
        return !TextUtils.isEmpty(uid) && TextUtils.isDigitsOnly(uid);
    }

    public static boolean isDeviceUid(String uid) {
        return !TextUtils.isEmpty(uid) && !isGroupUid(uid);
    }

    public static String toDeviceId(String uid) {
        return uid;
    }

    public static long toGroupId(String uid) {
        return Long.parseLong(uid);
    }
}
