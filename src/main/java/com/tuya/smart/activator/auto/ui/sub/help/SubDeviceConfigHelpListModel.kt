/*
 * Loads the third-level categories for a gateway product id through SubDeviceBusiness and keeps
 * the last successful result in memory. Each load ends by posting either LOAD_SUCCESS or
 * LOAD_FAILURE through the base model's result methods, and the caller then reads the list with
 * getItems. The business object is created lazily and released in onDestroy.
 */
package com.tuya.smart.activator.auto.ui.sub.help

import android.content.Context

import com.tuya.smart.activator.extra.bean.CategoryLevelThirdBean
import com.tuya.smart.android.common.utils.SafeHandler
import com.tuya.smart.android.mvp.model.BaseModel
import com.tuya.smart.android.network.Business
import com.tuya.smart.android.network.http.BusinessResponse
import com.tuya.smart.common.light.SubDeviceBusiness

class SubDeviceConfigHelpListModel(ctx: Context, handler: SafeHandler) : BaseModel(ctx, handler),
    Contract.Model {
    private val items = arrayListOf<CategoryLevelThirdBean>()

    private val business: SubDeviceBusiness by lazy { SubDeviceBusiness() }

    override fun onDestroy() {
        business.onDestroy()
    }

    override fun loadItems(gwPid: String) {
        business.loadCategories(
            gwPid,
            object : Business.ResultListener<ArrayList<CategoryLevelThirdBean>> {
                override fun onFailure(
                    bizResponse: BusinessResponse?,
                    paramObjectT: ArrayList<CategoryLevelThirdBean>?,
                    bizErrorMsg: String?
                ) {
                    // Only the response's error code and message are passed on. The failure
                    // payload and bizErrorMsg are dropped, and items keeps its previous contents.
                    resultError(LOAD_FAILURE, bizResponse?.errorCode, bizResponse?.errorMsg)
                }

                override fun onSuccess(
                    bizResponse: BusinessResponse?,
                    categoryLevelThirdBeans: ArrayList<CategoryLevelThirdBean>,
                    bizErrorMsg: String?
                ) {
                    // Clearing first makes a reload replace the list rather than append to it.
                    items.clear()
                    items.addAll(categoryLevelThirdBeans)
                    resultSuccess(LOAD_SUCCESS, null)
                }
            })
    }

    /**
     * Returns the internal list itself, so a later load changes what an earlier caller holds.
     */
    override fun getItems(): ArrayList<CategoryLevelThirdBean> = items

    companion object {
        const val LOAD_SUCCESS = 0
        const val LOAD_FAILURE = 1
    }
}
