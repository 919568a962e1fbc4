package com.tuya.smart.interior.api;

/**
 * A manager that drops its requests and state when the SDK is torn down.
 */
public interface IClearable {
    void onDestroy();
}
