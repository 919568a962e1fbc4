/*
 * Puts access to several SDK plugins behind one object. Each plugin is fetched from PluginManager
 * by its interface through a createLazy delegate. The public properties and functions then return
 * managers, clients or device instances taken from those plugins. Every property is a custom
 * getter, so each read asks the plugin again, and this object keeps no copy of the result.
 */
package com.tuya.smart.activator.core.api

import com.tuya.sdk.core.PluginManager
import com.tuya.sdk.user.api.ITuyaUserAggregationPlugin
import com.tuya.smart.android.ble.ITuyaBleManager
import com.tuya.smart.android.blemesh.api.ITuyaBlueMeshClient
import com.tuya.smart.android.blemesh.api.ITuyaBlueMeshConfig
import com.tuya.smart.android.blemesh.api.ITuyaBlueMeshDevice
import com.tuya.smart.android.blemesh.api.ITuyaSigMeshClient
import com.tuya.smart.android.user.api.ICommonConfigCallback
import com.tuya.smart.android.user.api.IQurryDomainCallback
import com.tuya.smart.common.light.createLazy
import com.tuya.smart.home.sdk.api.IActivator
import com.tuya.smart.home.sdk.api.ITuyaDeviceActivator
import com.tuya.smart.interior.api.ITuyaBlePlugin
import com.tuya.smart.interior.api.ITuyaBlueMeshPlugin
import com.tuya.smart.interior.api.ITuyaDeviceActivatorPlugin
import com.tuya.smart.interior.api.ITuyaDevicePlugin
import com.tuya.smart.sdk.api.ITuyaDevice
import com.tuya.smart.sdk.api.ITuyaDeviceListManager

object TyActivatorDeviceCoreKit {


    /**
     * Used only by getCommonConfig and queryDomain.
     */
    private val mUserAggregationPlugin by createLazy {
        PluginManager.service(ITuyaUserAggregationPlugin::class.java)
    }

    /**
     * Backs both newDevice and deviceListManager.
     */
    private val mDevicePlugin by createLazy {
        PluginManager.service(ITuyaDevicePlugin::class.java)
    }

    /**
     * Shared by the two mesh device factories, both mesh client getters and blueMeshConfig.
     */
    private val mBlueMeshPlugin by createLazy {
        PluginManager.service(ITuyaBlueMeshPlugin::class.java)
    }


    private val mBlePlugin by createLazy {
        PluginManager.service(ITuyaBlePlugin::class.java)
    }


    /**
     * One plugin backs both activator and activatorInstance, which read two separate members of
     * it.
     */
    private val iTuyaActivator by createLazy {
        PluginManager.service(ITuyaDeviceActivatorPlugin::class.java)
    }


    val activator: IActivator
        get() {
            return iTuyaActivator.activator
        }

    val bleManager: ITuyaBleManager
        get() {
            return mBlePlugin.tuyaBleManager
        }

    val activatorInstance: ITuyaDeviceActivator
        get() {
            return iTuyaActivator.activatorInstance
        }

    /**
     * The id is passed straight to the device plugin; any checking of it happens there.
     */
    fun newDevice(devId: String): ITuyaDevice {
        return mDevicePlugin.newDeviceInstance(devId)
    }

    fun newBlueMeshDevice(devId: String): ITuyaBlueMeshDevice {
        return mBlueMeshPlugin.newBlueMeshDeviceInstance(devId)
    }

    /**
     * Uses the SIG mesh factory but returns the same ITuyaBlueMeshDevice type as
     * newBlueMeshDevice. Callers must therefore choose the factory that matches the device's mesh
     * kind.
     */
    fun newSigMeshDevice(devId: String): ITuyaBlueMeshDevice {
        return mBlueMeshPlugin.newSigMeshDeviceInstance(devId)
    }

    fun getBlueMeshClient(): ITuyaBlueMeshClient {
        return mBlueMeshPlugin.tuyaBlueMeshClient
    }

    val deviceListManager: ITuyaDeviceListManager
        get() {
            return mDevicePlugin.tuyaSmartDeviceInstance
        }

    val blueMeshConfig: ITuyaBlueMeshConfig
        get() {
            return mBlueMeshPlugin.tuyaBlueMeshConfig
        }

    fun getSigMeshClient(): ITuyaSigMeshClient {
        return mBlueMeshPlugin.tuyaSigMeshClient
    }

    /**
     * Nothing is returned here; the outcome reaches the caller only through the callback.
     */
    fun getCommonConfig(callback: ICommonConfigCallback) {
        mUserAggregationPlugin.userCommonManager.getCommonServices(callback)
    }

    fun queryDomain(
        bizCode: String,
        key: String,
        callback: IQurryDomainCallback
    ) {
        // bizCode and key are forwarded unchanged, and the domain manager reports back through the
        // callback.
        mUserAggregationPlugin.userDomainManager.queryDomainByBizCodeAndKey(
            bizCode,
            key,
            callback
        )
    }
}
