/*
 * Reports whether the app holds the permissions it needs to handle phone calls. It can also send
 * the user to the system details screen for this app, where missing permissions can be granted.
 * One shared instance is exposed through the companion object.
 */
package com.tuya.smart.rnplugin.tyrctblemanager.message.phone

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.content.ContextCompat
import com.tuya.smart.common.light.CallSchemeRejectImpl

class PhoneHelper : ICallSchemeReject, IPhone {

    private val iCallSchemeReject: ICallSchemeReject by lazy {
        CallSchemeRejectImpl()
    }

    override fun hasCallPermissions(context: Context): Boolean {
        var isnEnable = true
        // ANSWER_PHONE_CALLS is only checked from API 28 (P) upward. Below that, READ_CALL_LOG
        // alone decides the result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            isnEnable =
                ContextCompat.checkSelfPermission(context, Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED
        }
        return isnEnable && (ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.READ_CALL_LOG
        ) == PackageManager.PERMISSION_GRANTED)
    }

    override
    fun openAppSettings(context: Activity) {
        try {
            val packageManager: PackageManager?
            packageManager = context.packageManager
            if (packageManager != null) {
                val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
                if (packageInfo != null) {
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    val uri = Uri.fromParts("package", packageInfo.packageName, null)
                    intent.data = uri
                    context.startActivity(intent)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        @JvmStatic
        val instance = PhoneHelper()
    }

}
