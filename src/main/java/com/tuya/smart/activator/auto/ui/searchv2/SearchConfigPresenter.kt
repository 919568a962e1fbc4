/*
 * Runs the automatic device search and pairing flow. Found devices are collected in a map keyed by
 * device id, and the first sighting of each id places a randomly positioned, non-overlapping
 * marker rectangle on a single background thread. When the user proceeds, the stored device is
 * routed to a pairing routine chosen by its deviceType. Most calls are forwarded to five helper
 * presenters that share the same context, view and this host. Timers on the inherited mHandler
 * check Wi-Fi credentials after 10 s and the scan timeout after 90 s. onDestroy clears those
 * timers and shuts the executor down.
 */
package com.tuya.smart.activator.auto.ui.searchv2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.os.Message

import com.tuya.smart.activator.auto.ui.searchv2.presenter.PermissionPresenter
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveLimitBean
import com.tuya.smart.activator.ui.kit.bean.DeviceScanConfigBean
import com.tuya.smart.activator.ui.kit.utils.runOnMainThread
import com.tuya.smart.activator.ui.kit.utils.wifiutil.Wifi
import com.tuya.smart.android.mvp.presenter.BasePresenter
import com.tuya.smart.common.light.ConfigPresenter
import com.tuya.smart.common.light.DeviceConfigPresenter
import com.tuya.smart.common.light.DeviceSearchPresenter
import com.tuya.smart.common.light.EventTrackerHolder
import com.tuya.smart.common.light.HomePreferences
import com.tuya.smart.common.light.ScanPresenter
import com.tuya.smart.common.light.dpToPx
import com.tuya.smart.common.light.dpToPxInt
import com.tuya.smart.common.light.getScreenWidth
import com.tuya.smart.sdk.bean.DeviceBean

import java.util.Random
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Host that the helper presenters call back into for shared state: the device map, device and
 * limit lists, the id list and the model.
 */
class SearchConfigPresenter constructor(private val context: Context, private val view: Contract.View): BasePresenter(), Contract.HostPresenter {

    companion object Logger {
        // logging is a no-op
        fun log(msg: String) {
        }
    }

    /**
     * Built with the inherited mHandler, the same handler whose pending callbacks startSearch and
     * onDestroy clear.
     */
    private val model = SearchConfigModel(context, mHandler)

    /**
     * Holds one entry per device id. The first insertion also draws a marker, and later reports
     * may replace the entry by the rules in addDevToMap. Its size picks the path in
     * configFoundDevices, and when it is empty the Wi-Fi tip and the timeout handling can fire.
     */
    private val devMap = HashMap<String, DeviceScanConfigBean>()
    /**
     * applyDeviceBean leaves this holding at most its one latest device bean.
     */
    private val deviceBeans = ArrayList<DeviceBean>()
    private val activeLimitBeans = ArrayList<TyDeviceActiveLimitBean>()
    private val devIds = ArrayList<String>()

    private val permissionPresenter = PermissionPresenter(context, view, this)
    private val configPresenter = ConfigPresenter(context, view, this)
    private val scanPresenter = ScanPresenter(context, view, this)
    private val devicePresenter = DeviceConfigPresenter(context, view, this)
    private val subPresenter = DeviceSearchPresenter(context, view, this)

    /**
     * Holds one entry per placement attempt, including null for failed ones, so failures still
     * count toward the cap of 11 in nextRect. It is only read or written inside executor tasks.
     */
    private val rects = ArrayList<Rect?>()
    /**
     * Runs search restarts and marker placement one at a time, in submission order, off the
     * calling thread.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * Set through setScanTimeout. It gates only the timeout dialog; checkScanTimeout stops scans
     * either way.
     */
    private var scanTimeoutEnabled = false


    /**
     * 权限检查
     * permission check
     *
     */
    override fun checkPermission()= permissionPresenter.checkPermission()

    override fun jumpAppPermission() = permissionPresenter.jumpAppPermission()

    override fun isPermissionGranted(): Boolean = permissionPresenter.isPermissionGranted()

    override fun registerGPSBroadcast() = permissionPresenter.registerGPSBroadcast()

    fun startMeshConfig(configBean: DeviceScanConfigBean, category: String)=configPresenter.startMeshConfig(configBean,category)

    fun startWifiConfig()=configPresenter.startWifiConfig()

    fun getView()=view

    fun startSubConfig(configBean: DeviceScanConfigBean?){
        subPresenter.startSubConfig(configBean)
    }

    fun startDeviceConfig(configBean: DeviceScanConfigBean, category: String)= devicePresenter.startDeviceConfig(configBean,category)



    fun configureTypeNine(configBean: DeviceScanConfigBean) = devicePresenter.configureTypeNine(configBean)

    fun configureTypeSixteen(configBean: DeviceScanConfigBean) = devicePresenter.configureTypeSixteen(configBean)

    fun configureTypeSix(configBean: DeviceScanConfigBean) = devicePresenter.configureTypeSix(configBean)


    fun configureTypeThree(configBean: DeviceScanConfigBean) = devicePresenter.configureTypeThree(configBean)


    fun configureTypeFour(configBean: DeviceScanConfigBean) = devicePresenter.configureTypeFour(configBean)

    /**
     * Does nothing for a null bean. Otherwise it replaces the device list with the bean's device,
     * or replaces the limit list with its error response. It then starts type-8 config even when
     * both of those were null.
     */
    private fun applyDeviceBean(configBean: DeviceScanConfigBean?) {
       configBean?.let {
           if (it.deviceBean!=null){
               getDeviceBeans().clear()
               getDeviceBeans().add(it.deviceBean)
           }else if (it.errorRespBean!=null){
               getActiveLimitBeans().clear()
               getActiveLimitBeans().add(it.errorRespBean)
           }
           startConfigByType(8)
       }
    }

    /**
     * The password is looked up under a key built from the current SSID. The tip shows only if
     * nothing has been found yet and the SSID or its stored password is empty. For example, with
     * an empty map, SSID "Home" and no saved password, the tip appears.
     */
    fun checkWifiPassword () {
        val ssid = Wifi.getCurrentSSID()
        val pass = HomePreferences.getStringWithUser("TY_WIFI_PASSWD" + ssid)

        if(getDevMap().isEmpty() && (ssid=="" || pass.isEmpty())){
            view.showConfigWifiTip()
        }
    }

    /**
     * Has no effect once any device has been found. The dialog needs an Activity context that is
     * not finishing, plus the timeout flag. The scans are stopped whenever the map is empty,
     * regardless of context.
     */
    fun checkScanTimeout(){
        if(getDevMap().isEmpty()){
            if(context is Activity && !(context.isFinishing)){
                if(scanTimeoutEnabled)
                    view.showScanTimeoutDialog()
            }
            //停止各种Scan
            scanPresenter.stopScan()
            devicePresenter.stopSearch()

        }
    }

    override fun startSearch() {
        executor.execute(Runnable {

            // Prepares a looper on the executor thread only once, because Looper.prepare throws if
            // the thread already has one.
            if (Looper.myLooper() == null) {
                Looper.prepare()
            }
            // Old scans are stopped before the model data is reset, so stale results are not mixed
            // into the new search.
            stopSearch()
            Logger.log("startSeatch")
            getModel().resetData()
            scanPresenter.startScan()
            scanPresenter.startDiscovery()
            scanPresenter.startListening()
            devicePresenter.startSearch()
            devicePresenter.startLocalSearch()
        })

        // This runs right away on the caller's thread, before the queued task. It drops earlier 10
        // s and 90 s checks, along with any other pending message, so each restart begins its own
        // timers.
        mHandler.removeCallbacksAndMessages(null)
        //wifi是否配置过判断
        mHandler.postDelayed({ checkWifiPassword() }, 10000)

        //超时弹窗
        mHandler.postDelayed({ checkScanTimeout() }, 90000)

    }

    override fun stopSearch() {
        Logger.log("stopSearch")
        scanPresenter.stopScan()
        devicePresenter.stopSearch()

    }

    /**
     * A new id is stored and gets a marker. For an existing id, reports of type 1, 6 or 9 follow
     * these rules: an old type 1 is kept; a new type 1 replaces; old 9 then new 6 is kept; old 6
     * then new 9 replaces. Any other pairing, such as 6 then 6, leaves the entry as it is. Reports
     * of other types always overwrite the entry but draw no new marker.
     */
    override fun addDevToMap(devId: String, scanBean: DeviceScanConfigBean) {
        Logger.log("addDevToMap = deviceId=$devId name=${scanBean.deviceConfigName} deviceType=${scanBean.deviceType} realDeviceType=${scanBean.realDeviceType} plugplay=${scanBean.isSupportPlugPlay}")

        if (devMap.containsKey(devId)){
            //新设备/旧设备的处理
            if(scanBean.deviceType==1||scanBean.deviceType==6||scanBean.deviceType==9) {
                val oldScanConfigBean=devMap[devId]?:return  //获取旧数据

                if(oldScanConfigBean.deviceType==1){
                    return
                }

                if(scanBean.deviceType==1){
                    devMap[devId]=scanBean  //新设备直接将原来的旧设备数据替换
                    return
                }

                if(oldScanConfigBean.deviceType==9&&scanBean.deviceType==6){
                    return
                }

                if(oldScanConfigBean.deviceType==6&&scanBean.deviceType==9){
                    devMap[devId]=scanBean  //直接replace
                }
            }else{
                devMap[devId]=scanBean
            }
        }else{
            devMap[devId]=scanBean  //键值对不存在，那么第一插入
            buildAndShowRect(scanBean)
        }
    }

    /**
     * The notification is posted to the main thread only when a free spot was found. The result,
     * or null, is appended on the executor thread in both cases.
     */
    fun buildAndShowRect(scanBean: DeviceScanConfigBean) {
        executor.execute(Runnable {
            var randomRect: Rect? = nextRect()
            var tries = 1
            // Gives up with null once 100 places overlap, as when no free place is left.
            while (randomRect != null && isOverlap(randomRect)) {
                randomRect = if (tries++ < 100) nextRect() else null
            }
            if (randomRect != null) {
                runOnMainThread { view.notifyFindNewDevice(randomRect, scanBean) }
            }
            rects.add(randomRect)
        })
    }

    // size of a device marker, in dp
    private val DEFAULT_HEIGHT = 86
    private val DEFAULT_WIGHT = 60

    /**
     * Returns null once 11 attempts are recorded. x is drawn from 0 up to the screen width minus
     * the marker width, and y from 0 up to 194 dp in pixels. For example, if the width converts to
     * 180 px on a 1080 px screen, x lies in 0..899 and the right edge stays at or below 1079.
     */
    private fun nextRect(): Rect? {
        if (rects.size >= 11) return null
        val wR = getScreenWidth(context) - DEFAULT_WIGHT.toFloat().dpToPx(context)
        val hR = dpToPxInt(194, context)
        val x = Random().nextInt(wR)
        val y = Random().nextInt(hR)
        return Rect(x, y, x + DEFAULT_WIGHT.toFloat().dpToPx(context), y + DEFAULT_HEIGHT.toFloat().dpToPx(context))
    }

    /**
     * Null entries from failed placements are skipped.
     */
    private fun isOverlap(rect: Rect): Boolean {
        for (rect1 in rects) {
            if (rect1 != null && rect.intersect(rect1)) {
                return true
            }
        }
        return false
    }

    override fun startConfigByType(type: Int) = configPresenter.startConfigByType(type)

    override fun resumeScan() = scanPresenter.resumeScan()

    override fun startScan() = scanPresenter.startScan()

    override fun handleKey(key: String) = configPresenter.handleKey(key)

    override fun registerBroadcast() = configPresenter.registerBroadcast()

    override fun getDevIds() = devIds

    override fun getActiveLimitBeans() = activeLimitBeans

    override fun checkWifiState() = configPresenter.checkWifiState()

    override fun onConfigResult(result: Int) = configPresenter.onConfigResult(result)

    override fun getDeviceBeans() = deviceBeans

    override fun closeWifi() = configPresenter.closeWifi()

    override fun openWifi() = configPresenter.openWifi()

    override fun searchSubDevices() = subPresenter.searchSubDevices()


    override fun getDevMap() = devMap


    override fun getModel() = model

    /**
     * Clearing mHandler keeps the 10 s and 90 s checks from firing after teardown. After
     * executor.shutdown, already queued tasks still run, but startSearch or buildAndShowRect would
     * be rejected.
     */
    override fun onDestroy() {
        permissionPresenter.onDestroy()
        scanPresenter.onDestroy()
        configPresenter.onDestroy()
        getModel().onDestroy()
        subPresenter.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
        executor.shutdown()
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        permissionPresenter.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    /**
     * With two or more devices, Wi-Fi config handles them all. With exactly one, its deviceType
     * picks the routine. Types 5 and 7 use device config when configStatus is 4097, and mesh
     * config with the matching category otherwise. Unlisted types and an empty map start nothing.
     * All searching stops and the event is tracked in every case.
     */
    override fun configFoundDevices() {
        val map = getDevMap()
        if (map.size > 1){
            startWifiConfig()
        }else{
            map.values.firstOrNull()?.let {
                when(it.deviceType){
                    1 -> {
                        startSubConfig(it)
                    }
                    2 -> {
                        configureTypeTwo(it)
                    }
                    3 -> {
                        configureTypeThree(it)
                    }
                    4 -> {
                        configureTypeFour(it)
                    }
                    5 -> {
                        if (it.configStatus == 4097) {
                            startDeviceConfig(it,"bluemesh")
                        } else {
                            startMeshConfig(it,"bluemesh")
                        }
                    }
                    6 -> {
                        configureTypeSix(it)
                    }
                    7 -> {
                        if (it.configStatus == 4097) {
                            startDeviceConfig(it,"sigmesh")
                        } else {
                            startMeshConfig(it,"sigmesh")
                        }
                    }
                    8 -> {
                        applyDeviceBean(it)
                    }
                    9 -> {
                        configureTypeNine(it)
                    }
                    16 -> {
                        configureTypeSixteen(it)
                    }
                }
            }
        }
        scanPresenter.stopScan()
        devicePresenter.stopSearch()
        subPresenter.stopSearching()
        EventTrackerHolder.getInstance().track("auto")

    }

    /**
     * Each message is offered to four helpers in a fixed order and is always reported as handled.
     */
    override fun handleMessage(msg: Message): Boolean {
         scanPresenter.handleMessage(msg)
         configPresenter.handleMessage(msg)
         devicePresenter.handleMessage(msg)
         subPresenter.handleMessage(msg)

        return true
    }

    override fun setScanTimeout(enable:Boolean){
        scanTimeoutEnabled=enable
    }

    fun configureTypeTwo(scanBean: DeviceScanConfigBean) = devicePresenter.configureTypeTwo(scanBean)

    /**
     * The result goes to the device presenter first, then to the config presenter.
     */
    override fun doActivityResult(requestCode: Int, resultCode: Int, data: Intent?){
        devicePresenter.doActivityResult(requestCode,resultCode,data)
        configPresenter.doActivityResult(requestCode,resultCode,data)
    }


}
