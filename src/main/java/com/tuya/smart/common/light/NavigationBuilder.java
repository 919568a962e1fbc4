/*
 * Collects a Context, a target string, an integer mode and a Bundle of extras, with with* calls
 * that change the builder and return the same instance for chaining.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.os.Bundle;

public class NavigationBuilder {
    public Context context;
    public String target;
    /**
     * -1 is the mode kept until withMode or the five-argument constructor sets one.
     */
    public int mode = -1;
    public Bundle extras = new Bundle();

    public NavigationBuilder(Context context, String target) {
        this.context = context;
        this.target = target;
    }

    public NavigationBuilder(Context context, String target, String name) {
        this.context = context;
        this.target = target;
    }

    public NavigationBuilder(Context context, String target, String name, int mode, Bundle extras) {
        this.context = context;
        this.target = target;
        this.mode = mode;
        // The given Bundle becomes the extras itself rather than a copy, so later with* calls
        // write into the caller's Bundle.
        this.extras = extras;
    }

    /**
     * Add {@link String} value
     *
     * @param key   String
     * @param value String
     * @return {@link NavigationBuilder}
     */

    public NavigationBuilder withString(String key, String value) {
        this.extras.putString(key, value);
        return this;

    }

    /**
     * Copies every entry into the existing extras, replacing values under the same keys; a null
     * Bundle leaves the extras unchanged.
     */
    public NavigationBuilder withExtras(Bundle extras) {
        if (extras != null) {
            this.extras.putAll(extras);
        }
        return this;
    }

    public NavigationBuilder withMode(int enterAnim) {
        this.mode = enterAnim;
        return this;
    }
}
