/*
 * Runnable that passes a stored Intent to service.zzc and then completes the Completer with a null
 * result.
 */
package com.tuya.smart.common.light;

import android.content.Intent;

import com.google.firebase.messaging.zzf;

public final class IntentDeliveryTask implements Runnable {
    public final zzf service;
    public final Intent intent;
    public final Completer completionSource;

    public IntentDeliveryTask(zzf service, Intent intent, Completer completionSource) {
        this.service = service;
        this.intent = intent;
        this.completionSource = completionSource;
    }

    @Override
    public final void run() {
        zzf service = this.service;
        Intent intent = this.intent;
        Completer completionSource = this.completionSource;
        try {
            service.zzc(intent);
        } finally {
            // Sits in finally so the completer is set even when zzc throws, though that exception
            // still propagates afterwards.
            completionSource.setResult((Object) null);
        }
    }
}
