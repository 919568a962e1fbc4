/*
 * The id and the displayed name of a tab.
 */
package com.tuya.smart.homepage.view.bean;

public interface ITabUIData {
    long getId();

    String getName();
}
