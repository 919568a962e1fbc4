/*
 * An object that exposes the data its tab displays.
 */
package com.tuya.smart.homepage.view.bean;

public interface ITabUI<T extends ITabUIData> {
    T getTabUIData();
}
