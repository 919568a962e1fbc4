/*
 * Exposes one shared entry point for starting and closing the activator UI, forwarding every call
 * and its arguments unchanged to a service looked up by class name from ServiceManager. The lookup
 * runs lazily on first use of any method, so the service must be registered by then.
 */
package com.tuya.smart.activator.ui.body.api

import android.app.Activity
import android.content.Context
import com.tuya.smart.activator.extra.bean.CategoryLevelThirdBean
import com.tuya.smart.common.light.ServiceManager
import com.tuya.smart.common.light.createLazy

object ActivatorUiBody : IActivatorUiBody{

    /**
     * The cast throws if the lookup returns null or any other type.
     */
    val mActivatorUiBodyService: ActivatorUiBodyService by createLazy { ServiceManager.getInstance().getService(ActivatorUiBodyService::class.java.name) as ActivatorUiBodyService }

    override fun startActivator(context: Context, target: CategoryLevelThirdBean, type: String?, alreadyContinue: Boolean, iotType: Int) {
         return mActivatorUiBodyService.startActivator(context,target,type,alreadyContinue,iotType)
    }

    override fun close() {
         return mActivatorUiBodyService.close()
    }

    override fun startActivatorByUuid(context: Activity, uuid: String) {
         return mActivatorUiBodyService.startActivatorByUuid(context,uuid)
    }

    override fun startActivatorWithType(context: Activity, type: Int, extraData: String?) {
        return mActivatorUiBodyService.startActivatorWithType(context, type, extraData)
    }

}
