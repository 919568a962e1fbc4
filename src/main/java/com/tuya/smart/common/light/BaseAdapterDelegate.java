package com.tuya.smart.common.light;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;

/**
 * Base of the app's list row delegates.
 */
public abstract class BaseAdapterDelegate<T> extends AdapterDelegate<T> {
}
