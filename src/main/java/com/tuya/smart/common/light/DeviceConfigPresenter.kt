/*
 * Runs the activation step of a device-search screen. It starts a child activity for each binding
 * route (free scan, lightning, BLE plus Wi-Fi, mesh gateway, mesh sub-device, Wi-Fi entry, gateway
 * chooser), each with its own request code. Their results come back through onActivityResult, and
 * messages from the search model come back through handleMessage. Both paths write into
 * collections taken from the host presenter in init, so clearing them here clears the host's
 * state. The Wi-Fi entry route needs startBleWifiInput or startMeshGwInput to run first, because
 * the 604 result reads the configBean and activeMode they store.
 */
package com.tuya.smart.common.light

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Message
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.tuya.smart.activator.auto.ui.R
import com.tuya.smart.activator.auto.ui.auto.activity.FreeScanDeviceBindActivity
import com.tuya.smart.activator.auto.ui.auto.activity.LightningDeviceBindActivity
import com.tuya.smart.activator.auto.ui.mesh.activity.AddMeshDialogActivity
import com.tuya.smart.activator.auto.ui.mesh.activity.AddMeshGwDialogActivity
import com.tuya.smart.activator.auto.ui.searchv2.Contract
import com.tuya.smart.activator.auto.ui.searchv2.SearchConfigModel
import com.tuya.smart.activator.auto.ui.searchv2.blewifi.SearchBleWifiConfigActivity
import com.tuya.smart.activator.core.api.TyActivatorDeviceCoreKit
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveLimitBean
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveModeEnum
import com.tuya.smart.activator.ui.kit.activity.InputWifiActivity
import com.tuya.smart.activator.ui.kit.bean.BleWifiOrAPErrorCode
import com.tuya.smart.activator.ui.kit.bean.DeviceScanConfigBean
import com.tuya.smart.android.mvp.bean.Result
import com.tuya.smart.sdk.bean.DeviceBean

class DeviceConfigPresenter(
    mContext: Context, mView: Contract.View,
    mHost: Contract.HostPresenter
) : Contract.BasePresenter(mContext, mView, mHost), Contract.ConfigPresenter {
    /**
     * Set once in init from a resource flag; when true, startSearch also runs the EZ search.
     */
    var isEzConfig = false
    val searchModel: SearchConfigModel
    val configMap: MutableMap<String, DeviceScanConfigBean>
    /**
     * Stored by startBleWifiInput and startMeshGwInput so the 604 result knows which device and
     * route to continue with; nothing here clears them afterwards.
     */
    var configBean: DeviceScanConfigBean? = null
    var activeMode: TyDeviceActiveModeEnum? = null
    /**
     * Filled from the 4100 result; saveWifiPassword reads the pair after a free-scan bind.
     */
    var ssid: String? = null
    var password: String? = null
    /**
     * Routes each child result by request code; codes not listed here are ignored, and resultCode
     * is only passed on for 4103.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            4100 -> handleWifiCredentials(data)
            4101 -> {
                handleBindError(data)
            }

            4103 -> {
                onDeviceAddResult(data, resultCode)
            }

            4104 -> {
                handleSuccessDevices(data)
            }

            2050 -> handleGatewayDeviceResult(data)
            604 -> {
                // With no stored bean the credentials cannot be used, so the result is dropped.
                val config = configBean ?: return
                // Credentials came back, so continue by the stored route: the gateway dialog
                // reports back as 4103 and the BLE/Wi-Fi screen as 4101. Any other activeMode does
                // nothing.
                if (data != null) {
                    val ssid = data.getStringExtra("ssid")
                    val pswd = data.getStringExtra("psw")
                    if (activeMode == TyDeviceActiveModeEnum.MESH_GW) {
                        AddMeshGwDialogActivity.gotoAddMeshGwDeviceActivity(
                            context,
                            ssid,
                            pswd,
                            config,
                            4103
                        )
                    } else if (activeMode == TyDeviceActiveModeEnum.BLE_WIFI) {
                        SearchBleWifiConfigActivity.start(
                            context as Activity,
                            4101, ssid, pswd, config
                        )
                    }
                } else {
                    // With no data returned, only a plug-and-play device goes on to the BLE/Wi-Fi
                    // screen, and it gets no credentials.
                    if (config.isSupportPlugPlay) {
                        SearchBleWifiConfigActivity.start(
                            context as Activity,
                            4101, config
                        )
                    }
                }
            }

            4102 -> {
                handleFreeScanResult(data)
            }

            4106 -> handleGatewaySelected(data)
        }
    }

    /**
     * Null or empty means no gateway is chosen yet; loadGatewayDevices may fill it in by itself.
     */
    var selectedGatewayId: String? = null
    fun handleGatewaySelected(data: Intent?) {
        if (data == null) {
            return
        }
        val gwId: String? = data.getStringExtra("selectedGatewayId")
        val gwName: String? = data.getStringExtra("selectedGatewayName")
        if (TextUtils.isEmpty(gwId)) {
            return
        }
        // The gateway search restarts only when the choice changed, so picking the same gateway
        // again only refreshes the shown name.
        if (gwId != selectedGatewayId) {
            selectedGatewayId = gwId
            loadGatewayDevices()
        }
        selectedGatewayId = gwId
        if (gwName != null && gwName.isNotEmpty()) {
            view.showSelectedGateway(gwName)
        }
        // Checked by message 33: the sub-device limit warning is shown only after a gateway was
        // chosen here.
        gatewaySelected = true
    }

    var gatewaySelected = false
    /**
     * devices, limitBeans and meshGwIds are the host's own lists, assigned in init.
     */
    val devices: MutableList<DeviceBean>
    val limitBeans: MutableList<TyDeviceActiveLimitBean>
    val meshGwIds: MutableList<String>
    /**
     * A bind result has three outcomes: a device id means success, one of two known error codes
     * means a limit entry, and anything else shows the failure dialog.
     */
    fun handleBindError(data: Intent?) {
        if (data == null) {
            return
        }
        val deviceId = data.getStringExtra("key_deviceId")
        val deviceName = data.getStringExtra("key_deviceName")
        val errorCode = data.getStringExtra("key_error_code")
        val errorMsg = data.getStringExtra("key_error_msg")
        val errorId = data.getStringExtra("key_error_devId")
        val errorIconUrl = data.getStringExtra("key_error_iconUrl")
        val errorName = data.getStringExtra("key_error_name")
        if (!TextUtils.isEmpty(deviceId)) {
            // If the device list manager does not know the id yet, a bare bean holding only the id
            // and name is used, so step 2 still gets one device.
            var deviceBean = TyActivatorDeviceCoreKit.getDeviceListManager().getDev(deviceId)
            if (deviceBean == null) {
                deviceBean = DeviceBean().apply {
                    devId = deviceId
                    name = deviceName
                }
            }
            // Clearing first leaves exactly one entry for step 2.
            devices.clear()
            devices.add(deviceBean)
            hostPresenter.changeStep(2)
        } else if (TextUtils.equals(
                errorCode, "DEVICE_ALREADY_BIND"
            ) || TextUtils.equals(errorCode, "GUEST_NOT_SUPPORT_STRONG_BIND")
        ) {
            // The error fields are copied into a single limit entry so step 2 can show why binding
            // was refused.
            val limitBean = TyDeviceActiveLimitBean()
            limitBean.errorCode = errorCode
            limitBean.errorMsg = errorMsg
            limitBean.id = errorId
            limitBean.iconUrl = errorIconUrl
            limitBean.name = errorName
            limitBeans.clear()
            limitBeans.add(limitBean)
            hostPresenter.changeStep(2)
        } else {
            view.showConfigFailDialog(2)
        }
    }

    /**
     * On success the device and limit lists are replaced from the BindDeviceManager singleton. A
     * null list leaves the current contents as they are, and the flow then moves to step 9.
     */
    fun handleGatewayDeviceResult(data: Intent?) {
        if (data == null) {
            return
        }
        val result = data.getBooleanExtra("config_status", false)
        if (result) {
            val bindDeviceManager = BindDeviceManager.getInstance()
            val deviceBeans = bindDeviceManager.deviceList
            if (deviceBeans != null) {
                devices.clear()
                devices.addAll(deviceBeans)
            }
            val limitBeanList = BindDeviceManager.getInstance().limitList
            if (limitBeanList != null) {
                limitBeans.clear()
                limitBeans.addAll(limitBeanList)
            }
            hostPresenter.changeStep(9)
        } else {
            view.showConfigFailDialog(9)
        }
    }

    /**
     * Works the same way as handleGatewayDeviceResult, but for the free-scan rebind, so it moves
     * to step 3 or shows the step 3 failure dialog.
     */
    fun handleFreeScanResult(data: Intent?) {
        if (data == null) {
            return
        }
        val result = data.getBooleanExtra("config_status", false)
        if (result) {
            val bindDeviceManager = BindDeviceManager.getInstance()
            val deviceBeans = bindDeviceManager.deviceList
            if (deviceBeans != null) {
                devices.clear()
                devices.addAll(deviceBeans)
            }
            val limitBeanList = BindDeviceManager.getInstance().limitList
            if (limitBeanList != null) {
                limitBeans.clear()
                limitBeans.addAll(limitBeanList)
            }
            hostPresenter.changeStep(3)
        } else {
            view.showConfigFailDialog(3)
        }
    }

    fun handleWifiCredentials(data: Intent?) {
        if (data == null) {
            return
        }
        ssid = data.getStringExtra("ssid")
        password = data.getStringExtra("password")
        view.updateWifiConfig(true)
        // The model is prepared before configuring starts. Configuring only starts when an ssid
        // came back; the password may be null.
        searchModel.prepareWifiConfig()
        ssid?.let { searchModel.startWifiConfig(it, password) }
    }

    /**
     * msg.obj must be a Result, since the unchecked cast throws otherwise. Codes 9, 16, 32, 48 and
     * 64 carry a config bean that is passed to the matching bound handler. Every message is
     * reported as handled, including unknown codes.
     */
    override fun handleMessage(msg: Message): Boolean {
        val result = msg.obj as Result
        when (msg.what) {
            9 -> {
                val configBean1 = result.obj as? DeviceScanConfigBean
                if (configBean1 != null) {
                    onGatewayDone(configBean1)
                }
                return true
            }

            16 -> {
                val freeScanConfig = result.obj as? DeviceScanConfigBean
                if (freeScanConfig != null) {
                    onFreeScanBound(freeScanConfig)
                }
                return true
            }

            48 -> {
                val bleConfigBean = result.obj as? DeviceScanConfigBean
                if (bleConfigBean != null) {
                    onBleDeviceBound(bleConfigBean)
                }
                return true
            }

            64 -> {
                val lightningConfig = result.obj as? DeviceScanConfigBean
                if (lightningConfig != null) {
                    onLightningBound(lightningConfig)
                }
                return true
            }

            32 -> {
                val deviceConfig = result.obj as? DeviceScanConfigBean
                if (deviceConfig != null) {
                    onMeshDeviceBound(deviceConfig)
                }
                return true
            }

            // Only the sub-device over-limit code causes a reaction, and only when a gateway was
            // chosen; other error codes are ignored.
            33 -> {
                val errorResult = msg.obj as? Result ?: return true
                val errCode = errorResult.errorCode
                if (errCode != null && errCode.isNotEmpty()) {
                    val errorCode = errCode.toInt()
                    if (errorCode == BleWifiOrAPErrorCode.SUB_DEV_OVER_LIMIT.errorCode) {
                        if (gatewaySelected) {
                            view.showGwSubOverLimit(BleWifiOrAPErrorCode.SUB_DEV_OVER_LIMIT.desc)
                        }
                    }
                }
                return true
            }
        }
        return true
    }

    /**
     * Same screen as startFreeScanRebind; only the request code differs, so this result goes to
     * handleBindError (4101) and not to handleFreeScanResult (4102).
     */
    override fun startFreeScanBind(bean: DeviceScanConfigBean) {
        val intent = Intent(context, FreeScanDeviceBindActivity::class.java)
        intent.putExtra("configBean", JSON.toJSONString(bean))
        context.startActivityForResultWithAnim(intent, 4101)
    }

    override fun startFreeScanRebind(bean: DeviceScanConfigBean) {
        val intent = Intent(context, FreeScanDeviceBindActivity::class.java)
        intent.putExtra("configBean", JSON.toJSONString(bean))
        context.startActivityForResultWithAnim(intent, 4102)
    }

    /**
     * Started without a request code, so no result for it comes back through onActivityResult.
     */
    override fun openLightningBind(bean: DeviceScanConfigBean) {
        val list = ArrayList<DeviceScanConfigBean>()
        list.add(bean)
        LightningDeviceBindActivity.openLightningBindAction(context, list)
    }

    override fun startBleWifiSearch(bean: DeviceScanConfigBean) {
        SearchBleWifiConfigActivity.start(
            context as Activity,
            4101, bean
        )
    }

    override fun startBleWifiInput(bean: DeviceScanConfigBean) {
        this.configBean = bean
        activeMode = TyDeviceActiveModeEnum.BLE_WIFI
        InputWifiActivity.start(context, 604)
    }

    override fun startMeshGwInput(bean: DeviceScanConfigBean) {
        this.configBean = bean
        activeMode = TyDeviceActiveModeEnum.MESH_GW
        InputWifiActivity.start(context, 604)
    }

    /**
     * The bean data goes out as JSON, and the 4104 result comes back to handleSuccessDevices.
     */
    override fun startMeshDeviceBind(bean: DeviceScanConfigBean, meshType: String) {
        AddMeshDialogActivity.gotoAddMeshDeviceActivity(
            context, JSON.toJSONString(bean.data),
            0, bean.deviceConfigId, 4104, meshType
        )
    }

    /**
     * Duplicate ids are removed with a set, and ids the device list manager does not know are
     * skipped. For example, ["a","a","b"] with "b" unknown leaves only a's bean. Without a config
     * id the list is still rebuilt but the step does not change; an empty list sets that config's
     * status to 4098.
     */
    fun handleSuccessDevices(data: Intent?) {
        if (data == null) {
            return
        }
        val successDevices = JSON.parseArray(data.getStringExtra("success_data"), String::class.java)
        val configId = data.getStringExtra("config_id")
        val extra = data.getStringExtra("config_data")
        successDevices?.let {
            hostPresenter.getDevices().clear()
            val set = HashSet(it)
            for (devId in set) {
                val deviceBean = TyActivatorDeviceCoreKit.getDeviceListManager().getDev(devId)
                deviceBean?.let {
                    hostPresenter.getDevices().add(it)
                }
            }
            if (configId != null && configId.isNotEmpty()) {
                hostPresenter.getConfigMap()[configId]?.setExtra(extra)
                if (successDevices.size == 0) {
                    hostPresenter.getConfigMap()[configId]?.setConfigStatus(4098)
                } else {
                    hostPresenter.changeStep(5)
                }
            }
        }
    }

    /**
     * Each bound handler stores the updated bean through updateConfigStatus. Lightning and mesh
     * also record gateway ids, and free scan also saves the Wi-Fi password.
     */
    fun onBleDeviceBound(config: DeviceScanConfigBean) {
        updateConfigStatus(config)
    }

    fun onLightningBound(config: DeviceScanConfigBean) {
        updateConfigStatus(config)
        recordDeviceType(config)
    }

    fun onMeshDeviceBound(config: DeviceScanConfigBean) {
        updateConfigStatus(config)
        recordDeviceType(config)
    }

    fun onGatewayDone(config: DeviceScanConfigBean) {
        updateConfigStatus(config)
    }

    fun onFreeScanBound(config: DeviceScanConfigBean) {
        updateConfigStatus(config)
        saveWifiPassword()
    }

    /**
     * Only saves when both ssid and password are non-empty; the key is the prefix followed by the
     * ssid, so each network keeps its own password.
     */
    fun saveWifiPassword() {
        val p = password
        val s = ssid
        if (TextUtils.isEmpty(p) || TextUtils.isEmpty(s))
            return
        HomePreferences.setString("TY_WIFI_PASSWD$s", p)
    }

    /**
     * Only a bean of device type 8 that has a device bean adds its id; the same id can be added
     * more than once.
     */
    fun recordDeviceType(config: DeviceScanConfigBean) {
        if (config.deviceType == 8
            && config.deviceBean != null
        ) {
            meshGwIds.add(config.deviceBean.devId)
        }
    }

    /**
     * The host stores the bean under its deviceConfigId, replacing any entry kept for that id.
     */
    fun updateConfigStatus(config: DeviceScanConfigBean) {
        hostPresenter.updateConfig(config.deviceConfigId, config)
    }

    /**
     * A missing config id ends handling here. Success needs RESULT_OK and a device id, and leads
     * to step 4 with status 4099. Any other outcome shows the step 4 failure dialog and sets
     * status 4098.
     */
    fun onDeviceAddResult(data: Intent?, resultCode: Int) {
        if (data == null) {
            return
        }
        val devId = data.getStringExtra("devId")
        val configId = data.getStringExtra("config_id")
        if (configId == null || configId.isEmpty()) {
            return
        }
        if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(devId)) {
            // As in handleBindError, a bean holding only the id and an empty name stands in when
            // the list manager does not have the device yet.
            var deviceBean = TyActivatorDeviceCoreKit.getDeviceListManager().getDev(devId)
            if (deviceBean == null) {
                deviceBean = DeviceBean().apply {
                    this.devId = devId
                    this.name = ""
                }
            }
            devices.clear()
            devices.add(deviceBean)
            hostPresenter.changeStep(4)
            configMap[configId]?.setConfigStatus(4099)
        } else {
            view.showConfigFailDialog(4)
            configMap[configId]?.setConfigStatus(4098)
        }
    }

    /**
     * In EZ mode both searches run, with the EZ search started first.
     */
    override fun startSearch() {
        if (isEzConfig) {
            searchModel.startEzSearch()
        }
        searchModel.startSearch()
    }

    override fun stopSearch() {
        searchModel.stopSearch()
    }

    /**
     * With no gateway chosen, it picks one only when there is exactly one gateway and it is
     * online. Two gateways, or one offline gateway, leave the search untouched. With a gateway
     * chosen, it always resets and restarts the search for that id.
     */
    override fun loadGatewayDevices() {
        if (TextUtils.isEmpty(selectedGatewayId)) {
            val devs = searchModel.gatewayDevices
            if (devs.size == 1 && devs[0].isOnline) {
                val devId = devs[0].devId
                searchModel.resetSearch()
                searchModel.startGatewaySearch(devId)
                selectedGatewayId = devId
            }
        } else {
            searchModel.resetSearch()
            selectedGatewayId?.let { searchModel.startGatewaySearch(it) }
        }
    }

    /**
     * The fields take the host's collections and model directly, so later clear and add calls here
     * change the host's data.
     */
    init {
        searchModel = mHost.searchModel
        configMap = mHost.getConfigMap()

        devices = mHost.getDevices()

        limitBeans = mHost.getLimitBeans()

        meshGwIds = mHost.getMeshGwIds()
        val models = searchModel.gatewayDevices
        // choosing a gateway only makes sense with more than one available
        if (models.isEmpty() || models.size == 1) {
            mView.hideChooseGateway()
        }
        // Read once here; changing the resource needs a new presenter to take effect.
        isEzConfig = mContext.resources.getBoolean(R.bool.is_config_activator_ez)
    }
}
