/*
 * Holds a SettingsSource together with a name, a type and a delay, and does nothing until a() is
 * invoked. a() then forwards the three values to target.apply and returns null, since the call has
 * no result to hand back.
 */
package com.tuya.smart.common.light;

import com.google.android.play.core.assetpacks.co;

public final class DeferredInvokeTask implements co {

    public final SettingsSource target;
    public final String name;
    public final int type;
    public final long delayMillis;

    public DeferredInvokeTask(SettingsSource target, String name, int type, long delayMillis) {
        this.target = target;
        this.name = name;
        this.type = type;
        this.delayMillis = delayMillis;
    }

    @Override
    public final Object a() {
        target.apply(name, type, delayMillis);
        return null;
    }
}
