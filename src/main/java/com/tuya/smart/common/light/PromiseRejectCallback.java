/*
 * Single shared Callback for Exception results that hands each exception to a static Promise
 * method and then throws.
 */
package com.tuya.smart.common.light;

import org.chromium.base.Callback;
import org.chromium.base.Promise;

public final class PromiseRejectCallback implements Callback<Exception> {
    public static final PromiseRejectCallback INSTANCE = new PromiseRejectCallback();

    private PromiseRejectCallback() {
    }

    @Override // org.chromium.base.Callback
    public final void onResult(Exception exc) {
        Promise.bdpdqbp(exc);
        throw null;
    }
}
