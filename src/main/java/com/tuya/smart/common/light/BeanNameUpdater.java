package com.tuya.smart.common.light;

import com.tuya.sdk.home.cache.TuyaHomeDataManager;
import com.tuya.smart.sdk.bean.GroupBean;

/**
 * Brings the cache and the home page up to a group's change in the cloud.
 */
public final class BeanNameUpdater {
    private BeanNameUpdater() {
    }

    public static void onGroupRenamed(long groupId, String name) {
        GroupBean group = TuyaHomeDataManager.getInstance().getGroupBean(groupId);
        if (group != null) {
            group.setName(name);
        }
    }

    /**
     * The group leaves the cache and the home is read anew, so the home list drops it.
     */
    public static void onGroupRemoved(long groupId) {
        TuyaHomeDataManager.getInstance().removeGroup(groupId);
        DeviceCacheManager.refresh();
    }
}
