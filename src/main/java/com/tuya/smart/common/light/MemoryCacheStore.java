/*
 * Keeps CacheObj entries in memory in an LRU cache keyed by ICacheKey, evicting the least recently
 * used entry once the configured size is exceeded. Reads and writes lock on the store itself. It
 * registers memory callbacks with the application context when one is available and the size is
 * below Integer.MAX_VALUE. Those callbacks shrink the cache as the system reports memory pressure.
 */
package com.tuya.smart.common.light;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LruCache;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.TuyaUtil;
import com.tuya.smart.cache.api.ICacheKey;
import com.tuya.smart.cache.api.ICacheStore;
import com.tuya.smart.cache.bean.CacheObj;

import java.util.Set;

public class MemoryCacheStore implements ICacheStore {

    public final LruCache<ICacheKey, CacheObj> cache;

    public MemoryCacheStore(int size) {
        // With LruCache's default sizing each entry counts as 1, so size is a maximum entry count.
        cache = new LruCache<>(size);
        Context appContext = TuyaUtil.getSystemApp();
        if (appContext != null && size < Integer.MAX_VALUE) {
            // The callbacks object refers to this store, so the store stays reachable from the
            // application context for as long as the callbacks remain registered.
            appContext.registerComponentCallbacks(createComponentCallbacks());
        }
    }

    /**
     * 内存不足时回调清理缓存
     */
    public final ComponentCallbacks2 createComponentCallbacks() {
        return new ComponentCallbacks2() {
            @Override
            public void onConfigurationChanged(@NonNull Configuration newConfig) {
            }

            @Override
            public void onLowMemory() {
                if (cache != null) {
                    if (L.getLogStatus()) {
                    }
                    // Keeps the most recently used 20% of the maximum, for example 20 entries when
                    // the maximum is 100.
                    cache.trimToSize((int) (cache.maxSize() * 0.2f));
                }
            }

            @Override
            public void onTrimMemory(int level) {
                // A lower scale trims harder. With a maximum of 100, TRIM_MEMORY_MODERATE keeps 20
                // and TRIM_MEMORY_COMPLETE keeps 10. An unlisted level leaves the scale at 1,
                // which evicts nothing.
                float trimScale = 1f;
                switch (level) {
                    case TRIM_MEMORY_RUNNING_CRITICAL:
                    case TRIM_MEMORY_UI_HIDDEN:
                    case TRIM_MEMORY_BACKGROUND:
                        trimScale = 0.5f;
                        break;
                    case TRIM_MEMORY_RUNNING_LOW:
                        trimScale = 0.6f;
                        break;
                    case TRIM_MEMORY_RUNNING_MODERATE:
                        trimScale = 0.7f;
                        break;
                    case TRIM_MEMORY_MODERATE:
                        trimScale = 0.2f;
                        break;
                    case TRIM_MEMORY_COMPLETE:
                        trimScale = 0.1f;
                        break;
                    default:
                        break;
                }
                if (cache != null) {
                    if (L.getLogStatus()) {
                    }
                    cache.trimToSize((int) (cache.maxSize() * trimScale));
                }
            }
        };
    }

    @Override
    public boolean clearAll() {
        synchronized (this) {
            cache.evictAll();
            return true;
        }
    }

    @Nullable
    @Override
    public <T> CacheObj<T> get(@NonNull ICacheKey key) {
        // A null key returns null before the lock is taken, because LruCache rejects null keys.
        if (key == null) {
            return null;
        }
        synchronized (this) {
            //noinspection unchecked
            return cache.get(key);
        }
    }

    @Override
    public <T> boolean put(@NonNull CacheObj<T> cacheObj) {
        if (cacheObj == null || cacheObj.key == null) {
            return false;
        }
        synchronized (this) {
            // An existing entry is updated in place with copyFrom rather than replaced, and this
            // get also marks it as most recently used. The lock is reentrant, so calling get while
            // holding it is allowed.
            CacheObj<T> oldObj = get(cacheObj.key);
            if (oldObj != null) {
                oldObj.copyFrom(cacheObj);
                return true;
            } else {
                cache.put(cacheObj.key, cacheObj);
                return true;
            }
        }
    }

    @Override
    public boolean remove(@NonNull ICacheKey key) {
        if (key == null) {
            return false;
        }
        synchronized (this) {
            // Returns true whether or not the key was present.
            cache.remove(key);
            return true;
        }
    }

    @Nullable
    @Override
    public Set<ICacheKey> getKeys() {
        // The keys come from a snapshot copy, so later changes to the cache do not show in the
        // returned set.
        return cache.snapshot().keySet();
    }
}
