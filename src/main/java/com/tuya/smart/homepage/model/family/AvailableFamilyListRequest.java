/*
 * Asks the lighting SDK for the home list and sorts the result into two pieces of state that other
 * threads read. Homes whose status equals 2 go into the available list. The home whose id matches
 * the family service's current home id is kept separately. Completion is signalled only through
 * the optional latch, so setCountdownLatch must be called before run. Otherwise a waiting caller
 * gets no signal. After the latch opens, get() returns the filtered list and getCurrentFamily()
 * returns the match. On error the latch is released first and then the failure callback runs.
 */
package com.tuya.smart.homepage.model.family;

import androidx.annotation.Nullable;
import androidx.core.util.Supplier;

import com.tuya.smart.common.light.ServiceLocator;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.light.home.sdk.TuyaLightSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class AvailableFamilyListRequest implements Runnable, Supplier<List<HomeBean>> {
    public static final String TAG = "AvailableFamilyListRequest";
    public Runnable mOnFailureCb;
    @Nullable
    public CountDownLatch mCountdownLatch;

    /**
     * Filled only inside onSuccess, so a reader on another thread should wait on the latch before
     * calling get(); it stays empty after onError.
     */
    public final List<HomeBean> mAvailableFamilies = new ArrayList<>();

    @Nullable
    public volatile HomeBean mCurrentFamily = null;

    public AvailableFamilyListRequest(@Nullable Runnable onFailureCb) {
        mOnFailureCb = onFailureCb;
    }

    /**
     * Releases exactly one count per query callback, so a latch created with count 1 opens once
     * this request finishes.
     */
    private void resultOK() {
        if (mCountdownLatch != null) {
            mCountdownLatch.countDown();
            String message = "mCountdownLatch: " + mCountdownLatch.toString();
        }
    }

    @Nullable
    public HomeBean getCurrentFamily() {
        return mCurrentFamily;
    }

    @Override
    public void run() {
        TuyaLightSdk.getHomeManagerInstance().queryHomeList(new ITuyaGetHomeListCallback() {
            @Override
            public void onSuccess(List<HomeBean> homeBeans) {
                try {
                    for (HomeBean homeBean : homeBeans) {
                        // The status filter and the current-home match are independent, so a home
                        // with another status can still become mCurrentFamily without being in the
                        // list.
                        if (homeBean.getHomeStatus() == 2) {
                            mAvailableFamilies.add(homeBean);
                        }
                        // The service is looked up again for each home; if several homes share the
                        // current id, the last one in iteration order wins.
                        AbsFamilyService serviceFamily = (AbsFamilyService) ServiceLocator.getService(AbsFamilyService.class.getName());
                        if (serviceFamily != null) {
                            if (homeBean.getHomeId() == serviceFamily.getCurrentHomeId()) {
                                mCurrentFamily = homeBean;
                            }
                        }
                    }
                    String message = "currentFamily is null? " + (mCurrentFamily == null);
                } catch (Throwable e) {
                    String message = e.getMessage();
                } finally {
                    // Runs in finally so the latch opens even if iterating or the service lookup
                    // throws, and a waiting thread is not left blocked.
                    resultOK();
                }
            }

            @Override
            public void onError(String errorCode, String error) {
                // The latch opens before the failure callback runs, so a waiter can resume while
                // that callback is still running; exceptions it throws are swallowed below.
                resultOK();
                try {
                    if (mOnFailureCb != null) {
                        mOnFailureCb.run();
                    }
                } catch (Throwable e) {
                    String message = e.getMessage();
                }
            }
        });
    }

    public void setCountdownLatch(CountDownLatch countdownLatch) {
        mCountdownLatch = countdownLatch;
    }

    @Override
    public List<HomeBean> get() {
        return mAvailableFamilies;
    }

}
