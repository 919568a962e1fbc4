/*
 * One answer: onSuccess with the result, or onError with code and message.
 */
package com.tuya.smart.activator.relation.api.callback;

public interface IDataCallBack<T> {
    void onSuccess(T result);

    void onError(String errorCode, String errorMessage);
}
