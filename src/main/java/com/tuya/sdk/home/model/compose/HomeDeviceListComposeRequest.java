package com.tuya.sdk.home.model.compose;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.tuya.sdk.home.bean.TuyaListDataBean;
import com.tuya.sdk.home.bean.TuyaSecondaryListDataBean;
import com.tuya.sdk.home.model.HomeCacheModel;
import com.tuya.sdk.home.presenter.TuyaGetHomeListComposeCallback;
import com.tuya.smart.android.common.task.TuyaExecutor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Runs the device-list part and the secondary-detail part against one latch. Only the secondary
 * data is saved here; both results feed device-list parsing.
 */
public class HomeDeviceListComposeRequest implements Runnable {

    public static final String TAG = "HomeDeviceListComposeRequest";

    @NonNull
    public HomeDeviceListRequest mBatchRequestA;
    @NonNull
    public SecondaryHomeDetailInfoRequest mSecondaryBatchRequestB;
    public HomeCacheModel mModel;
    public CountDownLatch mCountdownLatch;
    public final long mHomeId;
    public final long mTimeoutMillis;
    public final Handler mHandler;
    public TuyaGetHomeListComposeCallback<Boolean> mComposeMissionCb;

    @WorkerThread
    @Override
    public void run() {
        try {
            // Each part starts in its own try, so an exception from the first still lets the
            // second start.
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
            String message = "await result: " + awaitResult + ", continue running...";
            // After a timeout the results are read as they stand, and a part still in flight reads
            // as null. The latch count should equal the number of parts, or the wait ends early or
            // always runs to the full timeout.
            final TuyaListDataBean listDataBean = mBatchRequestA.get();
            final TuyaSecondaryListDataBean secondaryListDataBean = mSecondaryBatchRequestB.get();
            // A missing device-list result posts a failure to the main thread and skips saving,
            // even if the secondary data arrived.
            if (listDataBean == null) {
                if (mComposeMissionCb != null) {
                    HomeDeviceListRequest.FailureInfo failureInfo = mBatchRequestA.getFailureInfo();
                    // The fallback code and message cover the case where the part never reported a
                    // failure, for example on a timeout.
                    mHandler.post(() -> mComposeMissionCb.onFailure((failureInfo != null) ? failureInfo.errCode : "10011", (failureInfo != null) ? failureInfo.errMsg : "get device list failure"));
                }
                return;
            }
            // Saving runs before parsing within the same task, off this worker thread.
            TuyaExecutor.getInstance().executeSingleThread(() -> {
                // With no model set, the results are dropped and the callback is never invoked.
                if (mModel != null) {
                    mModel.saveSecondaryHomeData(mHomeId, secondaryListDataBean);
                    mModel.parseDeviceListData(listDataBean, secondaryListDataBean, mComposeMissionCb);
                }
            });

        } catch (InterruptedException e) {
            e.getMessage();
        }
    }

    public void setComposeMissionCallback(TuyaGetHomeListComposeCallback<Boolean> callback) {
        this.mComposeMissionCb = callback;
    }

    public void setHomeCacheModel(HomeCacheModel model) {
        this.mModel = model;
    }

    private HomeDeviceListComposeRequest(@NonNull CountDownLatch countdownLatch,
                                         long homeId,
                                         long timeoutMillis) {
        mCountdownLatch = countdownLatch;
        mHomeId = homeId;
        mTimeoutMillis = timeoutMillis;
        // Either branch binds to the main looper, so failure callbacks always arrive on the main
        // thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mHandler = new Handler();
        } else {
            mHandler = new Handler(Looper.getMainLooper());
        }
    }

    public static class Builder {
        public static final long DEFAULT_TIMEOUT_MILLIS = 30 * 1000L;
        public long timeoutMillis = DEFAULT_TIMEOUT_MILLIS;

        public CountDownLatch latch;
        public List<Runnable> runnables;

        public Builder(@NonNull CountDownLatch latch) {
            this.latch = latch;
            runnables = new CopyOnWriteArrayList<>();
        }

        /**
         * Null is ignored. Only the two part types are given the latch; other runnables are stored
         * but never picked up by build.
         */
        public Builder add(Runnable runnable) {
            if (runnable != null) {
                runnables.add(runnable);
                if (runnable instanceof HomeDeviceListRequest) {
                    ((HomeDeviceListRequest) runnable).setCountdownLatch(this.latch);
                } else if (runnable instanceof SecondaryHomeDetailInfoRequest) {
                    ((SecondaryHomeDetailInfoRequest) runnable).setCountdownLatch(this.latch);
                }
            }
            return this;
        }

        /**
         * If several parts of the same type were added, the last one added wins.
         */
        public HomeDeviceListComposeRequest build(long homeId) {
            HomeDeviceListComposeRequest request = new HomeDeviceListComposeRequest(latch, homeId, timeoutMillis);
            for (Runnable runnable : runnables) {
                if (runnable instanceof HomeDeviceListRequest) {
                    request.mBatchRequestA = (HomeDeviceListRequest) runnable;
                } else if (runnable instanceof SecondaryHomeDetailInfoRequest) {
                    request.mSecondaryBatchRequestB = (SecondaryHomeDetailInfoRequest) runnable;
                }
            }
            return request;
        }

        /**
         * Zero or a negative value falls back to the default, so timeout(0) gives 30000 ms.
         */
        public Builder timeout(long timeoutMs) {
            if (timeoutMs <= 0) {
                timeoutMs = DEFAULT_TIMEOUT_MILLIS;
            }
            timeoutMillis = timeoutMs;
            return this;
        }
    }

}
