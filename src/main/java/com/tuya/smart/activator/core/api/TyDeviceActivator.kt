/*
 * Singleton implementation of ITyActivator that hands every call to a TyDeviceActiveService. The
 * service is found in ServiceManager by class name through a createLazy delegate. If the
 * registration is missing or has the wrong type, the cast throws on the first call that reaches
 * the service. The managers come from the service on each call and are not cached here.
 */
package com.tuya.smart.activator.core.api

import com.tuya.smart.activator.core.api.callback.ILoopResultCallBack
import com.tuya.smart.activator.relation.api.callback.IDataCallBack
import com.tuya.smart.common.light.ServiceManager
import com.tuya.smart.common.light.createLazy

object TyDeviceActivator : ITyActivator {


    private val mTyDeviceActiveService by createLazy {
        ServiceManager.getInstance()
            .findService(TyDeviceActiveService::class.java.name) as TyDeviceActiveService
    }


    override fun getActiveManager(): ITyActiveManager {
        return mTyDeviceActiveService.activeManager
    }

    /**
     * 根据token指定要激活的设备id
     * @param tokens token list
     */
    override fun activateByTokens(tokens: List<String>, devIds: List<String>) {
        // Both lists are forwarded as given; the service decides how tokens and device ids relate.
        mTyDeviceActiveService.activateByTokens(tokens, devIds)
    }

    override fun getLocalNetworkSearchManager(): ITyLocalNetworkSearchManager {
        return mTyDeviceActiveService.localNetworkSearchManager
    }

    override fun getLightningSearchManager(): ITyLightningSearchManager {
        return mTyDeviceActiveService.lightningSearchManager
    }

    override fun fetchToken(callBack: IDataCallBack<String>) {
        mTyDeviceActiveService.fetchToken(callBack)
    }

    /**
     * Progress and results for the token arrive through callBack; this call returns nothing.
     */
    override fun pollResult(token: String, callBack: ILoopResultCallBack) {
        mTyDeviceActiveService.pollResult(token, callBack)
    }

    override fun activateDevice(devId: String) {
        mTyDeviceActiveService.activateDevice(devId)
    }
}
