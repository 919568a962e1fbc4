/*
 * Builds activity and fragment ids as class name, "@", hash code, and turns such ids back into
 * short page names.
 */
package com.tuya.smart.common.light

import android.app.Activity
import androidx.fragment.app.Fragment

fun getActivityId(activity: Activity): String {
    val componentName = activity.componentName
    return componentName.className + "@" + activity.hashCode()
}

/**
 * 获取fragment tag
 *
 * android:switcher:2131231630:0 -> 0
 */
fun getFragmentTag(fragment: Fragment): String? {
    // A tag with exactly four colon-separated parts keeps only the last part, e.g.
    // "android:switcher:7:2" gives "2"; longer nested tags pass through unchanged.
    val originTag = fragment.tag
    //android:switcher:2131231630:0 -> 0
    //android:switcher:2131231751:android:switcher:2131231630:0

    val realTag = if (originTag?.startsWith("android:switcher:") == true &&
        originTag.split(":").size == 4
    ) {
        originTag.split(":")[3]
    } else {
        originTag
    }
    return realTag
}

fun getPageName(page: String): String {
    val temp = if (page.contains("@")) {
        page.split("@")[0]
    } else {
        page
    }
    return if (temp.contains(".")) {
        temp.split(".").last()
    } else {
        temp
    }
}

fun getFragmentId(fragment: Fragment): String {
    return "${fragment::class.java.name}@${fragment.hashCode()}"
}
