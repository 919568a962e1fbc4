package com.tuya.smart.common.light

/**
 * The listeners of the home's devices are the home page's parts (AbsHomepageTriggerService.addListener).
 */
typealias DevicesListener = BaseLifecycle
