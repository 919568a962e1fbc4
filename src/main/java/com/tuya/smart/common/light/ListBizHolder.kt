/*
 * Each getBizManager call makes a new BizManager on the application context. The manager fetches
 * the device list repo once, and its getters return the same two use cases for its whole life. The
 * device list use case gets both a UIDataHub over that repo and the repo itself, while the family
 * use case is made on its own.
 */
package com.tuya.smart.common.light

import android.content.Context
import com.tuya.smart.home.sdk.api.ITuyaHome
import com.tuya.smart.home.sdk.api.ITuyaHomeDataManager
import com.tuya.smart.home.sdk.bean.HomeBean
import com.tuya.smart.homepage.repo.api.IDevListRepo
import com.tuya.smart.homepage.device.list.model.UIDataHub
import com.tuya.smart.homepage.device.list.usecase.ITuyaDeviceListBizManager
import com.tuya.smart.homepage.device.list.usecase.api.ITuyaDeviceListUseCase
import com.tuya.smart.homepage.device.list.usecase.api.ITuyaFamilyUseCase
import com.tuya.smart.homepage.device.list.usecase.impl.TuyaDeviceListUseCase
import com.tuya.smart.homepage.device.list.usecase.impl.TuyaFamilyUseCase

/**
 * The use cases of a device list screen; they share one data hub over the device list repo.
 */
object ListBizHolder {
    /**
     * Only the application context is kept, not the caller's.
     */
    fun getBizManager(context: Context): ITuyaDeviceListBizManager = BizManager(context.applicationContext)

    private class BizManager(context: Context) : ITuyaDeviceListBizManager {
        // The generic types in this cast are not checked at run time.
        @Suppress("UNCHECKED_CAST")
        private val repo = DevListRepoProvider.getInstance().getDevListRepo(context)
                as IDevListRepo<HomeBean, ITuyaHomeDataManager, ITuyaHome>
        private val deviceListUseCase = TuyaDeviceListUseCase(UIDataHub(context, repo), repo)
        private val familyUseCase = TuyaFamilyUseCase()

        override fun getDeviceListUseCase(): ITuyaDeviceListUseCase = deviceListUseCase

        override fun getFamilyUseCase(): ITuyaFamilyUseCase = familyUseCase
    }
}
