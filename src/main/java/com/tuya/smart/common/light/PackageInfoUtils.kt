/*
 * Reads the app's own version name, version code and region meta-data from the PackageManager,
 * returning a default instead of throwing when the lookup fails.
 */
package com.tuya.smart.common.light

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils

object PackageInfoUtils {

    @JvmStatic
    fun getVersionName(context: Context): String {
        // Default kept when the lookup throws or returns a null or empty name.
        var versionName = "1.0.0"
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (TextUtils.isEmpty(versionName)) {
                versionName = "1.0.0"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return versionName
    }

    @JvmStatic
    fun getVersionCode(context: Context): Int {
        // Stays 0 if the package lookup throws.
        var versionCode = 0
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;

        } catch (e: Exception) {
            e.printStackTrace();
        }
        return versionCode
    }

    @JvmStatic
    fun getRegion(context: Context): String {
        // A missing meta-data bundle, a region entry that is absent or not a string, or an unknown
        // package all yield the empty string.
        try {
            // Get the application info together with its meta-data
            val applicationInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            // Read the region from the meta-data
            val metaData = applicationInfo.metaData
            if (metaData != null) {
                val region = metaData.getString("region")
                if (region != null) {
                    return region
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return ""
    }
}
