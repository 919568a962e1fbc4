package com.tuya.smart.common.light;

import android.app.Activity;

import com.tuya.smart.commonbiz.api.family.bean.FamilyExtraInfoBean;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.service.R;

import java.util.List;

/**
 * Whether the current home is one the user made (not the untouched default home), and so whether
 * the home page shows its toolbar and dashboard.
 */
public final class HomeStateHelper {
    private HomeStateHelper() {
    }

    /**
     * A home counts as made when the cloud does not mark it as the default home and it has rooms
     * or a name of its own.
     */
    public static boolean checkCurrentFamily(Activity activity, HomeBean currentHome, FamilyExtraInfoBean extraInfoBean) {
        if (currentHome == null || (extraInfoBean != null && extraInfoBean.getDefaultHome())) {
            return false;
        }
        return !activity.getString(R.string.ty_home_default_home_name).equals(currentHome.getName())
                || !currentHome.getRooms().isEmpty();
    }

    /**
     * The room tabs are hidden for a home not made yet.
     */
    public static boolean shouldHideRoomTab(Activity activity, HomeBean currentHome, FamilyExtraInfoBean extraInfoBean) {
        return !checkCurrentFamily(activity, currentHome, extraInfoBean);
    }

    /**
     * A home with rooms always shows their tabs.
     */
    public static boolean isRoomTabForced(Activity activity, HomeBean currentHome, FamilyExtraInfoBean extraInfoBean) {
        return currentHome != null && !currentHome.getRooms().isEmpty();
    }

    public static boolean checkAvailableFamilies(Activity activity, List<HomeBean> homeBeans, HomeBean currentHome, FamilyExtraInfoBean extraInfoBean) {
        return homeBeans != null && !homeBeans.isEmpty() && checkCurrentFamily(activity, currentHome, extraInfoBean);
    }

    public static boolean shouldShowToolbar(Activity activity, List<HomeBean> homeBeans, HomeBean currentHome, FamilyExtraInfoBean extraInfoBean) {
        return checkAvailableFamilies(activity, homeBeans, currentHome, extraInfoBean);
    }

    public static boolean shouldShowDashboard(Activity activity, HomeBean currentHome, FamilyExtraInfoBean extraInfoBean) {
        return checkCurrentFamily(activity, currentHome, extraInfoBean);
    }
}
