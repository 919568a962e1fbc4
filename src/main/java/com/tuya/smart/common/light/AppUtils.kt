/*
 * Reads this app's display label, version code and version name from PackageManager for the
 * context's own package. Each lookup catches failures, prints the stack trace and returns an empty
 * string or zero instead of throwing.
 */
package com.tuya.smart.common.light

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils

fun getAppName(context: Context): String {
    var appName = ""
    try {
        val packageManager: PackageManager = context.packageManager
        val packageInfo: PackageInfo? = packageManager.getPackageInfo(context.packageName, 0)
        // Any null along this chain yields an empty label rather than null.
        appName = packageInfo?.applicationInfo?.loadLabel(packageManager)?.toString() ?: ""
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }
    return appName
}

/**
 * 获取应用程序版本号
 */
fun getVersionCode(context: Context): Int {
    try {
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        // From API 28 the long version code is read and narrowed to Int; earlier releases read the
        // old int field.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            packageInfo.longVersionCode.toInt()
        } else {
            packageInfo.versionCode
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return 0
}

/**
 * 获取版本名
 */
fun getVersionName(context: Context): String {
    return try {
        val pi: PackageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        val versionName: String = pi.versionName
        if (TextUtils.isEmpty(versionName)) "" else versionName
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}
