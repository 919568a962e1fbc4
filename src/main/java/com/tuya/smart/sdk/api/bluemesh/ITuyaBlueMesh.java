package com.tuya.smart.sdk.api.bluemesh;

/**
 * One BLE mesh: its groups are made under a free local group address.
 */
public interface ITuyaBlueMesh {
    void addGroup(String name, String vendorId, String localId, IAddGroupCallback callback);

    void onDestroy();
}
