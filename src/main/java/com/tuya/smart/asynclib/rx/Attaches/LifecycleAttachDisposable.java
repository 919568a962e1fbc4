/*
 * Wraps a parent OnAttach so that observers stop being attached once a Lifecycle reaches
 * ON_DESTROY or dispose() is called. The AtomicBoolean value this class extends is itself the
 * disposed flag. Values from the parent reach the caller's observer through a ForwardingObserver
 * that is given this disposable.
 */
package com.tuya.smart.asynclib.rx.Attaches;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.tuya.smart.asynclib.rx.Disposable;
import com.tuya.smart.asynclib.rx.Observer;
import com.tuya.smart.asynclib.rx.OnAttach;
import com.tuya.smart.common.light.ForwardingObserver;

import java.util.concurrent.atomic.AtomicBoolean;

public class LifecycleAttachDisposable<T> extends AtomicBoolean implements OnAttach<T>, Disposable {
    public OnAttach parent;

    public LifecycleEventObserver eventObserver = new LifecycleEventObserver() {
        @Override
        public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                // compareAndSet flips the flag only from false to true, so a repeated ON_DESTROY
                // or a later dispose() changes nothing.
                compareAndSet(false, true);
            }
        }
    };

    public LifecycleAttachDisposable(OnAttach onAttach, Lifecycle lifecycle) {
        this.parent = onAttach;
        lifecycle.addObserver(eventObserver);
    }

    @Override
    public void attach(Observer<? super T> observer) {
        // The flag is read only when attach is called; once disposed, later attach calls do not
        // reach the parent at all.
        if (!get()) {
            parent.attach(new ForwardingObserver<T>(this) {
                @Override
                public void onValue(T value) {
                    observer.push(value);
                }
            });
        }

    }

    @Override
    public void dispose() {
        compareAndSet(false, true);
    }

    @Override
    public boolean isDisposed() {
        return get();
    }
}
