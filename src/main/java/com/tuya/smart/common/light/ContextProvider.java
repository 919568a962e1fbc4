/*
 * Adapts a ContextModule to the co<Context> interface. a() gets the module's Context through
 * provideContext, which checks it with ReflectionUtil.requireNonNull and returns it.
 */
package com.tuya.smart.common.light;

import android.content.Context;

import com.google.android.play.core.internal.co;

public final class ContextProvider implements co<Context> {
    public final ContextModule provider;

    public ContextProvider(ContextModule delegateFactory) {
        this.provider = delegateFactory;
    }

    @Override
    public Context a() {
        return provideContext(this.provider);
    }

    public static Context provideContext(ContextModule delegateFactory) {
        Context context = delegateFactory.getContext();
        // The return value of this check is ignored; the same reference is returned.
        ReflectionUtil.requireNonNull(context);
        return context;
    }
}
