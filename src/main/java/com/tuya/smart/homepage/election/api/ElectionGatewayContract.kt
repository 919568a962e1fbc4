package com.tuya.smart.homepage.election.api

import android.app.Activity
import androidx.fragment.app.Fragment

/**
 * The gateway election entrance of the home page: the presenter decides whether it shows and opens
 * the link management page; the view shows or hides it.
 */
interface ElectionGatewayContract {
    interface Presenter {
        fun checkHomeElectionGatewayEntrance(homeId: Long)

        fun openLinkManagement(context: Activity)
    }

    interface View<in P> {
        fun setPresenter(presenter: P)

        fun isShowElectionGatewayEntrance(topValue: Int)

        fun fragment(): Fragment?
    }
}
