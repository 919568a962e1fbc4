package com.tuya.smart.common.light;

/**
 * Brings a changed group into the cache.
 */
public class GroupCacheManager {

    /**
     * The group and its members come with the current home's detail, read anew from the cloud.
     */
    public static void updateGroup(long groupId) {
        DeviceCacheManager.refresh();
    }
}
