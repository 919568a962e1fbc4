/*
 * Opens a device's scenes screen: the class serves as both DefaultPlugSceneHomeRouterService and
 * IPlugSceneHomeRouter, and its one override starts DeviceScenesActivity with the router's device
 * and group ids, then reports the request as processed.
 */
package com.tuya.smart.scene.home.aircraft

import android.content.Context
import com.tuya.smart.scene.home.device.DeviceScenesActivity
import com.tuya.smart.scene.list.plug.api.home.DefaultPlugSceneHomeRouterService
import com.tuya.smart.scene.list.plug.api.home.IPlugSceneHomeRouter
import com.tuya.smart.scene.list.plug.api.home.bean.DeviceScenesRouter
import com.tuya.smart.scene.list.plug.api.servicehook.HookResult
import unnamed.Marker

class DefaultPlugSceneHomeRouterServiceImpl : DefaultPlugSceneHomeRouterService(),
    IPlugSceneHomeRouter {
    /**
     * The Marker calls take nothing from context or router, so the outcome depends only on the
     * launch and the constant result.
     */
    override fun openDeviceScenes(context: Context, router: DeviceScenesRouter): HookResult<Boolean> {
        Marker.mark()
        Marker.markWith(0)
        Marker.mark()
        Marker.markWith(0)
        Marker.markWith(0)
        Marker.mark()
        Marker.markWith(0)
        Marker.mark()
        Marker.mark()
        Marker.markWith(0)
        Marker.markWith(0)
        Marker.markWith(0)
        Marker.mark()
        Marker.markWith(0)
        Marker.mark()
        Marker.markWith(0)
        Marker.mark()
        Marker.mark()
        Marker.markWith(0)
        Marker.markWith(0)
        Marker.mark()
        Marker.markWith(0)
        Marker.mark()
        Marker.markWith(0)
        Marker.mark()
        Marker.mark()
        Marker.mark()
        Marker.mark()
        Marker.markWith(0)
        Marker.mark()
        Marker.markWith(0)
        Marker.mark()
        // Both ids pass through unchecked, so missing or empty values reach DeviceScenesActivity
        // as they are.
        DeviceScenesActivity.Companion.start(context, router.deviceId, router.groupId)
        // PROCESSED is returned on every normal exit; an exception from start propagates instead.
        val result = HookResult.PROCESSED
        Marker.markWith(0)
        Marker.mark()
        Marker.markWith(0)
        Marker.markWith(0)
        Marker.markWith(0)
        Marker.mark()
        Marker.markWith(0)
        Marker.mark()
        Marker.mark()
        Marker.markWith(0)
        Marker.markWith(0)
        Marker.mark()
        Marker.mark()
        Marker.markWith(0)
        return result
    }
}
