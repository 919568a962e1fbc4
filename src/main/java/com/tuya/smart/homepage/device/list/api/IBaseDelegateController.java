package com.tuya.smart.homepage.device.list.api;

/**
 * What the rows of a device list report their taps to.
 */
public interface IBaseDelegateController {
}
