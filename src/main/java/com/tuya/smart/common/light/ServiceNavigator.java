package com.tuya.smart.common.light;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.personal.ui.base.bean.SingleServiceBean;

/**
 * Opens the third-party services of the personal centre.
 */
public final class ServiceNavigator {

    private ServiceNavigator() {
    }

    /**
     * Whether the logged-in account has a phone number or an email bound to it.
     */
    public static boolean isAccountBound() {
        User user = TuyaHomeSdk.getUserInstance().getUser();
        return user != null && !(TextUtils.isEmpty(user.getMobile()) && TextUtils.isEmpty(user.getEmail()));
    }

    /**
     * The list of all services, at the "more_service" entrance.
     */
    public static void openServiceList(Context context) {
        UrlRouter.open(context, LinkConfigProvider.getLinkBean("more_service", LinkUrlHelper.buildUrl("more_service")).getLink());
    }

    /**
     * The service's own page, in the web container.
     */
    public static void openServiceDetail(SingleServiceBean service, Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("Uri", service.getUrl());
        Intent intent = UrlRouter.buildIntent(context, "tuyaweb", bundle);
        if (intent != null) {
            context.startActivity(intent);
        }
    }
}
