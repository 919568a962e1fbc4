package com.tuya.smart.common.light;

import com.tuya.smart.android.base.utils.PreferencesUtil;
import com.tuya.smart.privacy.setting.api.bean.UserExtraProperty;

/**
 * The user's authorizations as the device keeps them after the cloud took them.
 */
public class AuthPropertyUtil {
    public static final String KEY_DATA_AUTHORIZATION = "privacy_data_authorization";
    public static final String KEY_MARKETING_PUSH = "privacy_marketing_push";

    /** Status 1 is given. */
    public static boolean isEnabled(UserExtraProperty property) {
        return property.getStatus() == 1;
    }

    public static void saveDataAuthorization(boolean enabled) {
        PreferencesUtil.set(KEY_DATA_AUTHORIZATION, enabled);
    }

    public static void saveMarketingPush(boolean enabled) {
        PreferencesUtil.set(KEY_MARKETING_PUSH, enabled);
    }
}
