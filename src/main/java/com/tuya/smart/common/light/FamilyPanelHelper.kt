/*
 * Looks up family and panel services through ServiceLocator to read the current home id and to
 * open a device's panel.
 */
package com.tuya.smart.common.light

import android.app.Activity

import com.tuya.smart.commonbiz.api.family.AbsFamilyService
import com.tuya.smart.panelcaller.api.AbsPanelCallerService
import com.tuya.smart.sdk.bean.DeviceBean

object FamilyPanelHelper {

    /**
     * Returns 0 when no family service is registered.
     */
    fun getHomeId(): Long {
        val absService =
            ServiceLocator.getInstance().findService(AbsFamilyService::class.java.name) as AbsFamilyService?
        return absService?.getCurrentHomeId() ?: 0L
    }

    /**
     * The cast here is non-null, so the panel service must be registered.
     */
    fun goPanel2(activity: Activity, deviceBean: DeviceBean) {
        (ServiceLocator.getInstance().findService(
            AbsPanelCallerService::class.java.name
        ) as AbsPanelCallerService).goPanel(activity, deviceBean)

    }


}
