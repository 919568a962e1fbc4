/*
 * Callback receiving the CheckableTextItem passed to onSwitchChanged.
 */
package com.tuya.com.personal_setting.plug

import com.tuya.smart.common.light.CheckableTextItem

interface OnSwitchMultiListener {
    fun onSwitchChanged(item: CheckableTextItem)
}
