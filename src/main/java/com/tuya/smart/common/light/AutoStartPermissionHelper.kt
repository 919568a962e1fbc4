/*
 * Opens a settings screen for auto-start management that matches the device ROM, and reports
 * whether the launch went through. openAutoStartSettings runs RomChecker checks in a fixed order
 * and hands the Activity to the first matching brand method. Each brand method tries one or more
 * package launch intents or explicit components in turn, catching any exception from startActivity
 * and moving to the next candidate. When every candidate throws, the method returns false. Two
 * branches reuse openAppDetailsSettings, which opens the system app-details page for this app's
 * own package.
 */
package com.tuya.smart.common.light

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * 自启动权限引导辅助工具
 * 覆盖常见品牌（华为、小米、OPPO、vivo）以及三星、乐视等机型的自启动/关联启动设置跳转。
 * 无法直接跳转时，返回 false。
 */
object AutoStartPermissionHelper {

    private val TAG = AutoStartPermissionHelper::class.java.simpleName

    /**
     * 打开应用详情页
     */
    fun openAppDetailsSettings(activity: Activity): Boolean {
        // The "package" scheme URI built from this app's package name is how the details page
        // knows which app to show.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", activity.packageName, null)
        }
        // The result comes back to the Activity's onActivityResult with request code 1003. The
        // method returns true without checking, so a failed launch throws instead of returning
        // false.
        activity.startActivityForResult(intent, 1003)
        return true
    }

    /**
     * 跳转至品牌专属自启动/管理界面，返回是否成功
     */
    fun openAutoStartSettings(activity: Activity): Boolean {
        // Only the first true check runs. A device matching several checks therefore gets the
        // branch listed highest, and a device matching none gets false without any launch.
        return when {
            RomChecker.isHuawei() -> openHuaweiSettings(activity)
            RomChecker.isXiaomi() -> openXiaomiSettings(activity)
            RomChecker.isOppo() -> openOppoSettings(activity)
            RomChecker.isVivo() -> openVivoSettings(activity)
            RomChecker.isMeizu() -> openMeizuSettings(activity)
            RomChecker.isAppDetailsRom() -> openAppDetailsSettings(activity)
            RomChecker.isSamsung() -> openSamsungSettings(activity)
            RomChecker.isLetv() -> openLetvSettings(activity)
            RomChecker.isOtherAppDetailsRom() -> openAppDetailsSettings(activity)
            RomChecker.isSmartisan() -> openSmartisanSettings(activity)
            else -> false
        }
    }

    private fun openLetvSettings(activity: Activity): Boolean {
        return try {
            startComponent(activity, "com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity")
            true
        } catch (e: Exception) {
            e.message
            false
        }
    }

    private fun openSamsungSettings(activity: Activity): Boolean {
        // ret starts true and turns false only when both the first and the fallback launch throw.
        var ret = true
        try {
            activity.startActivity(activity.packageManager.getLaunchIntentForPackage("com.samsung.android.sm_cn"))
        } catch (e: Exception) {
            e.message
            try {
                activity.startActivity(activity.packageManager.getLaunchIntentForPackage("com.samsung.android.sm"))
            } catch (ex: Exception) {
                ex.message
                ret = false
            }
        }
        return ret
    }

    private fun openMeizuSettings(activity: Activity): Boolean {
        return try {
            activity.startActivity(activity.packageManager.getLaunchIntentForPackage("com.meizu.safe"))
            true
        } catch (e: Exception) {
            e.message
            false
        }
    }

    private fun openHuaweiSettings(activity: Activity): Boolean {
        var ret = true
        try {
            // Two components in the same package are tried. The second is used only if starting
            // the first throws, for example because that activity is not present.
            startComponent(activity, "com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity")
        } catch (e: Exception) {
            e.message
            try {
                startComponent(activity, "com.huawei.systemmanager", "com.huawei.systemmanager.optimize.bootstart.BootStartActivity")
            } catch (ex: Exception) {
                ex.message
                ret = false
            }
        }
        return ret
    }

    private fun openVivoSettings(activity: Activity): Boolean {
        return try {
            activity.startActivity(activity.packageManager.getLaunchIntentForPackage("com.iqoo.secure"))
            true
        } catch (e: Exception) {
            e.message
            false
        }
    }

    private fun openSmartisanSettings(activity: Activity): Boolean {
        return try {
            activity.startActivity(activity.packageManager.getLaunchIntentForPackage("com.smartisanos.security"))
            true
        } catch (e: Exception) {
            e.message
            false
        }
    }

    private fun openXiaomiSettings(activity: Activity): Boolean {
        return try {
            startComponent(activity, "com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity")
            true
        } catch (e: Exception) {
            e.message
            false
        }
    }

    private fun openOppoSettings(activity: Activity): Boolean {
        // Four packages are tried in order, each nested in the previous catch. The first launch
        // that does not throw returns true, and only a fourth failure returns false.
        return try {
            activity.startActivity(activity.packageManager.getLaunchIntentForPackage("com.coloros.phonemanager"))
            true
        } catch (e1: Exception) {
            e1.message
            try {
                activity.startActivity(activity.packageManager.getLaunchIntentForPackage("com.oppo.safe"))
                true
            } catch (e2: Exception) {
                e2.message
                try {
                    activity.startActivity(activity.packageManager.getLaunchIntentForPackage("com.coloros.oppoguardelf"))
                    true
                } catch (e3: Exception) {
                    e3.message
                    try {
                        activity.startActivity(activity.packageManager.getLaunchIntentForPackage("com.coloros.safecenter"))
                        true
                    } catch (e4: Exception) {
                        e4.message
                        false
                    }
                }
            }
        }
    }

    /**
     * Starts an explicit component with FLAG_ACTIVITY_NEW_TASK. When the component is not
     * installed, startActivity throws ActivityNotFoundException, and callers catch that to choose
     * their fallback.
     */
    private fun startComponent(activity: Activity, packageName: String, className: String) {
        val intent = Intent().apply {
            component = ComponentName(packageName, className)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        activity.startActivity(intent)
    }
}
