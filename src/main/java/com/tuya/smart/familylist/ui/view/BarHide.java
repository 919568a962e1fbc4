package com.tuya.smart.familylist.ui.view;

/**
 * Constant value of status bar and navigation bar
 */
public enum BarHide {
    /**
     * Hide status bar
     * Set this flag and status bar will hide
     */
    FLAG_HIDE_STATUS_BAR,

    /**
     * Hide navigation bar
     * Set this flag and navigation bar will hide
     */
    FLAG_HIDE_NAVIGATION_BAR,

    /**
     * Hide status bar and navigation bar
     * Set this flag and status bar will hide, navigation bar will hide
     */
    FLAG_HIDE_BAR,

    /**
     * Show status bar and navigation bar
     * Set this flag and status bar will show, navigation bar will show
     */
    FLAG_SHOW_BAR
}
