package com.tuya.smart.common.light;

/**
 * The nodes of a mesh whose relation changed (node ids, comma-separated), posted on the SDK's event bus.
 */
public class MeshRelationUpdateEventModel {
    private String meshId;
    private String nodeIds;

    public String getMeshId() {
        return meshId;
    }

    public String getNodeIds() {
        return nodeIds;
    }
}
