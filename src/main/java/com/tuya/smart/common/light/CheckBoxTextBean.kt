package com.tuya.smart.common.light

import com.tuya.smart.uispec.list.bean.IUIItemBean

/**
 * A titled row with a check mark, such as one look of the dark mode setting.
 */
class CheckBoxTextBean : IUIItemBean {
    var title: String? = null
    var isChecked: Boolean = false
}
