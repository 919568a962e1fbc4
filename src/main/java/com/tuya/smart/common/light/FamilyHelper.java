/*
 * Looks up the family service by its class name and returns that service's current home id, or 0
 * when the lookup returns null.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.commonbiz.api.family.AbsFamilyService;

public class FamilyHelper {

    public static long getFamilyId() {
        AbsFamilyService afs = (AbsFamilyService) ServiceLocator.getInstance().findService(AbsFamilyService.class.getName());
        return afs!=null?afs.getCurrentHomeId():0;
    }


}
