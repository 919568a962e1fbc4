/*
 * Handles taps on the more-services title by logging the click, then opening the service list for
 * a bound account or otherwise resolving the "more_service" link and routing to it with a service
 * type extra of 1.
 */
package com.tuya.smart.personal.plug

import android.os.Bundle
import android.view.View

import com.tuya.android.tracker.core.ViewTrackerAgent
import com.tuya.smart.common.light.LinkConfigProvider
import com.tuya.smart.common.light.LinkUrlHelper
import com.tuya.smart.common.light.ServiceNavigator
import com.tuya.smart.common.light.UrlRouter

/**
 *  "更多服务"点击监听器
 */
class MoreServiceClickListener(val itemView: View) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        ViewTrackerAgent.onClick(v)
        // Bound accounts skip the link lookup and go straight to the list.
        if (ServiceNavigator.isAccountBound()) {
            ServiceNavigator.openServiceList(itemView.context)
        } else {
            val linkBean = LinkConfigProvider.getLinkBean(
                "more_service",
                LinkUrlHelper.buildUrl("more_service")
            )
            val bundle = Bundle()
            bundle.putInt("extra_service_type", 1)
            UrlRouter.open(UrlRouter.begin(itemView.context, linkBean.link).withExtras(bundle))
        }

    }

}
