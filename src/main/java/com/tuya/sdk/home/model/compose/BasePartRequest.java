/*
 * Lets a part request report that it has finished by counting down a latch shared with its
 * composing request; resultOk does nothing until setCountdownLatch has supplied one.
 */
package com.tuya.sdk.home.model.compose;

import androidx.annotation.Nullable;

import java.util.concurrent.CountDownLatch;

public class BasePartRequest {

    @Nullable
    public CountDownLatch mCountdownLatch;

    public final void resultOk() {
        if (mCountdownLatch != null) {
            mCountdownLatch.countDown();
            String tag = getClass().getSimpleName();
            String msg = "mCountdownLatch: " + mCountdownLatch.toString();
        }
    }

    public final void setCountdownLatch(CountDownLatch countdownLatch) {
        mCountdownLatch = countdownLatch;
    }

}
