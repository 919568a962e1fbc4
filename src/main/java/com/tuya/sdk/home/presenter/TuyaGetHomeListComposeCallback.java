package com.tuya.sdk.home.presenter;

/**
 * The result of a request composed of several parts.
 */
public interface TuyaGetHomeListComposeCallback<T> extends TuyaGetHomeListCallback<T> {
}
