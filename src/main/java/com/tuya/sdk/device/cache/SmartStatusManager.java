/*
 * Keeps change listeners in two concurrent maps keyed by string tags and calls them when notified.
 * Entity listeners are registered per cache type and id, and relation listeners per parent type,
 * child type and parent id. Register and unregister are synchronized and store
 * CopyOnWriteArrayLists, while notify() and notifyRelation() read the maps without that lock
 * inside a TuyaExecutor task. Callers can check needNotify() or needRelationNotify() first and
 * skip building old and new values when no listener exists.
 */
package com.tuya.sdk.device.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tuya.smart.android.common.task.TuyaExecutor;
import com.tuya.smart.cache.bean.CacheType;
import com.tuya.smart.sdk.api.cache.ISmartStatusChangeListener;
import com.tuya.smart.sdk.api.cache.ISmartStatusManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 数据变更监听
 */
public class SmartStatusManager implements ISmartStatusManager {
    /**
     * Entity listeners are keyed by cacheKey followed directly by uniqueId; relationListenerMap
     * uses the underscore form built in registerRelationListener().
     */
    public final Map<String, List<ISmartStatusChangeListener>> listenerMap = new ConcurrentHashMap<>();
    public final Map<String, List<ISmartStatusChangeListener>> relationListenerMap = new ConcurrentHashMap<>();

    public static class Holder {
        public static SmartStatusManager instance = new SmartStatusManager();
    }

    public static SmartStatusManager getInstance() {
        return SmartStatusManager.Holder.instance;
    }

    private SmartStatusManager() {
    }

    @SuppressWarnings("unchecked")
    @Override
    public synchronized <T> void registerListener(@CacheType int cacheKey,
                                    @NonNull String uniqueId,
                                    @NonNull ISmartStatusChangeListener<T> listener) {
        // The int is joined straight onto the id, so 1 and "abc" give "1abc". notify() and
        // needNotify() build the same tag and must stay in step.
        String tag = cacheKey + uniqueId;
        List<ISmartStatusChangeListener> smartStatusChangeListeners = listenerMap.get(tag);
        if (smartStatusChangeListeners == null) {
            smartStatusChangeListeners = new CopyOnWriteArrayList<>();
        }
        // A listener already on this tag is not added twice, though the same listener may still
        // sit under other tags.
        if (!smartStatusChangeListeners.contains(listener)) {
            smartStatusChangeListeners.add(listener);
        }
        // Putting the list back is what stores a newly created list; for an existing list it
        // writes the same reference again.
        listenerMap.put(tag, smartStatusChangeListeners);
    }

    @SuppressWarnings("unchecked")
    @Override
    public synchronized <T> void unregisterListener(@CacheType int cacheKey,
                                       @NonNull String uniqueId,
                                       @NonNull ISmartStatusChangeListener<T> listener) {
        String tag = cacheKey + uniqueId;
        List<ISmartStatusChangeListener> smartStatusChangeListeners = listenerMap.get(tag);
        // An unknown tag ends up mapped to a new empty list, which needNotify() treats the same as
        // having no entry.
        if (smartStatusChangeListeners == null) {
            smartStatusChangeListeners = new CopyOnWriteArrayList<>();
        }
        if (smartStatusChangeListeners.contains(listener)) {
            smartStatusChangeListeners.remove(listener);
        }
        listenerMap.put(tag, smartStatusChangeListeners);
    }

    @SuppressWarnings("unchecked")
    @Override
    public synchronized <T> void registerRelationListener(@CacheType int fPKey,
                                             @CacheType int cPKey,
                                             @NonNull String parentUniqueId,
                                             @NonNull ISmartStatusChangeListener<T> listener) {
        // The two keys are joined with separators before the id is appended. For example, 6 and 1
        // with "m" give "6_1_m". needRelationNotify() and notifyRelation() build the tag the same
        // way and must stay in step.
        String tag = fPKey + "_" + cPKey + "_" + parentUniqueId;
        List<ISmartStatusChangeListener> smartStatusChangeListeners = relationListenerMap.get(tag);
        if (smartStatusChangeListeners == null) {
            smartStatusChangeListeners = new CopyOnWriteArrayList<>();
        }
        // Uses the same duplicate guard as registerListener(), here on the relation map.
        if (!smartStatusChangeListeners.contains(listener)) {
            smartStatusChangeListeners.add(listener);
        }
        relationListenerMap.put(tag, smartStatusChangeListeners);
    }

    @SuppressWarnings("unchecked")
    @Override
    public synchronized <T> void unregisterRelationListener(@CacheType int fPKey,
                                               @CacheType int cPKey,
                                               @NonNull String parentUniqueId,
                                               @NonNull ISmartStatusChangeListener<T> listener) {
        String tag = fPKey + "_" + cPKey + "_" + parentUniqueId;
        List<ISmartStatusChangeListener> smartStatusChangeListeners = relationListenerMap.get(tag);
        if (smartStatusChangeListeners == null) {
            smartStatusChangeListeners = new CopyOnWriteArrayList<>();
        }
        if (smartStatusChangeListeners.contains(listener)) {
            smartStatusChangeListeners.remove(listener);
        }
        relationListenerMap.put(tag, smartStatusChangeListeners);
    }

    @SuppressWarnings("unchecked")
    public<T> void notify(@NonNull @CacheType int cacheKey,
                          @NonNull String uniqueId,
                          @Nullable T lastData,
                          @Nullable T newData) {
        // Dispatch goes to TuyaExecutor as a Runnable. The tag lookup happens when the Runnable
        // runs, so it sees the listeners registered at that moment, not at the time of the call.
        TuyaExecutor.getInstance().excutorCallerRunsPolicy(new Runnable() {
            @Override
            public void run() {
                String tag = cacheKey + uniqueId;
                List<ISmartStatusChangeListener> smartStatusChangeListeners = listenerMap.get(tag);
                if (smartStatusChangeListeners != null && smartStatusChangeListeners.size() > 0) {
                    // The CopyOnWriteArrayList iterator walks a snapshot, so a listener that
                    // unregisters during onChange() does not break the loop.
                    for (ISmartStatusChangeListener listener : smartStatusChangeListeners) {
                        // Listeners are raw and unchecked; they get lastData and newData as
                        // passed, either of which may be null, so their T must match what is
                        // stored under cacheKey.
                        listener.onChange(lastData, newData);
                    }
                }
            }
        });
    }

    public <T> boolean needNotify(@NonNull @CacheType int cacheKey, @NonNull String uniqueId) {
        String tag = cacheKey + uniqueId;
        List<ISmartStatusChangeListener> smartStatusChangeListeners = listenerMap.get(tag);
        // Returns false both when the tag was never registered and when all of its listeners have
        // been removed.
        return smartStatusChangeListeners != null && smartStatusChangeListeners.size() > 0;
    }

    public <P, C> boolean needRelationNotify(@NonNull @CacheType int fPKey,
                                             @NonNull @CacheType int cPKey,
                                             @NonNull String parentUniqueId) {
        String tag = fPKey + "_" + cPKey + "_" + parentUniqueId;
        List<ISmartStatusChangeListener> smartStatusChangeListeners = relationListenerMap.get(tag);
        return smartStatusChangeListeners != null && smartStatusChangeListeners.size() > 0;
    }

    @SuppressWarnings("unchecked")
    public <P, C> void notifyRelation(@CacheType int fPKey,
                                      @CacheType int cPKey,
                                      @NonNull String parentUniqueId,
                                      @Nullable Set<String> lastUniqueIdList,
                                      @Nullable Set<String> newUniqueIdList) {
        TuyaExecutor.getInstance().excutorCallerRunsPolicy(new Runnable() {
            @Override
            public void run() {
                String tag = fPKey + "_" + cPKey + "_" + parentUniqueId;

                List<ISmartStatusChangeListener> smartStatusChangeListeners = relationListenerMap.get(tag);
                if (smartStatusChangeListeners != null && smartStatusChangeListeners.size() > 0) {
                    for (ISmartStatusChangeListener listener : smartStatusChangeListeners) {
                        // Relation listeners receive the parent's old and new sets of child ids,
                        // not the child objects.
                        listener.onChange(lastUniqueIdList, newUniqueIdList);
                    }
                }
            }
        });
    }
}
