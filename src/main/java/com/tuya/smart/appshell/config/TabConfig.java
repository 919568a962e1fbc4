package com.tuya.smart.appshell.config;

/**
 * Kept on each tab indicator as its tag: the tab's index, or the url a tab opens instead.
 */
public class TabConfig {
    public int index;
    public String url;

    public TabConfig(int index, String url) {
        this.index = index;
        this.url = url;
    }
}
