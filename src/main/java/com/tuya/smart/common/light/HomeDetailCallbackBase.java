package com.tuya.smart.common.light;

import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;

/**
 * A home detail callback that is also told whether the detail came from the local cache.
 */
public abstract class HomeDetailCallbackBase implements ITuyaHomeResultCallback {
    public abstract void onSuccess(HomeBean homeBean, boolean isLoadFromLocalCache);

    @Override
    public void onSuccess(HomeBean bean) {
        onSuccess(bean, false);
    }
}
