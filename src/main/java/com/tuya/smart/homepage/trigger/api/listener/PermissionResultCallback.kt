/*
 * Callback tied to one FragmentActivity, adding a permission-result method that also receives the
 * activity the result belongs to.
 */
package com.tuya.smart.homepage.trigger.api.listener

import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity

abstract class PermissionResultCallback(val target: FragmentActivity) : ActivityCompat.OnRequestPermissionsResultCallback {

    abstract fun onRequestPermissionsResult(activity: FragmentActivity, requestCode: Int, permissions: Array<out String?>, grantResults: IntArray)

}
