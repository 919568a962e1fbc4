/*
 * Base lifecycle whose attachHome binds the home data through the abstract onBind before calling
 * onAttach, which does nothing unless overridden.
 */
package com.tuya.smart.common.light

import android.app.Activity
import com.tuya.smart.home.sdk.bean.HomeBean

abstract class HomeActivityLifecycle : BaseLifecycle() {

    fun attachHome(activity: Activity, homeBean: HomeBean) {
        onBind(activity, homeBean)
        onAttach(activity)
    }

    override fun onAttach(activity: Activity) {}

    abstract fun onBind(activity: Activity, homeBean: HomeBean)

}
