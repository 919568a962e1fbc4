/*
 * Abstract task that holds a target and optional data; subclasses act on an Activity and report
 * whether they are available.
 */
package com.tuya.smart.common.light;

import android.app.Activity;

public abstract class AbstractActivityTask<T, D> {

    public T target;
    public D data;

    public AbstractActivityTask(T target) {
        this.target = target;
    }

    public abstract void onActivity(Activity activity);

    public abstract boolean isAvailable();
}
