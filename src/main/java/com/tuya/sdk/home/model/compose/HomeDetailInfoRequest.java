/*
 * Asks the home list business for one home's detail and keeps the outcome for a composing request
 * to read. The callback stores either the result or the error, and it counts the shared latch down
 * in a finally block, so the waiter is released on both paths. A permission-denied error also
 * sends a home-delete event for this home.
 */
package com.tuya.sdk.home.model.compose;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.util.Supplier;

import com.tuya.sdk.home.bean.TuyaListDataBean;
import com.tuya.sdk.home.business.HomeListBusiness;
import com.tuya.sdk.home.event.HomeEventSender;
import com.tuya.sdk.home.presenter.TuyaGetHomeListCallback;

public class HomeDetailInfoRequest extends BasePartRequest implements Runnable,
        Supplier<TuyaListDataBean> {
    public static final String TAG = "HomeDetailInfoRequest";

    public static class FailureInfo {
        public String errCode;
        public String errMsg;

        public FailureInfo(String errCode, String errMsg) {
            this.errCode = errCode;
            this.errMsg = errMsg;
        }
    }

    public final long mHomeId;
    public HomeListBusiness mBusiness;
    @Nullable
    public volatile TuyaListDataBean mResult;
    @Nullable
    public volatile FailureInfo mFailureInfo;

    public HomeDetailInfoRequest(HomeListBusiness business, long homeId) {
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
        mBusiness.getHomeDetail(mHomeId, new TuyaGetHomeListCallback<TuyaListDataBean>() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                try {
                    String.format("getHomeDetailInfo error. errCode: %s, errMsg: %s", errorCode, errorMsg);
                    mFailureInfo = new FailureInfo(errorCode, errorMsg);
                    // TextUtils.equals also accepts null codes without throwing.
                    if (TextUtils.equals(errorCode, "PERMISSION_DENIED")) {
                        HomeEventSender.sendHomeDelete(mHomeId);
                    }
                } catch (Throwable t) {
                    t.getMessage();
                } finally {
                    // Counting down in finally releases the waiter even if recording the failure
                    // throws.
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
                    // The result is written before the count-down, so a waiter that was released
                    // by the latch sees it.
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
