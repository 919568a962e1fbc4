package com.tuya.smart.common.light;

/**
 * One step of the chain that handles a tap on a device before its panel opens.
 */
public abstract class AbsDealHandler {
}
