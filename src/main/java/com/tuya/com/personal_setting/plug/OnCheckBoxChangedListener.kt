/*
 * Callback receiving the CheckBoxTextBean passed to onCheckBoxChanged.
 */
package com.tuya.com.personal_setting.plug

import com.tuya.smart.common.light.CheckBoxTextBean

interface OnCheckBoxChangedListener {
    fun onCheckBoxChanged(bean: CheckBoxTextBean)
}
