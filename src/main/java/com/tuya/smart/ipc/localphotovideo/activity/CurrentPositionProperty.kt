/*
 * An observable delegate whose afterChange passes each new page index to the activity's adapter;
 * since beforeChange is not overridden, even an unchanged value is passed, and nothing happens
 * while the adapter is null.
 */
package com.tuya.smart.ipc.localphotovideo.activity

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

// 当前页码变更，及时设置到Adapter
class CurrentPositionProperty(
        initialValue: Int,
        private val activity: AbsAlbumContentActivity
) : ObservableProperty<Int>(initialValue) {
    override fun afterChange(property: KProperty<*>, oldValue: Int, newValue: Int) {
        activity.mAlbumContentAdapter?.setCurrentPosition(newValue)
    }
}
