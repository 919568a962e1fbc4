/*
 * Hands out executors: each call to a() or createExecutor builds a new single-threaded executor
 * whose thread comes from UpdateListenerThreadFactory.INSTANCE, and checks it is non-null before
 * returning it.
 */
package com.tuya.smart.common.light;

import com.google.android.play.core.internal.co;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExecutorProvider implements co {

   public static Executor createExecutor() {
      ExecutorService executorService = Executors.newSingleThreadExecutor(UpdateListenerThreadFactory.INSTANCE);
      ReflectionUtil.checkNotNull(executorService);
      return executorService;
   }

   @Override
   public final Object a() {
      return createExecutor();
   }
}
