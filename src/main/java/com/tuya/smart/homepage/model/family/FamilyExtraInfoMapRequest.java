/*
 * Asks the family service to refresh its extra-info data and then releases the optional latch. The
 * latch is released on success, on error and when no family service is registered, so a waiter
 * returns in all three cases. get() does not use anything produced by run. It reads the service's
 * map at the moment it is called, so the caller must wait on the latch to see refreshed data. A
 * new empty map is returned when the service is absent.
 */
package com.tuya.smart.homepage.model.family;

import androidx.annotation.Nullable;
import androidx.core.util.Supplier;

import com.tuya.smart.common.light.ServiceLocator;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.commonbiz.api.family.bean.FamilyExtraInfoBean;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class FamilyExtraInfoMapRequest implements Runnable, Supplier<Map<Long, FamilyExtraInfoBean>> {
    @Nullable
    public CountDownLatch mCountdownLatch;
    public static final String TAG = "FamilyExtraInfoMapRequest";

    public void setCountdownLatch(CountDownLatch countdownLatch) {
        mCountdownLatch = countdownLatch;
    }

    private void resultOk() {
        if (mCountdownLatch != null) {
            mCountdownLatch.countDown();
            String message = "mCountdownLatch: " + mCountdownLatch.toString();
        }
    }

    @Override
    public void run() {
        AbsFamilyService serviceFamily = (AbsFamilyService) ServiceLocator.getService(AbsFamilyService.class.getName());
        if (serviceFamily != null) {
            serviceFamily.requestFamilyExtraInfo(new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    resultOk();
                }

                @Override
                public void onSuccess() {
                    resultOk();
                }
            });
        } else {
            // Counting down here keeps a caller waiting on the latch from hanging when no family
            // service exists.
            resultOk();
        }
    }

    @Override
    public Map<Long, FamilyExtraInfoBean> get() {
        // Returns whatever map the service holds even after an error in run, so stale data cannot
        // be told apart from fresh data here.
        final AbsFamilyService serviceFamily = (AbsFamilyService) ServiceLocator.getService(AbsFamilyService.class.getName());
        Map<Long, FamilyExtraInfoBean> extraInfo;
        if (serviceFamily != null) {
            extraInfo = serviceFamily.getFamilyExtraInfoMap();
        } else {
            extraInfo = new HashMap<>();
        }
        return extraInfo;
    }
}
