/*
 * Model of a help list: loadItems by gateway pid, getItems returns the loaded items.
 */
package com.tuya.smart.activator.auto.ui.sub.help

import com.tuya.smart.activator.extra.bean.CategoryLevelThirdBean

interface Contract {
    interface Model {
        fun loadItems(gwPid: String)

        fun getItems(): ArrayList<CategoryLevelThirdBean>
    }
}
