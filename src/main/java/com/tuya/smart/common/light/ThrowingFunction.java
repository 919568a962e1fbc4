/*
 * Shared, single-instance SQLiteEventStore function. apply casts its argument to Throwable, so any
 * other argument fails with ClassCastException, and passes it to SQLiteEventStore.bdpdqbp. It
 * never returns normally: if that call returns, throw null raises a NullPointerException.
 */
package com.tuya.smart.common.light;

import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;

public final class ThrowingFunction implements SQLiteEventStore.Function {
    public static final ThrowingFunction INSTANCE = new ThrowingFunction();

    public static SQLiteEventStore.Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object obj) {
        SQLiteEventStore.bdpdqbp((Throwable) obj);
        throw null;
    }
}
