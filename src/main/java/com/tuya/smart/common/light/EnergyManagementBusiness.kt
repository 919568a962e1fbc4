/*
 * Wraps two session-required API calls for energy management and turns their responses into
 * listener callbacks. requestIsOpen posts the ownerId and reports a flag and a pid.
 * requestProductInfoList posts product ids and a zigbeeGroup flag, parses the result as a
 * ProductBean list and reports only its first entry. Both failure paths forward the response's
 * error code and message, or nulls when no response is present.
 */
package com.tuya.smart.common.light

import com.alibaba.fastjson.JSONObject
import com.tuya.smart.android.base.ApiParams
import com.tuya.smart.android.network.Business
import com.tuya.smart.android.network.http.BusinessResponse
import com.tuya.smart.homepage.energy.management.api.business.EnergyManagementPanelInfoResultListener
import com.tuya.smart.homepage.energy.management.api.business.EnergyManagementResultListener
import com.tuya.smart.sdk.bean.ProductBean

class EnergyManagementBusiness : Business() {
    fun requestIsOpen(ownerId: Long, listener: EnergyManagementResultListener) {
        val params = ApiParams("tuya.m.smartenergy.common.isOpen", "1.0")
        params.putPostData("ownerId", ownerId)
        params.setSessionRequire(true)
        asyncRequest(params, IsOpenCallback(listener))
    }

    class IsOpenCallback(val listener: EnergyManagementResultListener?) :
        ResultListener<JSONObject> {
        override fun onFailure(response: BusinessResponse?, obj: JSONObject?, extra: String?) {
            listener?.onError(response?.errorCode, response?.errorMsg)
        }

        override fun onSuccess(response: BusinessResponse?, obj: JSONObject?, extra: String?) {
            // If either flag or pid is missing from the result, success is still reported, but
            // with flag false and an empty pid.
            val flag = obj?.getBoolean("flag")
            val pid = obj?.getString("pid")
            if (flag != null && pid != null) {
                listener?.onSuccess(flag, pid)
            } else {
                listener?.onSuccess(flag = false, pid = "")
            }
        }
    }

    /***
     * tuya.m.device.ref.info.list
     */
    fun requestProductInfoList(
        ownerId: Long,
        productIds: String,
        zigbeeGroup: Boolean,
        listener: EnergyManagementPanelInfoResultListener
    ) {
        val params = ApiParams("tuya.m.device.ref.info.list", "5.2")
        // The ids string is wrapped in brackets and quotes to form a one-element JSON array, so
        // "p1" is sent as ["p1"].
        params.putPostData("productIds", "[\"$productIds\"]")
        params.putPostData("zigbeeGroup", zigbeeGroup)
        params.setSessionRequire(true)
        // asyncArrayList parses the response into ProductBean instances, so
        // ProductInfoListCallback receives a typed list.
        asyncArrayList(
            params,
            ProductBean::class.java,
            ProductInfoListCallback(listener)
        )
    }

    class ProductInfoListCallback(val listener: EnergyManagementPanelInfoResultListener?) :
        ResultListener<ArrayList<ProductBean>> {

        override fun onFailure(
            response: BusinessResponse?,
            productInfoList: ArrayList<ProductBean>?,
            extra: String?
        ) {
            listener?.onError(response?.errorCode, response?.errorMsg)
        }

        override fun onSuccess(
            response: BusinessResponse?,
            productInfoList: ArrayList<ProductBean>?,
            extra: String?
        ) {
            // A null or empty list becomes an error with code "-1", not a success, so listeners
            // never get a null product.
            if (productInfoList != null && productInfoList.size > 0) {
                listener?.onSuccess(productInfoList[0])
            } else {
                listener?.onError("-1", "result size 0")
            }
        }
    }

    companion object {
        private val TAG = EnergyManagementBusiness::class.java.simpleName
    }
}
