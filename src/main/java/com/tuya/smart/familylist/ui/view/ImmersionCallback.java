package com.tuya.smart.familylist.ui.view;

/**
 * A window that fits itself again when the navigation bar shows or hides.
 */
public interface ImmersionCallback extends Runnable {
    void onNavigationBarChange(boolean show);
}
