/*
 * Returns the Throwable held by an ErrorWrapper through one static helper.
 */
package com.tuya.smart.common.light;

public final class ThrowableUtils {
    public static Throwable unwrapThrowable(ErrorWrapper errorWrapper) {
        return errorWrapper.getThrowable();
    }
}
