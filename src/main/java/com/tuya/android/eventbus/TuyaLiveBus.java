/*
 * Keeps one Channel per string key in a static map, created on first request and shared by every
 * later caller of that key. A Channel wraps a MutableLiveData and counts its posts; observe
 * compares that count at subscription time, so a new observer does not get the value already held.
 */
package com.tuya.android.eventbus;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * Named channels of events within the app. An observer hears only what is posted after it
 * starts observing, while its owner is active.
 */
public final class TuyaLiveBus {
    private static final Map<String, Channel<?>> CHANNELS = new HashMap<>();

    private TuyaLiveBus() {
    }

    public static Channel<Object> with(String key) {
        return with(key, Object.class);
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> Channel<T> with(String key, Class<T> type) {
        Channel<?> channel = CHANNELS.get(key);
        if (channel == null) {
            channel = new Channel<T>();
            CHANNELS.put(key, channel);
        }
        return (Channel<T>) channel;
    }

    public static final class Channel<T> {
        private final MutableLiveData<T> data = new MutableLiveData<>();
        private int version;

        /**
         * Delivered on the main thread.
         */
        public void post(T value) {
            synchronized (this) {
                version++;
            }
            data.postValue(value);
        }

        public void observe(@NonNull LifecycleOwner owner, @NonNull final Observer<T> observer) {
            final int startVersion = version;
            data.observe(owner, new Observer<T>() {
                // LiveData hands a new observer the value it already holds. When version > 0, a
                // value was posted earlier, so that first call is swallowed.
                private boolean sticky = startVersion > 0;

                @Override
                public void onChanged(T value) {
                    if (sticky) {
                        sticky = false;
                        return;
                    }
                    observer.onChanged(value);
                }
            });
        }
    }
}
