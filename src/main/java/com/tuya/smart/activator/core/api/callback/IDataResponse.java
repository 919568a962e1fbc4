package com.tuya.smart.activator.core.api.callback;

/**
 * One result of a search.
 */
public interface IDataResponse<T> {
    void onResponse(T data);
}
