package com.tuya.smart.homepage.presenter;

/**
 * A presenter that opens device and group panels itself.
 */
public interface IManualOpenPanel {
}
