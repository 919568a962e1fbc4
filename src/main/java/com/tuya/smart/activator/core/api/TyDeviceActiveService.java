package com.tuya.smart.activator.core.api;

import com.tuya.smart.common.light.MallLifecycle;

/**
 * The pairing service, registered in ServiceManager under this class's name; TyDeviceActivator
 * hands every call on to it.
 */
public abstract class TyDeviceActiveService extends MallLifecycle implements ITyActivator {
}
