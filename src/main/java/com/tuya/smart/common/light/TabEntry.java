/*
 * Pairs one tab's indicator view with the getter that made it; TabModel builds one entry per
 * getter.
 */
package com.tuya.smart.common.light;

import android.view.View;

import com.tuya.smart.api.tab.ITabGetter;

public class TabEntry {
    public final View view;
    public final ITabGetter tabGetter;

    public TabEntry(View view, ITabGetter tabGetter) {
        this.view = view;
        this.tabGetter = tabGetter;
    }
}
