/*
 * Backs the home device list. Home detail loads go to the repository wrapped in a
 * UiHomeResultCallback built around the UI data hub, and the device limit is fetched through
 * ConfigLimitRequest and cached in memory.
 */
package com.tuya.smart.homepage.device.list.usecase.impl

import com.tuya.smart.android.network.Business
import com.tuya.smart.android.network.http.BusinessResponse
import com.tuya.smart.common.light.ConfigLimitRequest
import com.tuya.smart.common.light.UiHomeResultCallback
import com.tuya.smart.home.sdk.api.ITuyaHome
import com.tuya.smart.home.sdk.api.ITuyaHomeDataManager
import com.tuya.smart.home.sdk.bean.HomeBean
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback
import com.tuya.smart.homepage.bean.ConfigLimitBean
import com.tuya.smart.homepage.device.list.model.IUIDataHub
import com.tuya.smart.homepage.device.list.usecase.api.ITuyaDeviceListUseCase
import com.tuya.smart.homepage.repo.api.IDevListRepo

class TuyaDeviceListUseCase(private val mUIDataHub: IUIDataHub,
                            private val mRepo: IDevListRepo<HomeBean, ITuyaHomeDataManager, ITuyaHome>):
    ITuyaDeviceListUseCase {
    /**
     * Cached device limit. 0 means it has not been fetched yet, and any value that is not positive
     * is treated the same way.
     */
    private var maxDeviceNum = 0L
    /**
     * Created on the first getDeviceLimit call that misses the cache.
     */
    private val mDeviceLimitBusiness by lazy { ConfigLimitRequest() }

    override fun getUIDataHub(): IUIDataHub = mUIDataHub

    override fun loadHomeDetail(callback: ITuyaHomeResultCallback?) {
        mRepo.loadHomeDetail(UiHomeResultCallback(mUIDataHub, callback))
    }

    /**
     * Same as loadHomeDetail, but passes forceRefresh through to the repository.
     */
    override fun refreshHomeDetail(callback: ITuyaHomeResultCallback?, forceRefresh: Boolean) {
        mRepo.loadHomeDetail(UiHomeResultCallback(mUIDataHub, callback), forceRefresh)
    }

    override fun getDeviceLimit(callback: ITuyaResultCallback<Long>) {
        // A cached positive limit answers at once, without a request.
        if(maxDeviceNum > 0) {
            callback.onSuccess(maxDeviceNum)
            return
        }
        // Falls back to 65535 when the limit cannot be queried
        mDeviceLimitBusiness.load(object : Business.ResultListener<ConfigLimitBean> {
            override fun onFailure(bizCode: BusinessResponse, bean: ConfigLimitBean?, message: String?) {
                // A failure reports the fallback but leaves the cache empty, so the next call
                // queries again.
                callback.onSuccess(65535)
                return
            }
            override fun onSuccess(bizCode: BusinessResponse, bean: ConfigLimitBean?, message: String?) {

                if (bean != null) {
                    // Only a successful reply with a bean is cached. For example, allowMaxNum 200
                    // makes later calls return 200 at once, while 0 would be stored but never
                    // used.
                    maxDeviceNum = bean.allowMaxNum
                    callback.onSuccess(bean.allowMaxNum)
                } else {
                    callback.onSuccess(65535)
                }
            }
        })
    }
}
