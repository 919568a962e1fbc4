/*
 * Holds one shared d, built on the main Looper, for static access.
 */
package com.tuya.smart.common.light

import android.os.Looper
import com.tuya.smart.apm.a.d

class MainHandlerHolder {
    companion object{
        @JvmStatic
        val mainHandler: d = d(Looper.getMainLooper())
    }
}
