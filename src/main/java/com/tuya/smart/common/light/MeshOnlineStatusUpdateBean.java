/*
 * Holds a mesh status update. uuid, mac, nodeIds and groupIds are fixed when the object is built.
 * online, offline, meshId and devId are public fields that stay null until a caller assigns them.
 * The getters return the stored references.
 */
package com.tuya.smart.common.light;

import java.util.List;

public class MeshOnlineStatusUpdateBean {
    public final String uuid;
    public final List<String> nodeIds;
    public final List<String> groupIds;
    public final String mac;
    /**
     * A gateway's report of its mesh (meshId) sub-devices going on and off line, by node id.
     */
    public List<String> online;
    public List<String> offline;
    public String meshId;
    public String devId;

    /**
     * mac is the second argument here, but the field order differs. The lists are stored as given
     * and not copied, so later changes by the caller show through the getters.
     */
    public MeshOnlineStatusUpdateBean(String uuid, String mac, List<String> nodeIds, List<String> groupIds) {
        this.uuid = uuid;
        this.nodeIds = nodeIds;
        this.groupIds = groupIds;
        this.mac = mac;
    }

    public String getMac() {
        return mac;
    }

    public List<String> getGroupIds() {
        return groupIds;
    }

    public String getUuid() {
        return uuid;
    }

    public List<String> getNodeIds() {
        return nodeIds;
    }

    public List<String> getOnline() {
        return online;
    }

    public List<String> getOffline() {
        return offline;
    }

    public String getMeshId() {
        return meshId;
    }

    public String getDevId() {
        return devId;
    }
}
