/*
 * Mall module: entrance status by callback, whether the mall is supported, and its user-center
 * URL.
 */
package com.tuya.smart.tuyamall.api;

import com.tuya.smart.common.light.MallLifecycle;

public abstract class TuyaMallService extends MallLifecycle {

    public abstract void requestMallEntrance(IRequestMallEntranceCallback callback);

    public abstract boolean isSupportMall();

    public abstract String getMallUserCenterUrl();
}
