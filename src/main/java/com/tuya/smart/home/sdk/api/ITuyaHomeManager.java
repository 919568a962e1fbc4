package com.tuya.smart.home.sdk.api;

import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;

/**
 * The user's homes: the list, one home's detail, and the changes of the list.
 */
public interface ITuyaHomeManager {
    void queryHomeList(ITuyaGetHomeListCallback callback);

    void queryHomeInfo(long homeId, ITuyaHomeResultCallback callback);

    void registerTuyaHomeChangeListener(ITuyaHomeChangeListener listener);

    void unRegisterTuyaHomeChangeListener(ITuyaHomeChangeListener listener);
}
