/*
 * Receives activity and fragment startup timings. When PageStartupTracker maps the page to a
 * tracked target, it reports a map of the target's path and name, an empty controller and the
 * total cost. Pages with no target are skipped without a report.
 */
package com.tuya.smart.common.light

import com.tuya.smart.apm.page.ActivityStartupInfo
import com.tuya.smart.apm.page.FragmentStartupInfo
import com.tuya.smart.apm.page.IPageStartupCallback

class PageStartupReporter : IPageStartupCallback {
    override fun onReportActivityStartup(info: ActivityStartupInfo) {
        val targetPage = PageStartupTracker.findTargetPage(info.currentActivity, null, null)
        targetPage?.run {
            PageStartupTracker.reportStartup(HashMap<String, Any?>().apply {
                set("activity", path)
                set("controller", "")
                set("page", name)
                set("time", info.totalCost)
            })
        }
    }

    override fun onReportFragmentStartup(info: FragmentStartupInfo) {
        // A fragment is matched together with its host activity and tag, whereas an activity
        // passes null for both.
        val targetPage = PageStartupTracker.findTargetPage(info.currentFragment, info.attachedActivity, info.fragmentTag)
        targetPage?.run {
            PageStartupTracker.reportStartup(HashMap<String, Any?>().apply {
                set("activity", path)
                set("controller", "")
                set("page", name)
                set("time", info.totalCost)
            })
        }
    }
}
