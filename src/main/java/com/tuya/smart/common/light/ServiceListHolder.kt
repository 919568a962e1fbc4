/*
 * Camera settings model that carries a nullable list of service beans.
 */
package com.tuya.smart.common.light

import com.tuya.smart.personal.ui.base.bean.SingleServiceBean

class ServiceListHolder(): BaseCameraSettingsModel() {
    var serviceBeans: List<SingleServiceBean>? = null
}
