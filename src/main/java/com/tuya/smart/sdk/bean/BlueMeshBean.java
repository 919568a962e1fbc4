/*
 * Carries one mesh id, both as a public field and through its getter and setter.
 */
package com.tuya.smart.sdk.bean;

/**
 * A home's mesh network.
 */
public class BlueMeshBean {
    public String meshId;

    public String getMeshId() {
        return meshId;
    }

    public void setMeshId(String meshId) {
        this.meshId = meshId;
    }
}
