/*
 * Keeps a set of state listeners and registers a broadcast receiver only while it is needed,
 * meaning while listening is set or any listener exists. It unregisters the receiver once neither
 * holds. notifyListeners delivers a state to each listener, and subclasses supply onReceive for
 * the broadcasts.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.Nullable;

import com.google.android.play.core.listener.StateUpdatedListener;
import com.google.android.play.core.listener.a;

import java.util.HashSet;
import java.util.Set;

public abstract class StateUpdateRegistry<StateT> {
    public final Set<StateUpdatedListener<StateT>> listeners = new HashSet();
    public volatile boolean listening = false;
    @Nullable
    public a receiver = null;
    public final Logger2 dispatcher;
    public final IntentFilter intentFilter;
    public final Context context;

    public abstract void onReceive(Context context, Intent intent);

    public StateUpdateRegistry(Logger2 logger2, IntentFilter intentFilter, Context context) {
        this.dispatcher = logger2;
        this.intentFilter = intentFilter;
        this.context = ContextHelper.normalize(context);
    }

    /**
     * This method is not synchronized; setListening calls it while holding the instance lock. The
     * two conditions cannot both be true, so each call makes at most one registration change.
     */
    public final void updateReceiver() {
        if ((this.listening || !this.listeners.isEmpty()) && this.receiver == null) {
            this.receiver = new a(this);
            this.context.registerReceiver(this.receiver, this.intentFilter);
        }
        if (!this.listening && this.listeners.isEmpty() && this.receiver != null) {
            this.context.unregisterReceiver(this.receiver);
            this.receiver = null;
        }
    }

    public final synchronized void notifyListeners(StateT t) {
        // Iterates over a copy, so changes to listeners made from inside a callback do not disturb
        // the loop.
        for (StateUpdatedListener<StateT> listener : new HashSet<>(this.listeners)) {
            listener.onStateUpdate(t);
        }
    }

    public final synchronized void setListening(boolean z) {
        this.listening = z;
        updateReceiver();
    }

    public final synchronized boolean isRegistered() {
        return this.receiver != null;
    }
}
