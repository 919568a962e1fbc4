/*
 * Fragment extension returning the Application, plus formatting of a second count as minutes and
 * seconds.
 */
package com.tuya.smart.common.light

import android.app.Application
import androidx.fragment.app.Fragment

fun Fragment.getApplication() = context!!.applicationContext as Application

fun formatDuration(value: Long): String {
    val min = value / 60
    val second = value % 60

    // Pads each part below 10 with a zero: 65 becomes "01:05", and 754 becomes "12:34".
    if (min <= 9) {
        return if (second <= 9) {
            String.format("0%s:0%s", min, second)
        } else {
            String.format("0%s:%s", min, second)
        }
    } else {
        return if (second <= 9) {
            String.format("%s:0%s", min, second)
        } else {
            String.format("%s:%s", min, second)
        }
    }
}
