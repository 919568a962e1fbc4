/*
 * Settings model with a checked flag, optional text and an empty change hook.
 */
package com.tuya.smart.common.light

import android.widget.CompoundButton

class CheckableTextItem : BaseCameraSettingsModel() {
    var isChecked = false
    var text: String? = null
    fun onCheckedChanged(buttonView: CompoundButton?) {}
}
