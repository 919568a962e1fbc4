/*
 * Implements IDevBaseInfoUseCase by passing each call, with its callback, to a
 * DevBaseInfoRepository that is built and attached to the given context during construction;
 * results reach callers only through those callbacks.
 */
package com.tuya.smart.common.light

import android.content.Context
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback
import com.tuya.smart.panel.usecase.panelmore.api.IDevBaseInfoUseCase
import com.tuyasmart.stencil.bean.MenuBean

class DevBaseInfoUseCaseImpl(ctx: Context) : IDevBaseInfoUseCase {

    lateinit var devBaseInfoRepositoryImpl: DevBaseInfoRepository
    init {
        // Created and attached at construction, so each method can hand off to the
        // repository as soon as the object exists.
        devBaseInfoRepositoryImpl = DevBaseInfoRepository()
        devBaseInfoRepositoryImpl.attach(ctx)
    }

    override fun checkShowIcon(success: ITuyaResultCallback<Boolean>?) {
        devBaseInfoRepositoryImpl.queryStatus(success)
    }

    override fun getDeviceMenus(devId: String, isShare: Boolean, success: ITuyaResultCallback<MutableList<MenuBean>>?) {
        devBaseInfoRepositoryImpl.getMenuList(devId, isShare, success)
    }

    /**
     * Group menus use the getMenuList overload that takes a Long uuid, while device menus use the
     * one that takes a String devId.
     */
    override fun getGroupMenus(uuid: Long, isShare: Boolean, success: ITuyaResultCallback<MutableList<MenuBean>>?) {
        devBaseInfoRepositoryImpl.getMenuList(uuid, isShare, success)
    }

}
