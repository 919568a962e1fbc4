/*
 * Presenter that, when constructed, shows the BLE/Wi-Fi configuration progress fragment,
 * subscribes to the SDK event bus, and then reports configuration results for its own uuid back to
 * the view. The fragment arguments depend on whether an ssid was supplied. With an ssid, they
 * carry the ssid, the password and need-wifi true. Without one, they carry the plug-and-play flag
 * and need-wifi false. On success it may store the Wi-Fi password under the ssid. onDestroy must
 * run so the bus stops delivering events to this presenter.
 */
package com.tuya.smart.common.light

import android.os.Bundle
import android.text.TextUtils
import com.tuya.smart.activator.auto.ui.searchv2.blewifi.Contract
import com.tuya.smart.activator.auto.ui.searchv2.blewifi.SearchBleWifiConfigProgressFragment
import com.tuya.smart.activator.ui.kit.bean.DeviceScanConfigBean
import com.tuya.smart.activator.ui.kit.eventbus.event.BleWifiConfigProcessEvent
import com.tuya.smart.activator.ui.kit.eventbus.event.ConfigProcessEventModel
import com.tuya.smart.android.mvp.presenter.BasePresenter
import com.tuya.smart.sdk.TuyaSdk
import com.tuya.smart.sdk.bean.DeviceBean

class BleWifiConfigPresenter : BasePresenter, BleWifiConfigProcessEvent {
    private val uuid: String
    private val ssid: String?
    private val password: String?
    private val supportPlugPlay: Boolean
    private val view: Contract.View
    private val scanConfigBean: String?

    constructor(
        view: Contract.View,
        uuid: String,
        supportPlugPlay: Boolean,
        scanConfigBean: String?
    ) : this(view, uuid, "", "", supportPlugPlay, scanConfigBean)

    constructor(
        view: Contract.View,
        uuid: String,
        ssid: String?,
        password: String?,
        supportPlugPlay: Boolean,
        scanConfigBean: String?
    ) {
        this.uuid = uuid
        this.ssid = ssid
        this.password = password
        this.supportPlugPlay = supportPlugPlay
        this.view = view
        this.scanConfigBean = scanConfigBean
        if (!TextUtils.isEmpty(ssid)) {
            if (TextUtils.isEmpty(ssid) && !supportPlugPlay) {
                view.finishPage();
            } else {
                val bundle = Bundle()
                bundle.putString("ScanConfigBean", scanConfigBean)
                bundle.putString("INTENT_CONFIG_DEV_SSID", ssid)
                bundle.putString("INTENT_CONFIG_DEV_PASSWORD", password)
                bundle.putString("key_uuid", uuid)
                bundle.putBoolean("is_need_wifi", true)
                view.showFragment(SearchBleWifiConfigProgressFragment().apply {
                    arguments = bundle
                });
            }
        } else {
            Bundle().apply bundle@{
                putString("key_uuid", uuid)
                putString("ScanConfigBean", scanConfigBean)
                putBoolean("is_support_plugplay", supportPlugPlay)
                putBoolean("is_need_wifi", false)
                view.showFragment(SearchBleWifiConfigProgressFragment().apply {
                    arguments = this@bundle
                });
            }
        }
        // Registration happens last, after the fragment is shown, and onDestroy undoes it.
        TuyaSdk.getEventBus().register(this);
    }

    /**
     * Stores the password only when a device and scan config exist, the ssid and password are
     * non-empty, and the device either lacks plug-and-play support or reports wifiEnableState 0.
     */
    private fun savePassword(scanConfigBean: DeviceScanConfigBean?, deviceBean: DeviceBean?) {
        deviceBean?.takeIf { scanConfigBean != null && !TextUtils.isEmpty(ssid) }
            ?.takeIf { !scanConfigBean!!.isSupportPlugPlay || it.wifiEnableState == 0 }
            ?.takeIf { !TextUtils.isEmpty(password) && !TextUtils.isEmpty(ssid) }
            ?.also { HomePreferences.put(PREFERENCE_KEY_WIFI_PASSWORD + ssid, password) }
    }

    override fun onDestroy() {
        super.onDestroy();
        TuyaSdk.getEventBus().unregister(this);
    }

    override fun onEvent(model: ConfigProcessEventModel) {
        // Every registered presenter receives each event, so events carrying another uuid are
        // ignored.
        if (uuid == model.uuid) {
            val devId = model.getDevId();
            val devName = model.getToken();
            if (model.getConfigStatus() == ConfigProcessEventModel.CONFIG_STATUS.SUCCESS) {
                savePassword(model.scanConfigBean, model.deviceBean)
                view.onConfigResult(true, devId, devName, uuid);
            } else {
                // On failure the view also receives the event's activeLimitBean.
                view.onConfigResult(false, devId, devName, uuid, model.activeLimitBean);
            }
        }
    }

    companion object {
        /**
         * The ssid is appended to this prefix to form the preference key for that network's
         * password.
         */
        private val PREFERENCE_KEY_WIFI_PASSWORD = "TY_WIFI_PASSWD"
    }
}
