/*
 * Abstract home page service; a subclass must take a listener for home changes.
 */
package com.tuya.smart.homepage.api;

import com.tuya.smart.common.light.MallLifecycle;

public abstract class AbsHomepageService extends MallLifecycle {
    public abstract void setServiceListener(HomepageServiceListener listener);
}
