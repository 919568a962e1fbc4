package com.tuya.smart.android.tangram.api;

/**
 * The values of one remote configuration path.
 */
public interface ConfigValueGetter {
    boolean valueBoolean(String key, boolean defaultValue);
}
