/*
 * Reports the result of ITuyaBlueMesh.addGroup: the new group's id, or an error code and message.
 */
package com.tuya.smart.sdk.api.bluemesh;

public interface IAddGroupCallback {
    void onError(String errorCode, String errorMessage);

    void onSuccess(long groupId);
}
