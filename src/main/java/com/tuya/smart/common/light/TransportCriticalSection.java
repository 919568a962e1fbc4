/*
 * Packs an event store, a transport context and an event into a
 * SynchronizationGuard.CriticalSection, so that saving the event can run as one guarded unit;
 * execute passes the three captured values to SQLiteEventStore2.persist and returns its result.
 */
package com.tuya.smart.common.light;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class TransportCriticalSection implements SynchronizationGuard.CriticalSection {
    public final EventInternal event;
    public final SQLiteEventStore2 backend;
    public final TransportContext transportContext;

    public TransportCriticalSection(SQLiteEventStore2 sQLiteEventStore2, TransportContext transportContext, EventInternal eventInternal) {
        this.backend = sQLiteEventStore2;
        this.transportContext = transportContext;
        this.event = eventInternal;
    }

    /**
     * Factory that returns the section typed as the interface the guard accepts.
     */
    public static SynchronizationGuard.CriticalSection create(SQLiteEventStore2 sQLiteEventStore2, TransportContext transportContext, EventInternal eventInternal) {
        return new TransportCriticalSection(sQLiteEventStore2, transportContext, eventInternal);
    }

    @Override
    public Object execute() {
        // Runs inside the guard; whatever persist returns is handed back as the section's result.
        return SQLiteEventStore2.persist(this.backend, this.transportContext, this.event);
    }
}
