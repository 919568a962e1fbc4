/*
 * Runs a home-detail part and a secondary-detail part, waits on one shared latch for both, then
 * either saves and parses their results on a single-thread executor or reports failure on the main
 * thread. The Builder gives the latch to each part it accepts and places each part in its field by
 * type. The latch releases the wait early only once its count reaches zero, and each part counts
 * it down once when its callback has finished. After the timeout, run goes on with whatever
 * results have arrived, so a part that has not answered simply yields null.
 */
package com.tuya.sdk.home.model.compose;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.tuya.sdk.home.bean.TuyaListDataBean;
import com.tuya.sdk.home.bean.TuyaSecondaryListDataBean;
import com.tuya.sdk.home.model.HomeCacheModel;
import com.tuya.sdk.home.presenter.TuyaGetHomeListComposeCallback;
import com.tuya.smart.android.common.task.TuyaExecutor;
import com.tuya.smart.home.sdk.bean.HomeBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class HomeDetailInfoComposeRequest implements Runnable {

    public static final String TAG = "HomeDetailInfoComposeRequest";

    @NonNull
    public HomeDetailInfoRequest mBatchRequestA;
    @NonNull
    public SecondaryHomeDetailInfoRequest mSecondaryBatchRequestB;
    /**
     * The same latch object the Builder handed to both parts; the parts count it down and run
     * waits on it.
     */
    public CountDownLatch mCountdownLatch;
    public final long mHomeId;
    public final long mTimeoutMillis;
    /**
     * Bound to the main looper in both constructor branches, so failure callbacks always run on
     * the main thread.
     */
    public final Handler mHandler;
    public HomeCacheModel mModel;
    public TuyaGetHomeListComposeCallback<HomeBean> mComposeMissionCb;

    @Override
    public void run() {
        // Each part is started in its own try so that an exception while starting the first still
        // lets the second start.
        try {
            // If starting a part throws, its resultOk may never run, and the await below then
            // waits out the full timeout.
            mBatchRequestA.run();
        } catch (Exception e) {
            e.getMessage();
        }
        try {
            mSecondaryBatchRequestB.run();
        } catch (Exception e) {
            e.getMessage();
        }
        try {
            // Each part request counts the shared latch down once it has finished
            boolean awaitResult = mCountdownLatch.await(mTimeoutMillis, TimeUnit.MILLISECONDS);
            // awaitResult is false when the timeout expired first, but execution continues the
            // same way in both cases.
            String message = "await result: " + awaitResult + ", continue running...";
            // Null here means either the part reported failure or it had not answered before the
            // timeout.
            final TuyaListDataBean listDataBean = mBatchRequestA.get();
            final TuyaSecondaryListDataBean secondaryListDataBean = mSecondaryBatchRequestB.get();
            if (listDataBean == null) {
                if (mComposeMissionCb != null) {
                    HomeDetailInfoRequest.FailureInfo failureInfo = mBatchRequestA.getFailureInfo();
                    // The fallback code and message are used when no failure was recorded, for
                    // example when the timeout ran out before the home-detail callback fired.
                    mHandler.post(() -> mComposeMissionCb.onFailure((failureInfo != null) ? failureInfo.errCode : "1203431", (failureInfo != null) ? failureInfo.errMsg : "get home failure"));
                }
                return;
            }
            // Only the main detail result is required; the secondary result may still be null and
            // is passed on as it is.
            TuyaExecutor.getInstance().executeSingleThread(() -> {
                if (mModel != null) {
                    // Local saving is done before parsing, and both run in order on the same
                    // single-thread task.
                    mModel.saveHomeDataToLocalCompat(mHomeId, listDataBean, secondaryListDataBean);
                    mModel.parseHomeDataCompat(listDataBean, secondaryListDataBean, mComposeMissionCb);
                }

            });

        } catch (InterruptedException e) {
            // An interrupted wait ends run without calling the callback.
            e.getMessage();
        }
    }

    public void setComposeMissionCallback(TuyaGetHomeListComposeCallback<HomeBean> callback) {
        this.mComposeMissionCb = callback;
    }

    public void setHomeCacheModel(HomeCacheModel model) {
        this.mModel = model;
    }

    private HomeDetailInfoComposeRequest(@NonNull CountDownLatch countdownLatch,
                                         long homeId,
                                         long timeoutMillis) {
        mCountdownLatch = countdownLatch;
        mHomeId = homeId;
        mTimeoutMillis = timeoutMillis;
        // On the main thread the no-argument Handler binds to the current looper, which is the
        // main one; elsewhere the main looper is named explicitly.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mHandler = new Handler();
        } else {
            mHandler = new Handler(Looper.getMainLooper());
        }
    }

    public static class Builder {
        /**
         * Default wait of 30 seconds, e.g. 30 * 1000 = 30000 ms.
         */
        public static final long DEFAULT_TIMEOUT_MILLIS = 30 * 1000L;
        public long timeoutMillis = DEFAULT_TIMEOUT_MILLIS;
        public CountDownLatch latch;
        /**
         * Copy-on-write, so iterating in build is not disturbed by a concurrent add.
         */
        public List<Runnable> runnables;

        public Builder(@NonNull CountDownLatch latch) {
            this.latch = latch;
            runnables = new CopyOnWriteArrayList<>();
        }

        /**
         * Null is ignored; only the two known part types receive the latch, and other runnables
         * are stored but never used by build.
         */
        public Builder add(Runnable runnable) {
            if (runnable != null) {
                runnables.add(runnable);
                if (runnable instanceof HomeDetailInfoRequest) {
                    ((HomeDetailInfoRequest) runnable).setCountdownLatch(this.latch);
                } else if (runnable instanceof SecondaryHomeDetailInfoRequest) {
                    ((SecondaryHomeDetailInfoRequest) runnable).setCountdownLatch(this.latch);
                }
            }
            return this;
        }

        /**
         * A later part of the same type replaces an earlier one in its field; a type that was
         * never added leaves its field null.
         */
        public HomeDetailInfoComposeRequest build(long homeId) {
            HomeDetailInfoComposeRequest request = new HomeDetailInfoComposeRequest(latch, homeId, timeoutMillis);
            for (Runnable runnable : runnables) {
                if (runnable instanceof HomeDetailInfoRequest) {
                    request.mBatchRequestA = (HomeDetailInfoRequest) runnable;
                } else if (runnable instanceof SecondaryHomeDetailInfoRequest) {
                    request.mSecondaryBatchRequestB = (SecondaryHomeDetailInfoRequest) runnable;
                }
            }
            return request;
        }

        public Builder timeout(long timeoutMs) {
            // Zero or negative falls back to the default, e.g. timeout(0) gives 30000 ms.
            if (timeoutMs <= 0) {
                timeoutMs = DEFAULT_TIMEOUT_MILLIS;
            }
            timeoutMillis = timeoutMs;
            return this;
        }
    }

}
