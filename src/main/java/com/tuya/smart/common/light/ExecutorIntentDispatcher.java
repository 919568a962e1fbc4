/*
 * Each Intent given to bdpdqbp is wrapped in an IntentProcessor and handed, with the stored
 * executor, to Tasks.bdpdqbp, whose AsyncResult<Integer> is returned as is.
 */
package com.tuya.smart.common.light;

import android.content.Intent;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.zzb;

import java.util.concurrent.ExecutorService;

public final class ExecutorIntentDispatcher implements zzb {
    public final ExecutorService executor;

    public ExecutorIntentDispatcher(ExecutorService executor) {
        this.executor = executor;
    }

    @Override
    public final AsyncResult<Integer> bdpdqbp(Intent intent) {
        return Tasks.bdpdqbp(executor, new IntentProcessor(intent));
    }
}
