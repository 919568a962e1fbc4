/*
 * Supplies one shared provider instance, exposed through getInstance(), whose get() returns the
 * JDK's immutable empty set.
 */
package com.tuya.smart.common.light;

import com.google.firebase.inject.Provider;

import java.util.Collections;
import java.util.Set;

public final class EmptySetProvider implements Provider<Set<Object>> {
    public static Provider<Set<Object>> getInstance() {
        return INSTANCE;
    }

    public static final EmptySetProvider INSTANCE = new EmptySetProvider();

    public Set<Object> get() {
        return Collections.emptySet();
    }
}
