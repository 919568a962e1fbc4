/*
 * Asks the home list business to refresh one home's device list and keeps the result or the error
 * for a composing request to read. Both callback paths count the shared latch down in a finally
 * block, so the waiting request is released whether the refresh succeeds or fails. Unlike the
 * home-detail part, a failure here sends no event.
 */
package com.tuya.sdk.home.model.compose;

import androidx.annotation.Nullable;
import androidx.core.util.Supplier;

import com.tuya.sdk.home.bean.TuyaListDataBean;
import com.tuya.sdk.home.business.HomeListBusiness;
import com.tuya.sdk.home.presenter.TuyaGetHomeListCallback;

public class HomeDeviceListRequest extends BasePartRequest implements Runnable, Supplier<TuyaListDataBean> {
    public static final String TAG = "HomeDeviceListRequest";

    public static class FailureInfo {
        public String errCode;
        public String errMsg;

        public FailureInfo(String errCode, String errMsg) {
            this.errCode = errCode;
            this.errMsg = errMsg;
        }
    }

    public final long mHomeId;
    public final HomeListBusiness mBusiness;
    @Nullable
    public volatile TuyaListDataBean mResult;
    @Nullable
    public volatile FailureInfo mFailureInfo;

    public HomeDeviceListRequest(HomeListBusiness business, long homeId) {
        mBusiness = business;
        mHomeId = homeId;
    }

    @Nullable
    public final FailureInfo getFailureInfo() {
        return mFailureInfo;
    }

    @Override
    public void run() {
        // The outcome is recorded by the callback below, not by the return of this call.
        mBusiness.reFreshHomeDeviceList(mHomeId, new TuyaGetHomeListCallback<TuyaListDataBean>() {
            @Override
            public void onFailure(String s, String s1) {
                try {
                    String message = String.format("reFreshHomeDeviceList error. errCode: %s, errMsg: %s", s, s1);
                    // Kept for the composing request, which uses its code and message in place of
                    // its own defaults.
                    mFailureInfo = new FailureInfo(s, s1);
                } catch (Throwable t) {
                    t.getMessage();
                } finally {
                    // Counting down in finally releases the waiter even if building the failure
                    // info throws.
                    resultOk();
                }

            }

            @Override
            public void onSuccess(TuyaListDataBean homeDetailInfoBean) {
                try {
                    mResult = homeDetailInfoBean;
                } catch (Throwable t) {
                    t.getMessage();
                } finally {
                    // The result is set before the count-down, so it is visible once the latch
                    // wait returns.
                    resultOk();
                }
            }
        });
    }

    @Nullable
    @Override
    public TuyaListDataBean get() {
        return mResult;
    }
}
