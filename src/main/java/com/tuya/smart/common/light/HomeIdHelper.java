/*
 * Reads the current home id from the family service in the app context, and returns 0 when no such
 * service is registered.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.commonbiz.api.family.AbsFamilyService;

public final class HomeIdHelper {
    public static long getCurrentHomeId() {
        AbsFamilyService familyService = (AbsFamilyService) AppContextHolder.getInstance().getService(AbsFamilyService.class.getName());
        if (familyService != null) {
            return familyService.getCurrentHomeId();
        }
        return 0;
    }
}
