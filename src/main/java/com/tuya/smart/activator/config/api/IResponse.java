/*
 * Callback with no payload; onResponse only signals that an answer came.
 */
package com.tuya.smart.activator.config.api;

public interface IResponse {
    void onResponse();
}
