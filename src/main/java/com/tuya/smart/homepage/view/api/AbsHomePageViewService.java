package com.tuya.smart.homepage.view.api;

import com.tuya.smart.common.light.MallLifecycle;

/**
 * The home page view service; the home fragment releases it when it is destroyed.
 */
public abstract class AbsHomePageViewService extends MallLifecycle {
}
