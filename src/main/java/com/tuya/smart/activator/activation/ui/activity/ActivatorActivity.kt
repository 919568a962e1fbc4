/*
 * Pairs the home's waiting devices with Wi-Fi. initWidget fills the rows and wires the list, the
 * Wi-Fi presenter, the navigator listener and the start button. initData builds ActivatorViewModel
 * and its observers. A start tap snapshots the picked rows and asks the presenter to check the
 * Wi-Fi. When the check passes, ConfigModeNavigator's listener posts the Wi-Fi and devices, and
 * the activatorList observer starts the activation. The click and navigator lambdas read
 * viewModel, which only initData sets, so they must not fire before it runs. onDestroy undoes the
 * listener, the activation and the receiver.
 */
package com.tuya.smart.activator.activation.ui.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import android.view.View
import android.widget.EditText
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tuya.smart.activator.activation.ui.R
import com.tuya.smart.activator.activation.ui.adapter.ActivatorListAdapter
import com.tuya.smart.activator.activation.ui.data.bean.ActivatorBean
import com.tuya.smart.activator.activation.ui.data.bean.CheckEnum
import com.tuya.smart.activator.activation.ui.state.ActivatorModelFactory
import com.tuya.smart.activator.activation.ui.state.ActivatorViewModel
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveModeEnum
import com.tuya.smart.activator.ui.body.ui.activity.HBaseActivity
import com.tuya.smart.activator.ui.kit.iview.IWifiChooseView
import com.tuya.smart.activator.ui.kit.presenter.WifiChooseFragmentPresenter
import com.tuya.smart.android.mvp.presenter.BasePresenter
import com.tuya.smart.common.light.ConfigModeNavigator
import com.tuya.smart.common.light.ToastUtil2
import com.tuya.smart.home.sdk.TuyaHomeSdk

/**
 * The pairing page of the home's add device (route "device_add"): it lists the home's devices that
 * were paired over Bluetooth and still wait for their Wi-Fi (Wi-Fi enable state 1), each picked; a
 * tap picks or drops one until activation starts. The Wi-Fi page's presenter fills in the phone's
 * Wi-Fi and its saved password and checks the choice; with the Wi-Fi name and password,
 * ActivatorViewModel activates the picked ones one after another, and each row shows done or failed.
 */
class ActivatorActivity : HBaseActivity<BasePresenter>(), IWifiChooseView {

    /**
     * Row positions are the adapter's positions: the click handler indexes this list with them, so
     * rows must stay in the adapter's order.
     */
    private val list = ArrayList<ActivatorBean>()
    /**
     * The rows picked at the last start tap. The navigator callback, the Bluetooth-off handler and
     * onDestroy all act on this snapshot.
     */
    private var picked: List<ActivatorBean> = emptyList()
    private lateinit var viewModel: ActivatorViewModel
    private lateinit var adapter: ActivatorListAdapter
    private lateinit var wifiPresenter: WifiChooseFragmentPresenter

    override fun getLayoutResId() = R.layout.activator_activity_list

    override fun initWidget() {
        super.initWidget()
        setTitle(R.string.activator_title)
        // A missing homeId becomes 0, and a null device list leaves the page empty. For example,
        // devices with states 1, 0, 1 give two rows, both picked.
        TuyaHomeSdk.getDataInstance().getHomeDeviceList(intent.getLongExtra("homeId", 0))
            ?.filter { it.wifiEnableState == 1 }
            ?.forEach { list.add(ActivatorBean(it, CheckEnum.CHECK)) }
        adapter = ActivatorListAdapter(this, list)
        // Picking is frozen while an activation runs; otherwise a tap flips CHECK and UNCHECKED
        // and redraws only that row.
        adapter.setOnItemClickListener { position ->
            if (!viewModel.isStart) {
                val bean = list[position]
                bean.checkState = if (bean.checkState == CheckEnum.CHECK) CheckEnum.UNCHECKED else CheckEnum.CHECK
                adapter.notifyItemChanged(position)
            }
        }
        val recyclerView = findViewById<RecyclerView>(R.id.rvActivatorList)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // The Wi-Fi page's checks (device hotspot, no password, 5 GHz) run before the chosen Wi-Fi
        // is handed on to the activation.
        wifiPresenter = object : WifiChooseFragmentPresenter(this, this, null, false) {}
        wifiPresenter.refreshWifiInfo()
        // Missing extras default to "". picked is read when the callback fires, so it holds the
        // rows of the latest start tap.
        ConfigModeNavigator.setListener { _, extras ->
            viewModel.postActivatorList(extras.getString("extra_key_ssid", ""), extras.getString("extra_key_pwd", ""), picked)
        }
        findViewById<View>(R.id.btnStartActivator).setOnClickListener {
            val wifiName = getSSID()
            // Rebuilt on every tap, even one the guard below turns away.
            picked = list.filter { it.checkState == CheckEnum.CHECK }
            // An empty Wi-Fi name, no picked row or a running activation makes the tap do nothing
            // and show no message. Otherwise the presenter gets the BLE_WIFI mode as its ordinal.
            if (wifiName.isNotEmpty() && picked.isNotEmpty() && !viewModel.isStart) {
                wifiPresenter.checkAndConnect(TyDeviceActiveModeEnum.BLE_WIFI.ordinal, wifiName, getPwd())
            }
        }
    }

    override fun initData() {
        super.initData()
        viewModel = ViewModelProvider(this, ActivatorModelFactory()).get(ActivatorViewModel::class.java)
        // The triple from postActivatorList is Wi-Fi name, password and devices. Through LiveData,
        // the start runs only while the activity is at least started.
        viewModel.activatorList.observe(this, Observer { viewModel.startActivator(it.first, it.second, it.third) })
        // Every result redraws the whole list rather than a single row.
        viewModel.activatorResult.observe(this, Observer { adapter.notifyDataSetChanged() })
        viewModel.deviceNetWorkError.observe(this, Observer {
            // Clearing isStart lets rows be toggled again and lets a new start tap through after
            // the password error.
            viewModel.isStart = false
            ToastUtil2.showShortToast(this, R.string.config_ble_wifi_wifi_password_error)
        })
        viewModel.bleStateChange.observe(this, Observer { off ->
            if (off) {
                // Bluetooth turned off (true) stops the devices of the last start; a false value
                // is ignored.
                viewModel.stopActivator(picked)
                ToastUtil2.showShortToast(this, R.string.activator_bluetooth_off)
            }
        })
        // Paired with unRegisterReceiver in onDestroy.
        viewModel.registerBlueReceiver(this)
    }

    override fun getSSID() = findViewById<EditText>(R.id.etWifiName).text.toString()

    override fun getPwd() = findViewById<EditText>(R.id.etWifiPassword).text.toString()

    override fun showSSID(ssid: String) = findViewById<EditText>(R.id.etWifiName).setText(ssid)

    override fun setWifiPass(pwd: String) = findViewById<EditText>(R.id.etWifiPassword).setText(pwd)

    override fun showNoWifi() = findViewById<EditText>(R.id.etWifiName).setText("")

    override fun useOtherWifi() = startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))

    override fun getLocationPermission() =
        checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

    override fun onDestroy() {
        // Cleared first, so a late navigator callback cannot post to this view model while the
        // activity is torn down.
        ConfigModeNavigator.setListener(null)
        viewModel.stopActivator(picked)
        viewModel.unRegisterReceiver(this)
        super.onDestroy()
    }
}
