package com.tuya.smart.panel.custom.service.api;

import com.tuya.smart.common.light.AbsDealHandler;
import com.tuya.smart.common.light.MallLifecycle;

/**
 * Custom panels: the tap handler that opens them, and their common config.
 */
public abstract class AbsCustomPanelService extends MallLifecycle {
    public abstract AbsDealHandler getFirstClickDeal();

    public abstract void updateCommonConfig();
}
