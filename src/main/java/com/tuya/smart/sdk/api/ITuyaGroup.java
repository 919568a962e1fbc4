package com.tuya.smart.sdk.api;

import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;

import java.util.Map;

/**
 * One group: its listener of cloud notices (until onDestroy), its name, its dismissal.
 */
public interface ITuyaGroup {
    void registerGroupListener(IGroupListener listener);

    void renameGroup(String name, IResultCallback callback);

    void lightingDismissGroup(ITuyaResultCallback<Map> callback);

    void onDestroy();
}
