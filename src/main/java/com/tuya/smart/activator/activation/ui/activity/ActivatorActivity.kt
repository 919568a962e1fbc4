package com.tuya.smart.activator.activation.ui.activity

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
import com.tuya.smart.activator.ui.body.ui.activity.HBaseActivity
import com.tuya.smart.android.mvp.presenter.BasePresenter
import com.tuya.smart.common.light.ToastUtil2
import com.tuya.smart.home.sdk.TuyaHomeSdk

/**
 * The pairing page of the home's add device (route "device_add"): it lists the home's devices that
 * were paired over Bluetooth and still wait for their Wi-Fi (Wi-Fi enable state 1), each picked; a
 * tap picks or drops one until activation starts. With the Wi-Fi name and password,
 * ActivatorViewModel activates the picked ones one after another, and each row shows done or failed.
 */
class ActivatorActivity : HBaseActivity<BasePresenter>() {

    private val list = ArrayList<ActivatorBean>()
    private var picked: List<ActivatorBean> = emptyList()
    private lateinit var viewModel: ActivatorViewModel
    private lateinit var adapter: ActivatorListAdapter

    override fun getLayoutResId() = R.layout.activator_activity_list

    override fun initWidget() {
        super.initWidget()
        setTitle(R.string.activator_title)
        TuyaHomeSdk.getDataInstance().getHomeDeviceList(intent.getLongExtra("homeId", 0))
            ?.filter { it.wifiEnableState == 1 }
            ?.forEach { list.add(ActivatorBean(it, CheckEnum.CHECK)) }
        adapter = ActivatorListAdapter(this, list)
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
        findViewById<View>(R.id.btnStartActivator).setOnClickListener {
            val wifiName = findViewById<EditText>(R.id.etWifiName).text.toString()
            picked = list.filter { it.checkState == CheckEnum.CHECK }
            if (wifiName.isNotEmpty() && picked.isNotEmpty() && !viewModel.isStart) {
                viewModel.postActivatorList(wifiName, findViewById<EditText>(R.id.etWifiPassword).text.toString(), picked)
            }
        }
    }

    override fun initData() {
        super.initData()
        viewModel = ViewModelProvider(this, ActivatorModelFactory()).get(ActivatorViewModel::class.java)
        viewModel.activatorList.observe(this, Observer { viewModel.startActivator(it.first, it.second, it.third) })
        viewModel.activatorResult.observe(this, Observer { adapter.notifyDataSetChanged() })
        viewModel.deviceNetWorkError.observe(this, Observer {
            viewModel.isStart = false
            ToastUtil2.showShortToast(this, R.string.config_ble_wifi_wifi_password_error)
        })
        viewModel.bleStateChange.observe(this, Observer { off ->
            if (off) {
                viewModel.stopActivator(picked)
                ToastUtil2.showShortToast(this, R.string.activator_bluetooth_off)
            }
        })
        viewModel.registerBlueReceiver(this)
    }

    override fun onDestroy() {
        viewModel.stopActivator(picked)
        viewModel.unRegisterReceiver(this)
        super.onDestroy()
    }
}
