/*
 * Runs a lightning activator search and adds each found device's product icon and name before
 * handing the device to the caller. Both start methods pass the device list, timeout and interval
 * to the activator. For each non-null result they build a result object and look up product info
 * by pid, uuid and mac. The matching callback fills in icon and name on success and reports the
 * object on both success and failure, so a failed lookup still delivers the device. Cancellation
 * can target given devices, including discovered ones turned back into search beans, while
 * stopSearch ends the whole search.
 */
package com.tuya.smart.common.light

import com.tuya.smart.activator.bluescan.api.bean.TyDiscoverDeviceData
import com.tuya.smart.activator.core.api.ITyLightningSearchManager
import com.tuya.smart.activator.core.api.TyActivatorDeviceCoreKit
import com.tuya.smart.activator.core.api.bean.SearchDeviceInfoBean
import com.tuya.smart.activator.core.api.callback.IDataResponse
import com.tuya.smart.activator.core.usecase.bean.ProductInfoBean
import com.tuya.smart.android.network.Business
import com.tuya.smart.android.network.http.BusinessResponse
import com.tuya.smart.home.sdk.api.ITuyaLightningActivator
import com.tuya.smart.home.sdk.api.ITuyaLightningSearchListener
import com.tuya.smart.home.sdk.bean.LightningSearchBean

class LightningSearchManager : ITyLightningSearchManager {

    /**
     * A single activator per manager, so the start, cancel and stop calls all act on the same
     * search.
     */
    private val activator: ITuyaLightningActivator = TyActivatorDeviceCoreKit.activatorInstance.newLightningActivator()
    private val productInfoLoader: ProductInfoLoader = ProductInfoLoader()

    /**
     * 开始搜索
     */
    fun startNewSearch(devList: List<String?>, timeout: Long, interval: Long, response: IDataResponse<TyDiscoverDeviceData?>) {
        // Null responses are dropped; each other response starts its own product lookup, so the
        // caller gets one callback per reported device.
        activator.startSearch(devList, timeout, interval, object : ITuyaLightningSearchListener {
            override fun onSearchResponse(bean: LightningSearchBean?) {
                bean?.let {
                    loadDiscoverDevice(bean, response)
                }
            }
        })
    }

    /**
     * 开始搜索，结果带产品信息
     */
    override fun startSearch(devList: List<String?>, timeout: Long, interval: Long, response: IDataResponse<SearchDeviceInfoBean?>) {
        activator.startSearch(devList, timeout, interval, object : ITuyaLightningSearchListener {
            override fun onSearchResponse(bean: LightningSearchBean?) {
                bean?.let {
                    loadSearchDevice(bean, response)
                }
            }
        })
    }

    private fun loadDiscoverDevice(bean: LightningSearchBean, response: IDataResponse<TyDiscoverDeviceData?>) {
        // The icon and name stay null unless the lookup succeeds with product info.
        val data = TyDiscoverDeviceData(bean, null, null)
        productInfoLoader.getProductInfo(bean.pid, bean.uuid, bean.mac, DiscoverProductInfoCallback(response, data))
    }

    private fun loadSearchDevice(bean: LightningSearchBean, response: IDataResponse<SearchDeviceInfoBean?>) {
        val deviceBean = SearchDeviceInfoBean()
        deviceBean.lightningSearchBean = bean
        productInfoLoader.getProductInfo(bean.pid, bean.uuid, bean.mac, ProductInfoForSearchCallback(response, deviceBean))
    }

    /**
     * 取消指定设备的搜索
     */
    fun cancelSearch(lightningSearchBeanList: List<LightningSearchBean?>) {
        // An empty list is skipped, so the activator is never asked to cancel nothing.
        if (lightningSearchBeanList.isNotEmpty())
            activator.cancel(lightningSearchBeanList)
    }

    /**
     * 取消已发现设备的搜索
     */
    fun cancelDiscoveredSearch(deviceList: List<TyDiscoverDeviceData?>) {
        if (deviceList.isEmpty()) {
            return
        }
        // A list holding only nulls passes the check above but converts to an empty list, which
        // cancelSearch then skips; for example, [null, null] gives [] and no cancel.
        cancelSearch(toSearchBeans(deviceList))
    }


    override fun stopSearch() {
        activator.stopSearch()
    }

    private fun toSearchBeans(list: List<TyDiscoverDeviceData?>): List<LightningSearchBean> {
        val searchBeans = ArrayList<LightningSearchBean>()
        for (data in list) {
            if (data == null) {
                continue
            }
            // Only pid, mac, server id and uuid are copied; the data's serviceId becomes the
            // bean's serverId.
            val bean = LightningSearchBean()
            bean.pid = data.productId
            bean.mac = data.mac
            bean.serverId = data.serviceId
            bean.uuid = data.uuid
            searchBeans.add(bean)
        }

        return searchBeans
    }

    class DiscoverProductInfoCallback(val response: IDataResponse<TyDiscoverDeviceData?>, val data: TyDiscoverDeviceData) :
            Business.ResultListener<ProductInfoBean?> {
        override fun onFailure(businessResponse: BusinessResponse, productInfo: ProductInfoBean?, msg: String?) {
            // On failure the device is still reported, without icon or name, so the caller is not
            // left without a result.
            response.onResponse(data)
        }

        override fun onSuccess(businessResponse: BusinessResponse, productInfo: ProductInfoBean?, msg: String?) {
            // A success with null product info reports the device with its fields unchanged.
            productInfo?.let {
                data.deviceIcon = it.icon
                data.deviceName = it.name
            }
            response.onResponse(data)
        }
    }

    class ProductInfoForSearchCallback(val response: IDataResponse<SearchDeviceInfoBean?>, val deviceBean: SearchDeviceInfoBean) :
            Business.ResultListener<ProductInfoBean?> {
        override fun onFailure(businessResponse: BusinessResponse, productInfo: ProductInfoBean?, msg: String?) {
            // As in the discover path, a failed lookup still reports the bean without product
            // details.
            response.onResponse(deviceBean)
        }

        override fun onSuccess(businessResponse: BusinessResponse, productInfo: ProductInfoBean?, msg: String?) {
            // Icon and name are written only when product info is present.
            productInfo?.let {
                deviceBean.icon = it.icon
                deviceBean.name = it.name
            }
            response.onResponse(deviceBean)
        }
    }

    companion object
}
