/*
 * Exposes static entry points that each forward their arguments unchanged to CoroutineJobHelper:
 * creating a completable job under an optional parent, cancelling the job found in a coroutine
 * context with an optional cause, and tying a disposable handle to a job's completion.
 */
package com.tuya.smart.common.light;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.Job;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CoroutineJobKt {
   @NotNull
   public static final CompletableJob createCompletableJob(@Nullable Job parent) {
      return CoroutineJobHelper.createJob(parent);
   }

   /**
    * The $default variants pass the mask and marker arguments through untouched, leaving
    * default-argument handling to the helper.
    */
   public static CompletableJob createCompletableJob$default(Job parent, int mask, Object marker) {
      return CoroutineJobHelper.createJob$default(parent, mask, marker);
   }

   public static final void cancelContext(@NotNull CoroutineContext context, @Nullable CancellationException exception) {
      CoroutineJobHelper.cancelJobInContext(context, exception);
   }

   public static void cancelContext$default(CoroutineContext context, CancellationException exception, int mask, Object marker) {
      CoroutineJobHelper.cancelJobInContext$default(context, exception, mask, marker);
   }

   @NotNull
   public static final DisposableHandle invokeOnCompletion(@NotNull Job job, @NotNull DisposableHandle handle) {
      return CoroutineJobHelper.disposeOnCompletion(job, handle);
   }
}
