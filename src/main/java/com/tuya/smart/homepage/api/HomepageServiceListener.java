/*
 * Told when a family's devices or room relations change.
 */
package com.tuya.smart.homepage.api;

public interface HomepageServiceListener {
    void onFamilyDevsChanged();

    void onRoomRelationChanged();
}
