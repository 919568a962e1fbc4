/*
 * Drives device discovery and activation for the search screen and reports each outcome through
 * BaseModel's resultSuccess and resultError with numeric codes. Scans (BLE, LAN, lightning) and
 * most activations (EZ, free-pass, gateway router, sub-device) keep their own manager fields, so
 * each stop method reaches the latest one started. EZ, free-pass and gateway-router starts go
 * through withToken, which fetches one activation token and caches it in a companion field shared
 * by every instance. BLE Wi-Fi activation with a token also polls results on mHandler every 2000
 * ms for up to 120000 ms. The inner ActiveListener forwards only the first success or limit to the
 * caller.
 */
package com.tuya.smart.activator.auto.ui.searchv2

import android.content.Context
import android.text.TextUtils
import com.tuya.smart.activator.bluescan.api.OnScanCallback
import com.tuya.smart.activator.bluescan.api.TyDeviceBlueActiveTypeEnum
import com.tuya.smart.activator.bluescan.api.bean.TyDiscoverDeviceData
import com.tuya.smart.activator.core.api.ITyActiveManager
import com.tuya.smart.activator.core.api.ITyLightningSearchManager
import com.tuya.smart.activator.core.api.ITyLocalNetworkSearchManager
import com.tuya.smart.activator.core.api.TyActivatorDeviceCoreKit
import com.tuya.smart.activator.core.api.TyDeviceActivator
import com.tuya.smart.activator.core.api.bean.SearchDeviceInfoBean
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveErrorBean
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveLimitBean
import com.tuya.smart.activator.core.api.callback.IDataResponse
import com.tuya.smart.activator.core.api.callback.ILoopResultCallBack
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveErrorCode
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveModeEnum
import com.tuya.smart.activator.core.api.listener.ITyDeviceActiveListener
import com.tuya.smart.activator.ui.kit.bean.DeviceScanConfigBean
import com.tuya.smart.activator.ui.kit.utils.wifiutil.Wifi
import com.tuya.smart.android.ble.api.ScanDeviceBean
import com.tuya.smart.android.common.utils.SafeHandler
import com.tuya.smart.android.mvp.model.BaseModel
import com.tuya.smart.android.user.api.ICommonConfigCallback
import com.tuya.smart.android.user.api.IQurryDomainCallback
import com.tuya.smart.android.user.bean.CommonConfigBean
import com.tuya.smart.common.light.ActiveManagerHolder
import com.tuya.smart.common.light.ActivatorRelationHolder
import com.tuya.smart.common.light.ActivationRequest
import com.tuya.smart.common.light.HomePreferences
import com.tuya.smart.common.light.NetworkStateUtil
import com.tuya.smart.sdk.api.IResultCallback
import com.tuya.smart.sdk.bean.DeviceBean

/**
 * 设备搜索配网 Model
 *
 * 统一管理所有设备引导相关的 SDK 调用：
 * - 激活管理器：WiFi配网、网关子设备配网、免密配网、蓝牙配网
 * - 扫描管理器：BLE 扫描、局域网扫描、雷达扫描
 * - 查询管理器：设备信息查询、域名查询、常量配置获取
 */
class SearchConfigModel(ctx: Context, handler: SafeHandler, deviceBean: DeviceScanConfigBean? = null) :
    BaseModel(ctx, handler) {

    /**
     * 激活模式管理器集合
     */
    private var activeManager: ITyActiveManager? = null
    /**
     * Set by both startBleWifiActive and startBleCat1Active, so only the most recent BLE
     * activation can be stopped through it.
     */
    private var bleActiveManager: ITyActiveManager? = null
    private var gwRouterManager: ITyActiveManager? = null
    private var subDeviceManager: ITyActiveManager? = null
    private var freePassManager: ITyActiveManager? = null

    /**
     * 停止所有配网（蓝牙配网除外）
     */
    fun stopAllActive() {
        stopActiveManager()
        stopFreePassActive()
        stopGwRouterActive()
        stopSubDeviceActive()
    }

    /**
     * Because the token lives on the companion, every SearchConfigModel in the process shares it,
     * and cacheToken never overwrites a value already present.
     */
    companion object {
        /** 全局缓存的配网 token，避免重复请求 */
        private var token: String? = null
    }

    /**
     * 清除 token
     */
    fun clearToken() {
        // Clears the token for every instance at once, so the next withToken call on any of them
        // fetches a fresh token.
        token = null
    }

    /** 雷达设备扫描管理器 */
    private var lightningSearchManager: ITyLightningSearchManager? = null

    /** 雷达设备扫描是否已主动停止  */
    private var lightningStopped = false

    /** 2.4G 设备扫描管理器 */
    private var localNetworkSearchManager: ITyLocalNetworkSearchManager? = null

    /**
     * A single callback instance lets stopLightningListener unregister the same object that
     * startBlueScan registered. Zigbee sub-device discoveries are dropped, and everything else is
     * reported with code 96.
     */
    private val scanCallback: OnScanCallback = object : OnScanCallback {
        override fun onScanResult(deviceData: TyDiscoverDeviceData) {
            if (TyDeviceBlueActiveTypeEnum.ZIGBEE_SUB == deviceData.localDeviceType) {
                return
            }
            resultSuccess(96, deviceData)
        }
    }

    /**
     * searchStartTime and pendingAction are overwritten by each startLoopQueryResult call, so only
     * one polling loop can be timed and cancelled at a time.
     */
    private var searchStartTime: Long = 0
    private var pendingAction: Runnable? = null
    /**
     * 120 * 1000 = 120000 ms of total polling budget, measured against searchStartTime on each
     * poll response. retryIntervalMs is the 2000 ms gap between a response and the next poll.
     */
    private val timeoutMs: Long = 120 * 1000
    private val retryIntervalMs: Long = 2000

    /**
     * 轮询设备激活结果
     * 每次返回结果后先检查是否已超时，超时则通知监听激活失败
     */
    private fun startLoopQueryResult(uuid: String, token: String, listener: ActiveListener) {
        // The clock starts before the first poll, so the budget includes the time spent inside
        // every pollResult call, not only the 2000 ms gaps.
        searchStartTime = System.currentTimeMillis()
        // The runnable reposts itself. It is kept in a field so that both callbacks below and
        // every cancel path can reach it.
        pendingAction = Runnable {
            TyDeviceActivator.pollResult(token, object : ILoopResultCallBack {
                override fun onResult(deviceBeans: List<DeviceBean>?, activeLists: List<TyDeviceActiveLimitBean>?) {
                    // Timeout is checked before matching, so a device that appears after the
                    // budget (for example at 121000 ms) is reported as a timeout instead.
                    if (System.currentTimeMillis() - searchStartTime > timeoutMs) {
                        listener.notifyTimeout()
                        return
                    }
                    if (!deviceBeans.isNullOrEmpty()) {
                        // A device counts only when its uuid equals the one being activated and it
                        // already has a devId. A matching device without a devId keeps the loop
                        // running.
                        val matched = deviceBeans.firstOrNull { it.uuid == uuid && !TextUtils.isEmpty(it.devId) }
                        if (matched != null) {
                            listener.queryDeviceAndNotify(matched.devId)
                            return
                        }
                    } else if (!activeLists.isNullOrEmpty()) {
                        val matchedLimit = activeLists.firstOrNull { it.uuid == uuid }
                        if (matchedLimit != null) {
                            listener.notifyLimit(matchedLimit)
                            return
                        }
                    }
                    // No match yet, so poll again after 2000 ms. This gives roughly 60 polls
                    // within the budget when pollResult returns quickly.
                    mHandler.postDelayed(pendingAction!!, retryIntervalMs)
                }

                // Failed polls are retried on the same 2000 ms schedule until the budget runs out,
                // so one failed poll does not end activation.
                override fun onFailure(errorCode: String, errorMsg: String) {
                    if (System.currentTimeMillis() - searchStartTime > timeoutMs) {
                        listener.notifyTimeout()
                    } else {
                        mHandler.postDelayed(pendingAction!!, retryIntervalMs)
                    }
                }
            })
        }
        // The first poll is posted rather than run inline, so it executes on mHandler's thread
        // like every retry.
        mHandler.post(pendingAction!!)
    }

    /**
     * 获取已配网的 Zigbee 设备列表
     */
    fun getConfiguredZigbeeDevices(): List<DeviceBean> {
        // Reads the relation service's current device list and keeps only devices whose
        // hasConfigZigbee() returns true.
        return ActivatorRelationHolder.relationService.deviceList.filter { it.hasConfigZigbee() }
    }

    override fun onDestroy() {
        stopScans()
        stopAllActive()
    }

    /**
     * 停止设备扫描
     */
    fun stopScans() {
        stopLocalNetworkSearch()
        stopLightningListener()
        stopLightningSearch()
    }

    /**
     * 启动蓝牙扫描
     */
    fun startBlueScan() {
        // Registers scanCallback with the shared scan holder for 120000L. stopLightningListener
        // unregisters this same callback object.
        ActiveManagerHolder.getInstance().startScan(120000L, scanCallback)
    }

    /**
     * 停止 2.4G 设备扫描
     */
    fun stopLocalNetworkSearch() {
        localNetworkSearchManager?.stopSearch()
    }

    /**
     * 停止蓝牙扫描
     */
    fun stopLightningListener() {
        // Despite its name and its place beside the lightning methods, this unregisters
        // scanCallback from the BLE scan started by startBlueScan.
        ActiveManagerHolder.getInstance().stopScan(scanCallback)
    }

    /**
     * 启动雷达扫描
     */
    fun startLightningSearch(lightningServerIds: List<String>) {
        // Resetting the flag here makes the next stopLightningSearch call stopSearch for this new
        // search.
        lightningStopped = false
        val logMessage = "startLightningScan  lightningServerIds=$lightningServerIds"
        lightningSearchManager = TyDeviceActivator.lightningSearchManager
        // Each discovered device is reported with code 112, with no filtering or de-duplication
        // here.
        lightningSearchManager?.startSearch(lightningServerIds, 120L, 120L, object :
            IDataResponse<SearchDeviceInfoBean> {
            override fun onResponse(data: SearchDeviceInfoBean) {
                resultSuccess(112, data)
            }
        })
    }

    /**
     * 停止雷达扫描
     */
    fun stopLightningSearch() {
        // The flag makes repeated stops call stopSearch only once per start, for example an
        // explicit stop followed by stopScans from onDestroy.
        if (!lightningStopped) {
            lightningStopped = true
            lightningSearchManager?.stopSearch()
        }
    }

    /**
     * 2.4G 局域网扫描
     */
    fun startLocalNetworkSearch() {
        // Each call replaces the field, so stopLocalNetworkSearch reaches only the most recent
        // search.
        localNetworkSearchManager =
            TyDeviceActivator.localNetworkSearchManager
        localNetworkSearchManager?.startSearch(object :
            IDataResponse<SearchDeviceInfoBean> {
            override fun onResponse(data: SearchDeviceInfoBean) {
                // Responses without a gateway bean have no gwId to check and are ignored.
                if (data.hgwBean == null) return

                val relationService = ActivatorRelationHolder.relationService
                val deviceBeans = relationService.deviceList
                val iterator = deviceBeans.iterator()
                // Linear scan of the relation device list. A gwId equal to any known devId means
                // the gateway is already in the home, so nothing is reported.
                while (iterator.hasNext()) {
                    val it = iterator.next()
                    if (it.devId == data.hgwBean.gwId) {
                        //说明已经绑定到家庭里去了，不需要配网
                        return
                    }
                }

                // Only gateways not found in the device list reach this point, and they are
                // reported with code 80.
                resultSuccess(80, data)
            }
        })
    }

    /**
     * 启动免密配网（先确保已有 token）
     */
    fun startFreePassConfig() {
        // Device ids are read before the token is awaited, so the list reflects the relation
        // service at call time rather than when the token arrives.
        val devIds = ActivatorRelationHolder.relationService.getFreePassDevIds()
        // If the token fetch fails, StringResultCallback drops the error and free-pass activation
        // never starts.
        withToken { startFreePassActive(devIds) }
    }

    /**
     * 停止免密配网
     */
    fun stopFreePassActive() {
        freePassManager?.stopActive()

    }

    /**
     * 启动网关路由配网（先确保已有 token）
     */
    fun startGatewayRouterConfig() {
        val devIds =
            ActivatorRelationHolder.relationService.getGatewayRouterDevIds()
        // Same token gating as free-pass: if no token is ever obtained, gateway-router activation
        // never starts.
        withToken { startGwRouterActive(devIds) }
    }

    /**
     * 启动 EZ 配网
     */
    fun startEzConfig(ssid: String, password: String?) {
        // When called from startWifiConfig, the token is already cached, so withToken runs
        // startEzNoBind immediately.
        withToken { startEzNoBind(ssid, password) }
    }

    /**
     * 停止网关路由配网
     */
    fun stopGwRouterActive() {
        gwRouterManager?.stopActive()
    }

    /**
     * 启动网关子设备配网
     */
    fun startSubDeviceActive(gatewayId: String) {
        // Sub-device activation uses no token. Only the gateway id, the SUB mode and a 120L
        // timeout are set.
        subDeviceManager = TyDeviceActivator.getActiveManager()
        val activeBuilder = ActivationRequest()
        activeBuilder.setMode(TyDeviceActiveModeEnum.SUB)
        activeBuilder.setTimeout(120L)
        activeBuilder.setGatewayId(gatewayId)
        activeBuilder.setListener(
            object : ActiveListenerAdapter() {
                override fun onActiveLimit(activeLimitBean: TyDeviceActiveLimitBean) {
                    // Limit results become a scan-config bean of type 8 carrying the limit bean,
                    // and are reported with code 9.
                    resultSuccess(
                        9,
                        toScanConfigFromLimit(
                            activeLimitBean,
                            8
                        )
                    )
                }

                override fun onActiveSuccess(bean: DeviceBean) {
                    // Successes are reported with code 32 as type 8 with a null token, since this
                    // mode uses none.
                    resultSuccess(
                        32,
                        toScanConfig(
                            bean,
                            8,
                            null
                        )
                    )
                }

                override fun onActiveError(errorBean: TyDeviceActiveErrorBean) {
                    // Only the sub-device over-limit error is forwarded, with code 33. Every other
                    // error code is ignored here.
                    if (TextUtils.equals(
                            errorBean.errCode,
                            TyDeviceActiveErrorCode.SUB_DEV_OVER_LIMIT.errorCode
                        )
                    ) {
                        resultError(
                            33,
                            errorBean.errCode,
                            errorBean.errMsg
                        )
                    }
                }
            })
        subDeviceManager?.startActive(activeBuilder)
    }

    /**
     * 停止网关子设备配网
     */
    fun stopSubDeviceActive() {
        subDeviceManager?.stopActive()
    }

    /**
     * 启动 WiFi 配网
     */
    fun startWifiConfig() {
        // The whole body waits for the token. On a first run, both EZ and free-pass start only
        // after fetchToken succeeds.
        withToken {
            // 尝试 EZ 配网
            if (NetworkStateUtil.isWifiConnected(mContext) && !NetworkStateUtil.is5GWifi(
                    mContext
                )
            ) {
                val ssid = Wifi.getCurrentSsid()
                val psw = HomePreferences.getString("TY_WIFI_PASSWD" + ssid)
                if (!TextUtils.isEmpty(psw)) {
                    startEzConfig(ssid, psw)
                }
            }
            // 同时启动免密配网
            startFreePassConfig()
        }
    }

    /**
     * 启动 EZ 配网（不绑定）
     */
    private fun startEzNoBind(ssid: String?, password: String?) {
        // Returns without starting anything when no token is cached. Through startEzConfig's
        // withToken, one is normally present.
        if (token != null) {
            activeManager = TyDeviceActivator.getActiveManager()
            val activeBuilder = ActivationRequest()
            activeBuilder.setMode(TyDeviceActiveModeEnum.EZ_NO_BIND)
            activeBuilder.setToken(token)
            activeBuilder.setSsid(ssid)
            activeBuilder.setPassword(password)
            activeBuilder.setTimeout(120L)
            activeBuilder.setContext(mContext)
            activeBuilder.setListener(object : ActiveListenerAdapter() {
                override fun onActiveSuccess(bean: DeviceBean) {
                    // EZ successes are reported with code 16 as type 1 and carry the token.
                    resultSuccess(
                        16,
                        toScanConfig(bean, 1, token)
                    )
                }
            })
            activeManager?.startActive(activeBuilder)
        }
    }

    /**
     * 停止 EZ 配网
     */
    fun stopActiveManager() {
        activeManager?.stopActive()
    }

    /**
     * 启动免密配网
     */
    private fun startFreePassActive(devIds: List<String>) {
        if (token != null) {
            freePassManager =
                TyDeviceActivator.getActiveManager()
            val activeBuilder = ActivationRequest()
            activeBuilder.setMode(TyDeviceActiveModeEnum.FREE_PASS)
            activeBuilder.setToken(token)
            activeBuilder.setDevIds(devIds)
            activeBuilder.setTimeout(120L)
            activeBuilder.setContext(mContext)
            activeBuilder.setListener(object : ActiveListenerAdapter() {
                override fun onActiveSuccess(bean: DeviceBean) {
                    // Free-pass successes are reported with code 48 as type 1 and carry the token.
                    resultSuccess(
                        48,
                        toScanConfig(bean, 1, token)
                    )
                }
            })
            freePassManager?.startActive(activeBuilder)
        }
    }

    /**
     * 启动网关路由配网
     */
    private fun startGwRouterActive(devIds: List<String>) {
        if (token != null) {
            gwRouterManager = TyDeviceActivator.getActiveManager()
            val activeBuilder = ActivationRequest()
            activeBuilder.setMode(TyDeviceActiveModeEnum.GW_ROUTER)
            activeBuilder.setToken(token)
            activeBuilder.setDevIds(devIds)
            activeBuilder.setTimeout(120L)
            activeBuilder.setContext(mContext)
            activeBuilder.setListener(object : ActiveListenerAdapter() {
                override fun onActiveSuccess(bean: DeviceBean) {
                    // Zigbee sub-devices are tagged type 8 and other devices type 1. Both use code
                    // 64, so only the type tells them apart.
                    if (bean.isZigBeeSubDev) {
                        resultSuccess(
                            64,
                            toScanConfig(bean, 8, token)
                        )
                    } else {
                        resultSuccess(
                            64,
                            toScanConfig(bean, 1, token)
                        )
                    }
                }
            })
            gwRouterManager?.startActive(activeBuilder)
        }
    }

    fun activateDevice(devId: String) {
        TyDeviceActivator.activateDevice(devId)
    }

    /**
     * 启动蓝牙 WiFi 配网
     */
    fun startBleWifiActive(uuid: String, ssid: String?, password: String?, deviceBean: DeviceScanConfigBean?, listener: ITyDeviceActiveListener) {
        // Example: a plug-and-play device with ssid null or "" uses MULT_BLE. The same device with
        // ssid "home", or any device that is not plug-and-play, uses BLE_WIFI.
        var activeMode = TyDeviceActiveModeEnum.BLE_WIFI
        if (deviceBean != null && deviceBean.isSupportPlugPlay
            && (ssid == null || TextUtils.isEmpty(ssid))
        ) {
            activeMode = TyDeviceActiveModeEnum.MULT_BLE
        }
        val activeBuilder = ActivationRequest()
        activeBuilder.setUuid(uuid)
        activeBuilder.setSsid(ssid)
        activeBuilder.setPassword(password)
        // When deviceBean is null, toScanDevice returns null and no scan device is attached.
        activeBuilder.setScanDevice(toScanDevice(deviceBean))
        activeBuilder.setTimeout(120000L)
        activeBuilder.setMode(activeMode)
        bleActiveManager = TyDeviceActivator.getActiveManager()
        // Without a cached token, the caller's listener receives SDK callbacks directly and no
        // polling runs.
        if (token.isNullOrEmpty()) {
            activeBuilder.setListener(listener)
            bleActiveManager?.startActive(activeBuilder)
        } else {
            // With a token, one ActiveListener receives both the SDK callbacks and the poll
            // results. Its notified flag lets only the first success or limit reach the caller.
            val activeListener = ActiveListener(listener)
            // token!! is needed because the companion var cannot be smart-cast. The isNullOrEmpty
            // check above has already ruled out null.
            startLoopQueryResult(uuid, token!!, activeListener)
            activeBuilder.setListener(activeListener)
            bleActiveManager?.startActive(activeBuilder)
        }
    }

    /**
     * 蓝牙 CAT1 配网
     */
    fun startBleCat1Active(uuid: String, listener: ITyDeviceActiveListener) {
        val activeBuilder = ActivationRequest()
        activeBuilder.setUuid(uuid)
        activeBuilder.setTimeout(120L)
        activeBuilder.setMode(TyDeviceActiveModeEnum.BLE_CAT1)
        bleActiveManager = TyDeviceActivator.getActiveManager()
        activeBuilder.setListener(listener)
        bleActiveManager?.startActive(activeBuilder)
    }

    /**
     * 停止蓝牙配网
     */
    fun stopBleActiveAndPending() {
        // Also removes any queued run of the BLE Wi-Fi polling runnable from mHandler.
        bleActiveManager?.stopActive()
        pendingAction?.let {
            mHandler?.removeCallbacks(it)
        }
    }

    /** 缓存 token，避免重复请求 */
    private fun cacheToken(result: String) {
        // The first token wins: if two fetches overlap, the later result is discarded and both
        // actions use the cached token.
        if (token == null) token = result
    }

    /** 确保已有 token 后再执行 action */
    private fun withToken(action: () -> Unit) {
        // There is no in-flight flag, so calls made before the first fetch returns each request
        // their own token.
        if (token == null) {
            requestToken { t ->
                cacheToken(t)
                // Runs only after a successful fetch. On failure, the action is silently dropped.
                action()
            }
        } else {
            action()
        }
    }

    /** 请求配网 token */
    private fun requestToken(callback: ((String) -> Unit)?) {
        // StringResultCallback invokes the callback only on success, passing the fetched string.
        TyDeviceActivator.fetchToken(StringResultCallback(callback))
    }

    fun activateTokens(tokens: List<String>, devIds: List<String>) {
        TyDeviceActivator.activateByTokens(tokens, devIds)
    }

    /**
     * 查询域名
     */
    fun fetchDomain(bizCode: String, key: String) {
        TyActivatorDeviceCoreKit.queryDomain(bizCode, key, object : IQurryDomainCallback {
            override fun onError(errorCode: String, errorMsg: String) {
                // Domain and common-config failures share error code 4355.
                resultError(4355, errorCode, errorMsg)
            }

            override fun onSuccess(regionUrl: String) {
                resultSuccess(4354, regionUrl)
            }
        })
    }

    /**
     * 获取通用配置
     */
    fun fetchCommonConfigUrl(type: Int) {
        TyActivatorDeviceCoreKit.getCommonConfig(object : ICommonConfigCallback {
            override fun onError(errorCode: String, errorMsg: String) {
                resultError(4355, errorCode, errorMsg)
            }

            override fun onSuccess(bean: CommonConfigBean?) {
                // A null config bean produces neither a success nor an error.
                if (bean != null) {
                    var url = ""
                    // Example: type 161 reports wifi_device_url. Any type other than 160, 161 or
                    // 162 still reports code 4353, with an empty string.
                    when (type) {
                        160 -> url = bean.method_url
                        161 -> url =
                            bean.wifi_device_url

                        162 -> url =
                            bean.search_failure_url
                    }
                    resultSuccess(4353, url)
                }
            }
        })
    }

    /**
     * 获取设备信息
     */
    fun fetchDevice(id: String) {
        // Refreshes the device first, then reads it from the local device list. The bean reported
        // with code 4368 may be null if the list still lacks it.
        ActivatorRelationHolder.relationService.queryDevices(arrayListOf(id),
            object : IResultCallback {
                override fun onError(code: String, error: String) {
                    resultError(
                        4369,
                        code,
                        error
                    )
                }

                override fun onSuccess() {
                    val deviceBean = TyActivatorDeviceCoreKit.deviceListManager.getDev(id)
                    resultSuccess(4368, deviceBean)
                }
            })
    }

    /**
     * Copies uuid, real device type, address, product id and flag from the config bean. Null input
     * yields null.
     */
    private fun toScanDevice(config: DeviceScanConfigBean?): ScanDeviceBean? {
        if (config != null) {
            val scanDeviceBean = ScanDeviceBean()
            scanDeviceBean.setUuid(config.uuid)
            scanDeviceBean.setDeviceType(config.realDeviceType)
            scanDeviceBean.setAddress(config.address)
            scanDeviceBean.setProductId(config.productId)
            scanDeviceBean.setFlag(config.flag)
            return scanDeviceBean
        }
        return null
    }

    /**
     * With a null DeviceBean, an empty bean is returned without even the type set.
     */
    fun toScanConfig(bean: DeviceBean?, type: Int, token: String?): DeviceScanConfigBean {
        val devBean = DeviceScanConfigBean()
        if (bean != null) {
            devBean.setDeviceType(type)
            devBean.setDeviceConfigId(bean.uuid)
            devBean.setDeviceConfigName(bean.name)
            devBean.setDeviceConfigIcon(bean.iconUrl)
            devBean.setToken(token)
            devBean.setDeviceBean(bean)
        }
        return devBean
    }

    /**
     * Same shape as toScanConfig, but for limit results: there is no token or DeviceBean, and the
     * limit bean is attached as the error response.
     */
    fun toScanConfigFromLimit(bean: TyDeviceActiveLimitBean?, type: Int): DeviceScanConfigBean {
        val devBean = DeviceScanConfigBean()
        if (bean != null) {
            devBean.setDeviceType(type)
            devBean.setDeviceConfigId(bean.uuid)
            devBean.setDeviceConfigName(bean.name)
            devBean.setDeviceConfigIcon(bean.iconUrl)
            devBean.setErrorRespBean(bean)
        }
        return devBean
    }

    /**
     * 轮询结果回调适配器
     * @param originListener 上游激活监听（BLE 配网回调链起点）
     */
    inner class ActiveListener(private val originListener: ITyDeviceActiveListener) : ITyDeviceActiveListener {
        /**
         * Set by the first forwarded success or limit. Any later success or limit is not passed to
         * originListener.
         */
        var notified = false
        /**
         * Holds the latest SDK error so that a timeout reports that error instead of a generic
         * TIMEOUT bean.
         */
        var lastError: TyDeviceActiveErrorBean? = null

        /**
         * Called by the poll loop when the budget expires, and by ActiveQueryCallback when the
         * device refresh fails. It calls originListener directly, not through mHandler.
         */
        fun notifyTimeout() {
            val error = lastError ?: TyDeviceActiveErrorBean().apply {
                errCode = TyDeviceActiveErrorCode.TIMEOUT.errorCode
            }
            originListener.onActiveError(error)
            pendingAction?.let { mHandler.removeCallbacks(it) }
        }

        fun notifyLimit(activeLimitBean: TyDeviceActiveLimitBean) {
            onActiveLimit(activeLimitBean)
        }

        /**
         * Stops polling first, then refreshes the matched device. ActiveQueryCallback finishes
         * with onActiveSuccess or notifyTimeout.
         */
        fun queryDeviceAndNotify(devId: String) {
            pendingAction?.let { mHandler.removeCallbacks(it) }
            ActivatorRelationHolder.relationService.queryDevices(
                arrayListOf(devId),
                ActiveQueryCallback(this, devId)
            )
        }

        /**
         * Intermediate device events are not forwarded to the caller.
         */
        override fun onDeviceFound(devId: String) {}
        override fun onDeviceBound(devId: String) {}

        /**
         * Posting delivers the caller's callback on mHandler's thread, whichever thread the SDK or
         * poll used. Polling is cancelled even when the event is a duplicate.
         */
        override fun onActiveSuccess(deviceBean: DeviceBean) {
            if (!notified) {
                notified = true
                mHandler.post(object : Runnable {
                    override fun run() {
                        originListener.onActiveSuccess(deviceBean)
                    }
                })
            }
            pendingAction?.let { mHandler.removeCallbacks(it) }
        }

        /**
         * Errors are not forwarded immediately; activation keeps waiting on polling. In this class
         * the stored error reaches the caller only through notifyTimeout.
         */
        override fun onActiveError(errorBean: TyDeviceActiveErrorBean) {
            lastError = errorBean
        }

        /**
         * Limits from the SDK and from notifyLimit share the notified flag with successes, so the
         * caller sees at most one of them.
         */
        override fun onActiveLimit(activeLimitBean: TyDeviceActiveLimitBean) {
            if (!notified) {
                notified = true
                mHandler.post(object : Runnable {
                    override fun run() {
                        originListener.onActiveLimit(activeLimitBean)
                    }
                })
            }
            pendingAction?.let { mHandler.removeCallbacks(it) }
        }
    }

    /**
     * 激活回调适配器
     * 所有回调均为空实现，使用时只需覆写关心的回调方法
     */
    open class ActiveListenerAdapter : ITyDeviceActiveListener {
        override fun onDeviceFound(devId: String) {}
        override fun onDeviceBound(devId: String) {}

        override fun onActiveSuccess(deviceBean: DeviceBean) {}

        override fun onActiveError(errorBean: TyDeviceActiveErrorBean) {}

        override fun onActiveLimit(activeLimitBean: TyDeviceActiveLimitBean) {}
    }

}
