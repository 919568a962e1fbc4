/*
 * Receives the mall entrance status, or an error code with its message.
 */
package com.tuya.smart.tuyamall.api;

public interface IRequestMallEntranceCallback {

    void onSuccess(boolean status);

    void onError(String code, String error);
}
