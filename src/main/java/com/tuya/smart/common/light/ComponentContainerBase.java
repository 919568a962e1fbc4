/*
 * Gives a Firebase ComponentContainer default get and setOf methods built on the subclass's
 * provider lookups. The get method returns null when no provider is registered for the type.
 */
package com.tuya.smart.common.light;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.inject.Provider;

import java.util.Set;

public abstract class ComponentContainerBase implements ComponentContainer {
    @Override
    public <T> T get(Class<T> type) {
        Provider<T> provider = getProvider(type);
        if (provider == null) {
            return null;
        }
        return provider.get();
    }

    @Override
    public <T> Set<T> setOf(Class<T> type) {
        return setOfProvider(type).get();
    }
}
