/*
 * Wraps a cutoff time as a SQLiteEventStore.Function that passes it, with the database it is
 * applied to, to SQLiteEventStore.bdpdqbp.
 */
package com.tuya.smart.common.light;

import android.database.sqlite.SQLiteDatabase;

import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;

public final class EventCleanupFunction implements SQLiteEventStore.Function {

    public final long cutoffTime;

    public EventCleanupFunction(long cutoffTime) {
        this.cutoffTime = cutoffTime;
    }

    public static SQLiteEventStore.Function create(long cutoffTime) {
        return new EventCleanupFunction(cutoffTime);
    }

    @Override
    public Object apply(Object input) {
        // The input must be a SQLiteDatabase, or the cast throws; bdpdqbp's result is returned
        // unchanged.
        SQLiteDatabase db = (SQLiteDatabase) input;
        return SQLiteEventStore.bdpdqbp(cutoffTime, db);
    }
}
