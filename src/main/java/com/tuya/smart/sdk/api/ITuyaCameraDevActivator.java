/*
 * A camera device activation that the caller starts and stops.
 */
package com.tuya.smart.sdk.api;

public interface ITuyaCameraDevActivator {
    void start();

    void stop();
}
