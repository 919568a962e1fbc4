/*
 * A process-wide singleton that writes one string into CacheStore, clearing the entry under a key
 * fixed once in the constructor.
 */
package com.tuya.smart.common.light;

import android.content.Context;

public class CachedValueWriter {

    public final Context appContext;
    public final String cacheKey;
    public static CachedValueWriter instance;

    public CachedValueWriter(Context context) {
        // Keeps the application context so the static instance does not hold an Activity.
        appContext = context.getApplicationContext();
        cacheKey = StringCleaner.clean(StringDecoder.decode("RYW1hcF9kZXZpY2VfYWRpdQ"));
    }

    /**
     * Only the first caller's context is used; later calls return the same instance whatever
     * context they pass.
     */
    public static CachedValueWriter getInstance(Context context) {
        if (instance == null) {
            synchronized (CachedValueWriter.class) {
                if (instance == null) {
                    instance = new CachedValueWriter(context);
                }
            }
        }
        return instance;
    }

    /**
     * Removes the entry under cacheKey before the new value is stored.
     */
    public final void save(String str) {
        CacheStore.getInstance(appContext).remove(cacheKey);
        CacheStore.getInstance(appContext).putValue(str);
    }
}
