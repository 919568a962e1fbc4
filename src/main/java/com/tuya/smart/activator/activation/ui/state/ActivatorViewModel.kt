/*
 * Activates a list of devices one after another through MultiModeDeviceActivator and reports
 * progress through LiveData. startActivator sets isStart and resets currentPosition to 0.
 * realStartActivator then activates the item at that index, and its success or failure callback
 * advances the index and calls it again. The chain ends when the list runs out, when isStart is
 * cleared, or when the network error code arrives. A Bluetooth broadcast receiver, which the
 * caller registers and unregisters with a Context, posts adapter on/off changes.
 */
package com.tuya.smart.activator.activation.ui.state

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.tuya.smart.activator.activation.ui.data.bean.ActivatorBean
import com.tuya.smart.activator.activation.ui.data.bean.ActivatorStateEnum
import com.tuya.smart.common.light.MultiModeDeviceActivator
import com.tuya.smart.sdk.bean.DeviceBean

import java.util.Objects

class ActivatorViewModel constructor(val repository: MultiModeDeviceActivator) : ViewModel() {
    private val _activatorList = MutableLiveData<Triple<String, String, List<ActivatorBean>>>()
    val activatorList: LiveData<Triple<String, String, List<ActivatorBean>>> = _activatorList

    private val _activatorResult = MutableLiveData<String?>()
    val activatorResult: LiveData<String?> = _activatorResult

    private val _deviceNetWorkError = MutableLiveData<Int?>()
    val deviceNetWorkError: LiveData<Int?> = _deviceNetWorkError;

    private val _bleStateChange = MutableLiveData<Boolean>()
    val bleStateChange: LiveData<Boolean> = _bleStateChange

    /**
     * A value of -1 means no run has started yet, and stopActivator treats it as out of range.
     */
    private var currentPosition = -1

    var isStart = false

    /**
     * Handles one device per call, and the next call comes only from that device's callback, so
     * devices never overlap. Each device gets 60,000 ms by default. With three items that all
     * succeed, positions 0, 1 and 2 run, and the call at 3 returns at the size check.
     */
    private fun realStartActivator(list: List<ActivatorBean>, wifiName: String, wifiPwd: String, timeout: Long = 60 * 1000) {
        // Checked on every step, so stopActivator takes effect before the next device starts.
        if (!isStart) return
        if (currentPosition >= list.size) return
        // run lets the callbacks set this bean's activatorState directly.
        list[currentPosition].run {
            // On success the bean is marked COMPLETE and null is posted. On failure it is marked
            // FAIL and the numeric code is posted as a string.
            repository.startActivation(deviceBean = deviceBean,
                    ssid = wifiName,
                    pwd = wifiPwd,
                    timeout = timeout,
                    successCallback = { device ->
                        activatorState = ActivatorStateEnum.COMPLETE
                        _activatorResult.postValue(null)
                        ++currentPosition
                        realStartActivator(list = list, wifiName = wifiName, wifiPwd = wifiPwd, timeout = timeout)
                    }
                    , failCallback = { code, error ->
                activatorState = ActivatorStateEnum.FAIL
                _activatorResult.postValue(code.toString())
                if (DEVICE_NETWORK_ERROR == code) {
                    //后面的没网，没必要继续
                    _deviceNetWorkError.postValue(code)
                } else {
                    // Any other failure code moves on to the next device. DEVICE_NETWORK_ERROR
                    // instead posts to deviceNetWorkError and leaves the index unchanged, which
                    // ends the chain.
                    ++currentPosition
                    realStartActivator(list = list, wifiName = wifiName, wifiPwd = wifiPwd, timeout = timeout)
                }
            })
        }
    }

    fun isDeviceOnline(deviceBean: DeviceBean): Boolean {
        return repository.isBleOnline(deviceBean)

    }

    /**
     * Only hands the credentials and list to observers and does not start activation.
     */
    fun postActivatorList(wifiName: String, wifiPwd: String, list: List<ActivatorBean>) {
        _activatorList.postValue(Triple(wifiName, wifiPwd, list))
    }

    fun registerBlueReceiver(context: Context) {
        context.registerReceiver(mBroadcastReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
    }


    fun startActivator(wifiName: String, wifiPwd: String, list: List<ActivatorBean>) {
        isStart = true
        currentPosition = 0
        realStartActivator(list = list,
                wifiName = wifiName,
                wifiPwd = wifiPwd)
    }

    /**
     * The bounds check covers -1 before any start and an index equal to size after the last
     * device.
     */
    fun stopActivator(list: List<ActivatorBean>) {
        isStart = false
        if (currentPosition < 0 || currentPosition >= list.size)
            return
        repository.stopOnlineCheck(list[currentPosition].deviceBean)
    }

    val mBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(c: Context, intent: Intent?) {
            if (intent == null || Objects.isNull(intent.action)) {
                return
            }
            if (BluetoothAdapter.ACTION_STATE_CHANGED == intent.action) {
                // Defaults to 0 when the extra is missing. Only ON and OFF are posted, so
                // transitional states are ignored.
                val blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)
                if (blueState == BluetoothAdapter.STATE_ON || blueState == BluetoothAdapter.STATE_OFF) {
                    // Posts true when Bluetooth has turned off and false when it is on.
                    _bleStateChange.postValue(blueState == BluetoothAdapter.STATE_OFF)
                }
            }
        }
    }

    /**
     * Must follow registerBlueReceiver. Android throws IllegalArgumentException for a receiver
     * that is not registered.
     */
    fun unRegisterReceiver(context: Context) {
        context.unregisterReceiver(mBroadcastReceiver)
    }

    companion object {
        const val TAG = "ActivatorViewModel"
        /**
         * Compared against the failure code in realStartActivator to stop the whole sequence.
         */
        const val DEVICE_NETWORK_ERROR = 207018
    }
}
