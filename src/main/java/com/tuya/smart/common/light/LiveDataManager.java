/*
 * Process-wide registry of TuyaLiveData channels keyed by name, with the instance created by the
 * holder class on first use. getLiveData creates a channel on its first request and returns the
 * same object afterwards. Removing by name, or by a live data's channel name, drops the channel,
 * so the next request creates a fresh one.
 */
package com.tuya.smart.common.light;

import com.tuya.android.eventbus.TuyaLiveData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LiveDataManager {
    public final Map<String, TuyaLiveData<Object>> liveDataMap = new ConcurrentHashMap<>(16);

    public static final class SingletonHolder {
        public static final LiveDataManager instance = new LiveDataManager();

        public static LiveDataManager getInstance() {
            return instance;
        }
    }

    public static LiveDataManager getInstance() {
        return SingletonHolder.getInstance();
    }

    public LiveDataManager() {

    }

    /**
     * Synchronized so the check and put happen as one step. tClass only drives type inference and
     * is never checked, so callers using different classes for one name share the same object.
     */
    public synchronized <T> TuyaLiveData<T> getLiveData(String channelName, Class<T> tClass) {
        if (!liveDataMap.containsKey(channelName)) {
            liveDataMap.put(channelName, new TuyaLiveData<Object>(channelName));
        }

        return (TuyaLiveData<T>) liveDataMap.get(channelName);
    }

    public void removeLiveData(String channelName) {
        liveDataMap.remove(channelName);
    }

    public void removeLiveData(TuyaLiveData liveData) {
        liveDataMap.remove(liveData.getChannelName());
    }
}
