/*
 * Collects small Context, Int and TextView helpers for activator screens. These cover dp-to-pixel
 * conversion, resource lookup, Wi-Fi band checks and permission and GPS checks. They also cover
 * starting or finishing activities only when the Context is an Activity. The largest helper builds
 * the list of access-point SSID patterns a device may broadcast. It merges names from the current
 * device's display config with a configurable default.
 */
package com.tuya.smart.common.light

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

import com.tuya.smart.activator.extra.bean.CategoryLevelThirdBean
import com.tuya.smart.activator.extra.bean.DeviceTypeConfigBean
import com.tuya.smart.activator.ui.kit.R

/**
 * Multiplies by screen density and truncates toward zero. For example, 1.5f at density 1.5 gives
 * 2.25, which becomes 2 pixels.
 */
fun Float.dpToPx(ctx: Context): Int {
    return (this * ctx.resources.displayMetrics.density).toInt()
}

/**
 * Same conversion for whole dp values, so 10 at density 2.75 gives 27.5, which becomes 27.
 */
fun Int.dpToPx(ctx: Context): Int {
    return (this.toFloat() * ctx.resources.displayMetrics.density).toInt()
}

fun Int.getString2(ctx: Context): String {
    return ctx.resources.getString(this)
}

fun Int.getColor(ctx: Context): Int {
    return ContextCompat.getColor(ctx, this)
}

/**
 * Evaluated on every access, so it reflects the current GPS state rather than a cached one.
 */
val Context.isGpsOpen
    get() = PermissionUtils2.isGpsEnabled(this)

// 2.4 GHz Wi-Fi band frequency in MHz
fun Int.isInRange2401To2499() = this in 2401..2499
// 5 GHz Wi-Fi band frequency in MHz
fun Int.isInRange4901To5899() = this in 4901..5899

/**
 * Device display hotspot names come first, then the configured SSIDs. Each name gets the suffix
 * -XXXX.
 */
val Context.suitableAPList: MutableList<String>
    get() {
        val ssidList: MutableList<String> = ArrayList()
        val categoryLevelThirdBean: CategoryLevelThirdBean? =
            CurrentDeviceHolder.instance.getLevelThirdBean()
        if (categoryLevelThirdBean != null && categoryLevelThirdBean.getDisplay() != null) {
            val deviceTypeConfigBean: DeviceTypeConfigBean = categoryLevelThirdBean.getDisplay()
            val hotspotNames = deviceTypeConfigBean.getHotspotName()
            if (!TextUtils.isEmpty(hotspotNames)) {
                // Splits on a literal pipe and drops trailing empty parts, so "Lamp|Plug|" yields
                // Lamp-XXXX and Plug-XXXX.
                val ssids = hotspotNames!!.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                for (soft_ssid in ssids) {
                    ssidList.add("$soft_ssid-XXXX")
                }
            }
        }
        // The asset value wins. The theme attribute ap_default_ssid is read only when the asset
        // has no value, and the TypedArray is recycled after the read.
        val ap_default_ssid = AssetLoader.load(this, "asset_resource.json").value ?: run {
            val ta = obtainStyledAttributes(intArrayOf(R.attr.ap_default_ssid))
            val ssidDef = ta.getString(0)
            ta.recycle()
            ssidDef
        }
        // AppKeyConfig can override the default under the key ap_mode_ssid.
        val ssid = AppKeyConfig.getValue("ap_mode_ssid", ap_default_ssid)
        if (TextUtils.isEmpty(ssid)) {
            // SmartLife-XXXX is added only when no SSID is configured and the device gave no names
            // either.
            if (ssidList.isEmpty()) {
                ssidList.add("SmartLife-XXXX")
            }
        } else {
            val ssids = ssid!!.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            for (soft_ssid in ssids) {
                // Skips names the device list already holds, so a name present in both sources
                // appears once.
                if (!ssidList.contains("$soft_ssid-XXXX")) {
                    ssidList.add("$soft_ssid-XXXX")
                }
            }
        }
        return ssidList
    }

val Context.screenWidth: Int
    get() = resources.displayMetrics.widthPixels

fun TextView.setTextColorByResource(@ColorRes textColorRes: Int) {
    setTextColor(textColorRes.getColor(context))
}



/**
 * Does nothing when the Context is not an Activity, for example an application context.
 */
fun Context.startActivityForResultWithAnim(
    intent: Intent, requestCode: Int = -1, animType: Int = 0, animate: Boolean = false
) {
    if (this is Activity) {
        ActivityNavigator.startActivityForResultWithAnim(this, intent, requestCode, animType, animate)
    }
}

/**
 * A non-Activity Context is silently ignored.
 */
fun Context.finishActivity() {
    if (this is Activity) {
        this.finish()
    }
}

fun Context.startActivityWithAnim(
    intent: Intent, animType: Int = 0, animate: Boolean = false
) {
    if (this is Activity) {
        ActivityNavigator.startActivityWithAnim(this, intent, animType, animate)
    }
}

fun Context.hasPermission(permission: String): Boolean {
    return PermissionUtils2.hasPermission(permission, this)
}
