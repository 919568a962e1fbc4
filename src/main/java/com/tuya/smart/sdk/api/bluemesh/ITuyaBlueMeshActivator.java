/*
 * A BLE mesh activation that the caller starts and stops.
 */
package com.tuya.smart.sdk.api.bluemesh;

public interface ITuyaBlueMeshActivator {
    void startActivator();

    void stopActivator();
}
