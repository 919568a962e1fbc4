/*
 * A single callback that takes no arguments: onMoveSortListener.
 */
package com.tuya.smart.homepage.view.bean;

public interface DeviceMoveSortListener {

    void onMoveSortListener();
}
