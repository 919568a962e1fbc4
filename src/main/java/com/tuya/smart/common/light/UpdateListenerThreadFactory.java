/*
 * A shared ThreadFactory that names each new thread UpdateListenerExecutor and returns it
 * unstarted.
 */
package com.tuya.smart.common.light;

import java.util.concurrent.ThreadFactory;

public final class UpdateListenerThreadFactory implements ThreadFactory {
    public static final ThreadFactory INSTANCE = new UpdateListenerThreadFactory();

    @Override
    public final Thread newThread(Runnable runnable) {
        return new Thread(runnable, "UpdateListenerExecutor");
    }
}
