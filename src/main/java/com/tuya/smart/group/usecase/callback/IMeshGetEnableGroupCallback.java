package com.tuya.smart.group.usecase.callback;

/**
 * A free local group address of a mesh (four hex digits, from "8001").
 */
public interface IMeshGetEnableGroupCallback {
    void onSuccess(String localId);

    void onError(String errorMessage);
}
