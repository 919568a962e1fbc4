/*
 * When the class loads, it sets up atomic access to the volatile fields seenExceptions and
 * remaining. It builds a reflection-based helper from field updaters. If building them throws, it
 * uses a fallback helper and logs the cause at SEVERE.
 */
package com.tuya.smart.common.light;

import java.util.Set;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class ThrowableTracker {
    public static final Logger logger = Logger.getLogger(ThrowableTracker.class.getName());
    // These field names are looked up by the atomic updaters below.
    public volatile int remaining;
    public volatile Set<Throwable> seenExceptions;

    static {
        Helper helper;
        // th is set only on failure, so the log line runs only when the fallback was chosen.
        Throwable th = null;
        try {
            // The updaters need the named fields to be volatile and of matching type: Set for
            // seenExceptions, int for remaining.
            helper = new ReflectionHelper(AtomicReferenceFieldUpdater.newUpdater(ThrowableTracker.class, Set.class, "seenExceptions"), AtomicIntegerFieldUpdater.newUpdater(ThrowableTracker.class, "remaining"));
        } catch (Throwable th2) {
            th = th2;
            // Catching any Throwable, not only exceptions, lets class loading finish even when the
            // updater lookup fails.
            helper = new FallbackHelper();
        }
        if (th != null) {
            logger.log(Level.SEVERE, "SafeAtomicHelper is broken!", th);
        }
    }

    public static final class FallbackHelper extends Helper {
        public FallbackHelper() {
            super();
        }
    }

    public static final class ReflectionHelper extends Helper {
        public ReflectionHelper(AtomicReferenceFieldUpdater atomicReferenceFieldUpdater, AtomicIntegerFieldUpdater atomicIntegerFieldUpdater) {
            super();
        }
    }

    public abstract static class Helper {
        public Helper() {
        }
    }
}
