/*
 * Defers a call: when the Play Core callback a() runs, it passes the stored index to
 * target.handleSession and returns null.
 */
package com.tuya.smart.common.light;

import com.google.android.play.core.assetpacks.co;

public final class DeferredCallback implements co {
    public final int index;
    public final SettingsSource target;

    public DeferredCallback(SettingsSource settingsSource, int i) {
        this.target = settingsSource;
        this.index = i;
    }

    @Override
    public final Object a() {
        this.target.handleSession(this.index);
        return null;
    }
}
