/*
 * Context that passes every call to its base except getResources, which returns the Resources
 * supplied at construction.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

public class ResourcesContextWrapper extends ContextWrapper {
    public Resources resources;

    public ResourcesContextWrapper(Context base, Resources res) {
        super(base);
        this.resources = res;
    }

    @Override
    public Resources getResources() {
        return resources;
    }

}
