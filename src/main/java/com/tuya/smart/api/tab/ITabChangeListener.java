/*
 * Hears when its tab becomes the shown tab and when it stops being shown.
 */
package com.tuya.smart.api.tab;

public interface ITabChangeListener {

    void onTabEnter();

    void onTabLeave();
}
