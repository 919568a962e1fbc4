package com.tuya.smart.activator.ui.body.api;

import com.tuya.smart.common.light.MallLifecycle;

/**
 * The pairing-screens service, registered in ServiceManager under this class's name; ActivatorUiBody
 * hands every call on to it.
 */
public abstract class ActivatorUiBodyService extends MallLifecycle implements IActivatorUiBody {
}
