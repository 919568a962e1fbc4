/*
 * Reads a per-user, per-channel send count (mobile or email) from preferences and treats it as
 * void 24 hours after the stored first-send time. It also fetches notify info through its request
 * object and reports the result through the BaseModel result methods. The count is only read here.
 * The keys are laid out so that the time entry leads to the count entry.
 */
package com.tuya.smart.common.light;

import android.content.Context;

import com.tuya.smart.android.base.utils.PreferencesUtil;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.login.base.bean.NotifyInfoBean;

public class AuthCodeLimitModel extends BaseModel {
    public NotifyInfoRequest notifyRequest = new NotifyInfoRequest();

    public AuthCodeLimitModel(Context context, SafeHandler safeHandler) {
        super(context, safeHandler);
    }

    /**
     * The result is true for stored counts 0 to 4. A count of 5 or more gives false. With no user,
     * the count reads as 0, so the result is true.
     */
    public boolean isWithinLimit(boolean isMobile) {
        return getSendCount(isMobile) < 5;
    }

    public User getCurrentUser() {
        return TuyaHomeSdk.getUserInstance().getUser();
    }

    @Override
    public void onDestroy() {
        // The field is public and may be reassigned, so it is read once and null-checked before it
        // is released.
        NotifyInfoRequest notifyInfoRequest = this.notifyRequest;
        if (notifyInfoRequest != null) {
            notifyInfoRequest.onDestroy();
        }
    }

    // Count stored under the first-send timestamp; it expires 24 hours after that time.
    public final int getSendCount(boolean isMobile) {
        long currentTimeMillis = System.currentTimeMillis();
        String type = isMobile ? "mobile" : "email";
        User currentUser = getCurrentUser();
        if (currentUser == null) {
            return 0;
        }
        // The time key is the uid followed by "mobile" or "email", so each channel keeps its own
        // window.
        String timeKey = currentUser.getUid().concat(type);
        long savedTime = PreferencesUtil.getLong(timeKey, 0);
        if (savedTime == 0) {
            return 0;
        }
        // The count key is the saved timestamp written as a decimal string. The count can only be
        // found through the time key.
        String countKey = String.valueOf(savedTime);
        // For example, with savedTime 1000 the deadline is 86,401,000 ms. Once now passes that,
        // both entries are removed, so the next send starts a fresh window.
        if (86400000 + savedTime < currentTimeMillis) {
            PreferencesUtil.remove(timeKey);
            PreferencesUtil.remove(countKey);
            return 0;
        }
        return PreferencesUtil.getInt(countKey, 0);
    }

    public void fetchNotifyInfo() {
        this.notifyRequest.getNotifyInfo(new Business.ResultListener<NotifyInfoBean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, NotifyInfoBean notifyInfoBean, String apiName) {
                // Failures are reported with code 11, carrying the server's error code and
                // message. Successes are reported with code 10 and the bean.
                resultError(11, businessResponse.getErrorCode(), businessResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, NotifyInfoBean notifyInfoBean, String apiName) {
                resultSuccess(10, notifyInfoBean);
            }
        });
    }
}
