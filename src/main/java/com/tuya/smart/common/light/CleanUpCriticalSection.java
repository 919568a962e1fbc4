/*
 * Wraps an EventStore clean-up as a unit of work that a SynchronizationGuard can run inside its
 * critical section; create is a factory equivalent to the constructor.
 */
package com.tuya.smart.common.light;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class CleanUpCriticalSection implements SynchronizationGuard.CriticalSection {
    public final EventStore eventStore;

    public CleanUpCriticalSection(EventStore eventStore) {
        this.eventStore = eventStore;
    }

    public static SynchronizationGuard.CriticalSection create(EventStore eventStore) {
        return new CleanUpCriticalSection(eventStore);
    }

    @Override
    public Object execute() {
        // Returns the result of cleanUp unchanged.
        return eventStore.cleanUp();
    }
}
