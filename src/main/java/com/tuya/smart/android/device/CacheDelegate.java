package com.tuya.smart.android.device;

/**
 * Where device caches read their relations from.
 */
public class CacheDelegate {
    /**
     * Whether groups come from the group plugin's relation cache (true) or the home data (false).
     */
    public static boolean newRelationEnable = false;
}
