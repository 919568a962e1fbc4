/*
 * Runnable that, while holding the owner's lock, calls onCanceled on the owner's listener when one
 * is set.
 */
package com.tuya.smart.common.light;

public final class ReleaseTask implements Runnable {
    public ReleaseTask(OnCanceledNotifier owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        synchronized(OnCanceledNotifier.getLock(owner)) {
           if (OnCanceledNotifier.getListener(this.owner) != null) {
               OnCanceledNotifier.getListener(this.owner).onCanceled();
           }

        }
    }

    public final OnCanceledNotifier owner;
}
