/*
 * Keeps a single peer-to-peer session to one device and sends files over it. init loads the P2P
 * interface from the plugin manager. setDevId stores the device and its trace id, asks the server
 * for the device's p2p config and starts a periodic health check. When the config arrives, connect
 * runs on a new thread and its result becomes connectHandle, which is reported through
 * connectCallback. sendFile then streams the file in chunks through sendPacket and sendBytes,
 * reporting progress to callback. All members share the handle, ids and callbacks, so init must
 * come before setDevId for connect to reach the interface.
 */
package com.tuya.smart.transferpeertopeer

import com.alibaba.fastjson.JSONObject
import com.tuya.sdk.core.PluginManager
import com.tuya.smart.android.camera.sdk.api.ITuyaP2pPlugin
import com.tuya.smart.android.network.Business
import com.tuya.smart.android.network.http.BusinessResponse
import com.tuya.smart.common.light.P2PConfigBusiness
import com.tuya.smart.ipc.panel.api.IIpcDiffPlugin
import com.tuya.smart.p2p.api.ITuyaP2P
import com.tuya.smart.transferpeertopeer.callback.P2PCallback
import com.tuya.smart.transferpeertopeer.callback.P2PConnectCallBack
import com.tuya.smart.transferpeertopeer.file.FileAccessI
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit

object P2PWorkManager {
    /**
     * Period in ms of the health check, which starts after a fixed 5000 ms delay.
     */
    private const val CHECK_INTERVAL_TIME: Long = 500
    /**
     * Wait time in ms passed to both connect and sendData.
     */
    private const val CONNECT_TIME_OUT: Int = 10000
    private var tuyaP2P: ITuyaP2P? = null
    /**
     * -1 means there is no connection; a value of 0 or more is the handle from connect, used by
     * activeCheck, sendData and disConnect.
     */
    private var connectHandle: Int = -1
    private var devId: String = ""
    /**
     * An empty value makes startConnect return silently and isConnectBroken return false.
     */
    private var clientTraceId: String = ""
    private var connectCallback: P2PConnectCallBack? = null
    private var callback: P2PCallback? = null
    private val business by lazy {
        P2PConfigBusiness()
    }
    /**
     * Checked before each chunk in sendFile; false stops a running transfer. Nothing here sets it
     * back to true.
     */
    private var transferEnabled: Boolean = true

    private var sendDisposable: Disposable? = null
    private var connectionCheckDisposable: Disposable? = null


    /**
     * An empty uid or a thrown exception leaves tuyaP2P unset, and every later call through it
     * falls back to -1 or does nothing.
     */
    fun init(uid: String) {
        if (uid.isEmpty()) {
            return
        }
        val createMessage = "P2PWorkManager -onCreate -uid:$uid"
        try {
            val plugin: ITuyaP2pPlugin? = PluginManager.service(ITuyaP2pPlugin::class.java)
            tuyaP2P = plugin?.p2P
            val initMessage = "initSDK -init:${tuyaP2P?.init(uid)}"
        } catch (e: Exception) {
            e.printStackTrace()
            val errorMessage = "initSDK -Exception:$e"
        }
    }

    /**
     * The handle is cleared before the new config fetch, so it stays -1 until
     * ConnectResultConsumer receives the next connect result.
     */
    fun reset() {
        connectHandle = -1
        sendDisposable?.dispose()
        connectionCheckDisposable?.dispose()
        fetchP2pConfig()
        startConnectionCheck()
    }

    /**
     * Both subscriptions are disposed first so the check cannot reconnect during teardown; the
     * results of disconnect and connectBreak are ignored and connectHandle keeps its value.
     */
    fun release() {
        sendDisposable?.dispose()
        connectionCheckDisposable?.dispose()
        if (isActive()) {
            disconnect()
        }
        isConnectBroken()
    }

    fun deinitSdk() {
        tuyaP2P?.deInit()
    }

    fun setConnectCallback(connectCallback: P2PConnectCallBack?) {
        this.connectCallback = connectCallback
    }

    fun setCallback(callback: P2PCallback?) {
        this.callback = callback
    }

    fun setTransferEnabled(transferEnabled: Boolean) {
        this.transferEnabled = transferEnabled
    }

    /**
     * Each call starts a full cycle again: a new config request and a restarted health check.
     */
    fun setDevId(devId: String) {
        val createMessage = "P2PWorkManager -onCreate -devId:$devId"
        this.devId = devId
        val plugin: IIpcDiffPlugin? = PluginManager.service(IIpcDiffPlugin::class.java)
        this.clientTraceId = if (plugin == null) {
            "sdk"
        } else {
            plugin.getClientTraceId(this.devId)
        }
        fetchP2pConfig()
        startConnectionCheck()
    }

    private fun startConnectionCheck() {
        connectionCheckDisposable?.dispose()
        connectionCheckDisposable = Observable.interval(5000L, CHECK_INTERVAL_TIME, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Only a handle that once succeeded and now fails activeCheck triggers this; reset
                // sets it to -1, so the check stays quiet until a new connect succeeds, and failed
                // connects never retry from here.
                if (connectHandle >= 0 && !isActive()) {
                    reset()
                    connectCallback?.reconnect()
                }
            }
    }

    fun isActive(): Boolean {
        if (connectHandle < 0) {
            return false
        }
        // A null tuyaP2P maps to -1, which counts as inactive.
        return (tuyaP2P?.activeCheck(connectHandle) ?: -1) >= 0
    }

    private fun isConnectBroken(): Boolean {
        if (clientTraceId.isEmpty()) {
            return false
        }
        return (tuyaP2P?.connectBreak(clientTraceId) ?: -1) >= 0
    }

    private fun disconnect(): Boolean {
        if (!isActive()) {
            return false
        }
        return (tuyaP2P?.disConnect(connectHandle) ?: -1) >= 0
    }

    private fun fetchP2pConfig() {
        // With no device id no request is made and no connect callback fires.
        if (devId.isEmpty()) {
            return
        }
        getBusiness().getP2PConfig(devId, TokenListener2())

    }

    /**
     * 获取连接配置
     */
    class TokenListener2 : Business.ResultListener<JSONObject?> {
        override fun onFailure(bizResponse: BusinessResponse?, jsonObject: JSONObject?, s: String?) {
            // Uses the server message, or a default text when it is null.
            connectCallback?.onConnectFailure(s ?: "get token failure")
            val failureMessage = "getATopInit -onFailure -jsonObject:$jsonObject, -s:$s"
        }

        override fun onSuccess(bizResponse: BusinessResponse?, jsonObject: JSONObject?, s: String?) {
            val successMessage = "getATopInit -onSuccess -jsonObject:$jsonObject,-s:$s"
            if (jsonObject == null) {
                connectCallback?.onConnectFailure("get token json failure")
                return
            }
            try {
                // If "p2pConfig" is missing, toJSONString is called on null and the exception is
                // reported through onConnectFailure.
                val p2pConfigJson = jsonObject.getJSONObject("p2pConfig").toJSONString()
                startConnect(p2pConfigJson)
            }catch (e:Exception){
                connectCallback?.onConnectFailure(e.toString())
            }

        }
    }

    /**
     * 开始连接
     */
    private fun startConnect(p2pConfig: String) {
        // Both checks return without any callback, so the caller is not told that nothing
        // happened.
        if (devId.isEmpty()) {
            return
        }
        if (clientTraceId.isEmpty()) {
            return
        }

        // connect blocks for up to CONNECT_TIME_OUT, so it runs on a new thread and its result is
        // handled on the main thread.
        sendDisposable = Observable.create(ConnectEmitter(p2pConfig))
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ConnectResultConsumer)
    }

    class ConnectEmitter(val p2pConfig: String) : ObservableOnSubscribe<Int> {
        override fun subscribe(emitter: ObservableEmitter<Int>) {

            // devId and clientTraceId are read when the subscription runs, not when the emitter is
            // built.
            val connect = connect(devId, p2pConfig, clientTraceId)
            emitter.onNext(connect)
        }
    }

    object ConnectResultConsumer : Consumer<Int> {
        override fun accept(mConnectCode: Int) {
            val subscribeMessage = "gotoConnect - subscribe -mConnectCode:$mConnectCode"
            // A negative code is stored as well, so isActive then reports false.
            connectHandle = mConnectCode
            if (connectHandle >= 0) {
                connectCallback?.onConnectSuccess()
            } else {
                connectCallback?.onConnectFailure("connect failure")
            }

        }
    }

    private fun connect(
        devId: String,
        p2pConfig: String?,
        clientTraceId: String?,
        level: Int = 0,
        waitTime: Int = CONNECT_TIME_OUT
    ): Int {
        return tuyaP2P?.connect(devId, p2pConfig, clientTraceId, level, waitTime) ?: -1
    }

    /**
     * sendFile and sendBytes lock the same object, so only one transfer runs at a time, and the
     * calling thread blocks until the whole file is sent.
     */
    @Synchronized
    fun sendFile(channel: Int, file: File) {
        if (!isActive()) {
            callback?.onError(Exception("it is not connect"))
            return
        }
        if (!file.exists()) {
            callback?.onError(Exception("file is not exists"))
            return
        }
        try {
            val time = System.currentTimeMillis()
            // The suffix starts after the first '.' in the file name, so "/data/x.tar.gz" gives
            // "tar.gz".
            val suffix = file.name.substring(file.name.indexOf(".") + 1)
            val fileAccessI = FileAccessI(file, time, suffix)
            val dataLength = fileAccessI.fileLength
            var sent: Long = 0
            while (sent < dataLength) {
                if (!transferEnabled) {
                    callback?.cancel()
                    return
                }
                val content = fileAccessI.getContent(sent)
                // With a file of 2500 bytes and chunks of 1024, sent goes 1024, 2048, 2500, and
                // the third chunk is the trimmed last one.
                sent += content.length().toLong()
                val bytes = content.data()
                if (sent >= dataLength) {
                    // the last chunk is trimmed to the bytes actually read
                    val end = ByteArray(content.length())
                    System.arraycopy(bytes, 0, end, 0, end.size)
                    sendPacket(channel, end)
                } else {
                    sendPacket(channel, bytes)
                }
                // With 512 of 2048 bytes sent, this gives 25.
                callback?.onProgress((sent * 1.0f / dataLength * 1.0f * 100).toInt())
            }
            // An empty file skips the loop and finishes without sending any packet.
            callback?.onFinish()
        } catch (e: Exception) {
            e.printStackTrace()
            callback?.onError(e)
            val errorMessage = "dispatchData catch -onError:$e"
        }

    }

    private fun sendPacket(channel: Int, data: ByteArray) {
        var sendCode = sendBytes(channel, data)
        // On -3 the same array is sent again 100 ms later on the calling thread, so sendFile
        // goes on to the next chunk only after this one was sent.
        while (sendCode == -3) {
            // -3: retry the same packet after a short delay
            Thread.sleep(100)
            sendCode = sendBytes(channel, data)
        }
        // Any other negative code throws; sendFile catches it, calls onError and stops the
        // transfer.
        if (sendCode < 0) {
            throw Exception("sendData failure")
        }
    }

    /**
     * Returns -1 without calling the SDK when the session is not active. The lock can be taken
     * again from inside sendFile because Java monitors are reentrant.
     */
    @Synchronized
    fun sendBytes(channel: Int, data: ByteArray, time: Int = CONNECT_TIME_OUT): Int {
        return if (!isActive()) {
            -1
        } else tuyaP2P?.sendData(connectHandle, channel, data, data.size, time) ?: -1
    }


    /**
     * The business object is created on the first call through the lazy delegate.
     */
    fun getBusiness(): P2PConfigBusiness = business
}
