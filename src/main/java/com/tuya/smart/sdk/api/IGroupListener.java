/*
 * Each callback names the group by its id; dp updates arrive as a string, and dp codes arrive as a
 * map.
 */
package com.tuya.smart.sdk.api;

import java.util.Map;

/**
 * Hears the changes of one group.
 */
public interface IGroupListener {
    void onDpUpdate(long groupId, String dps);

    void onGroupInfoUpdate(long groupId);

    void onDpCodeUpdate(long groupId, Map<String, Object> dpCodes);

    void onGroupRemoved(long groupId);
}
