/*
 * Listens for a task to finish and, if the task was cancelled, posts a ReleaseTask to the given
 * executor. cancel clears the listener under the lock, so any completion after that point posts
 * nothing.
 */
package com.tuya.smart.common.light;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.zzq;

import java.util.concurrent.Executor;

public final class OnCanceledNotifier<TResult> implements zzq<TResult> {

    /**
     * Guards reads and writes of listener between cancel and onComplete.
     */
    public final Object lock = new Object();
    /**
     * Executor to run listeners on.
     */
    public final Executor executor;

    public OnCanceledListener listener;

    public OnCanceledNotifier(@NonNull Executor executor,
                              @NonNull OnCanceledListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    public static Object getLock(OnCanceledNotifier notifier) {
        return notifier.lock;
    }

    public static OnCanceledListener getListener(OnCanceledNotifier notifier) {
        return notifier.listener;
    }

    @Override
    public final void cancel() {
        synchronized (lock) {
            listener = null;
        }
    }

    @Override
    public final void onComplete(@NonNull ObservedTask task) {
        // A completion that is not a cancellation does nothing.
        if (task.isCanceled()) {
            synchronized (lock) {
                if (listener == null) {
                    return;
                }
            }
            // The task is posted after the lock is released, so the executor is never called while
            // the lock is held.
            executor.execute(new ReleaseTask(this));
        }
    }


}
