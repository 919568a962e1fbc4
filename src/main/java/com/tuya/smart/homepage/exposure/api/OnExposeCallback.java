/*
 * Hears each exposure report: the reported list positions and their item views.
 */
package com.tuya.smart.homepage.exposure.api;

import android.view.View;

import java.util.List;

public interface OnExposeCallback {
    void onExpose(List<Integer> positions, List<View> views);
}
