package com.tuya.smart.homepage.mask.api;

import androidx.fragment.app.Fragment;

import com.tuya.smart.common.light.MallLifecycle;

/**
 * Makes the guides shown over a home page fragment.
 */
public abstract class AbsGuideService extends MallLifecycle {
    public abstract GuideApi createGuideApi(Fragment fragment);
}
