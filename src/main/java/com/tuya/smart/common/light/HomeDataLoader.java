/*
 * Gathers a home screen's data. run starts the family-list and extra-info requests on
 * BackgroundExecutor, waits on a latch shared with both, then reads their results and passes them
 * to the success callback as a HomeComplexBean. The Builder links the pieces: add hands its latch
 * to each recognized request, and build assigns those requests to the loader's fields. If the
 * current family has no rooms yet, one extra home-info query fills them in before delivery.
 */
package com.tuya.smart.common.light;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tuya.smart.commonbiz.api.family.bean.FamilyExtraInfoBean;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.homepage.model.family.AvailableFamilyListRequest;
import com.tuya.smart.homepage.model.family.ComposeMissionSuccessCallback;
import com.tuya.smart.homepage.model.family.FamilyExtraInfoMapRequest;
import com.tuya.smart.homepage.model.family.bean.HomeComplexBean;
import com.tuya.smart.light.home.sdk.TuyaLightSdk;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 家庭数据加载类
 */

public class HomeDataLoader implements Runnable {
    /**
     * Shared with both requests by the Builder, and run reads their results once it reaches zero
     * or the wait expires.
     */
    public CountDownLatch latch;
    @NonNull
    public AvailableFamilyListRequest familyListRequest;
    @NonNull
    public FamilyExtraInfoMapRequest extraInfoRequest;

    public HomeDataLoader(@NonNull CountDownLatch latch) {
        this.latch = latch;
    }

    public void setSuccessCallback(ComposeMissionSuccessCallback successCallback) {
        this.successCallback = successCallback;
    }

    /**
     * Read only when a result is delivered, so it may be set after build. If it is still null, the
     * result is dropped.
     */
    public ComposeMissionSuccessCallback successCallback;

    @Override
    public void run() {
        // Both fields must be set, which means both request types must have been added to the
        // Builder.
        BackgroundExecutor.getInstance().execute(familyListRequest);
        BackgroundExecutor.getInstance().execute(extraInfoRequest);

        try {
            // The loader goes on whether the latch reached zero or the 15-second wait timed out.
            this.latch.await(15L, TimeUnit.SECONDS);
            final List<HomeBean> list = familyListRequest.get();
            final HomeBean currentFamily = familyListRequest.getCurrentFamily();
            final Map<Long, FamilyExtraInfoBean> extraInfoMap = extraInfoRequest.get();
            // A null current family skips the room check and delivers a null bean.
            final boolean isRoomsUnCompleted = currentFamily != null && (currentFamily.getRooms() == null || currentFamily.getRooms().isEmpty());
            if (isRoomsUnCompleted) {
                TuyaLightSdk.getHomeManagerInstance().queryHomeInfo(currentFamily.getHomeId(), new ITuyaHomeResultCallback() {
                    @Override
                    public void onSuccess(HomeBean bean) {
                        HomeDataLoader.this.deliverResult(list, bean, extraInfoMap);
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        // On failure, the family already loaded (with no rooms) is delivered, so
                        // the callback still fires.
                        HomeDataLoader.this.deliverResult(list, currentFamily, extraInfoMap);
                    }
                });
            } else {
                this.deliverResult(list, currentFamily, extraInfoMap);
            }
        } catch (InterruptedException e) {
            // If the wait is interrupted, nothing is delivered and the callback is never called.
            e.getMessage();
        }

    }

    public final void deliverResult(List<HomeBean> list, @Nullable HomeBean bean, Map<Long, FamilyExtraInfoBean> extraInfoMap) {
        Runnable successTask = () -> {
            if (successCallback != null) {
                HomeComplexBean complexBean = new HomeComplexBean(list, bean, extraInfoMap);
                successCallback.onSuccess(complexBean);
            }
        };

        // On the main thread the callback runs at once, and from any other thread the task is
        // handed to BackgroundExecutor.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            successTask.run();
        } else {
            BackgroundExecutor.getInstance().execute(successTask);
        }
    }

    public static class Builder {
        public CountDownLatch latch;
        public List<Runnable> tasks;

        public Builder(@NonNull CountDownLatch countDownLatch) {
            this.latch = countDownLatch;
            this.tasks = new CopyOnWriteArrayList<>();
        }

        public Builder add(Runnable task) {
            if (task != null) {
                this.tasks.add(task);
                // Null tasks are ignored, and tasks of other types are kept in the list but get no
                // latch.
                if (task instanceof AvailableFamilyListRequest) {
                    ((AvailableFamilyListRequest) task).setCountdownLatch(this.latch);
                } else if (task instanceof FamilyExtraInfoMapRequest) {
                    ((FamilyExtraInfoMapRequest) task).setCountdownLatch(this.latch);
                }
            }

            return this;
        }

        public HomeDataLoader build() {
            HomeDataLoader loader = new HomeDataLoader(this.latch);

            // If a type was added more than once, the last one wins because the loop overwrites
            // the field.
            for (Runnable task : this.tasks) {
                if (task instanceof AvailableFamilyListRequest) {
                    loader.familyListRequest = (AvailableFamilyListRequest) task;
                } else if (task instanceof FamilyExtraInfoMapRequest) {
                    loader.extraInfoRequest = (FamilyExtraInfoMapRequest) task;
                }
            }

            return loader;
        }
    }
}
