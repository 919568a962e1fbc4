/*
 * Implements ElectionGatewayApi by forwarding each call to an ElectionGatewayPresenterImpl built
 * once at construction. That presenter gets a UseCaseHandler on a thread-pool scheduler and a
 * ViewDecorator wrapping the context and the fragment. The fragment is passed only if it
 * implements the contract's View, otherwise null.
 */
package com.tuya.smart.common.light

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import com.tuya.smart.homepage.election.ViewDecorator
import com.tuya.smart.homepage.election.api.ElectionGatewayApi
import com.tuya.smart.homepage.election.api.ElectionGatewayContract

class ElectionGatewayPlugin(context: Context, fragment: Fragment?): ElectionGatewayApi {
    companion object {
        private val TAG = ElectionGatewayPlugin::class.java.simpleName
    }
    private var presenter: ElectionGatewayContract.Presenter?
    init {
        val viewDecorator = ViewDecorator(context, fragment as? ElectionGatewayContract.View<ElectionGatewayContract.Presenter?>)
        presenter = ElectionGatewayPresenterImpl(UseCaseHandler.get(UseCaseThreadPoolScheduler()), viewDecorator)
    }

    override fun getSupportedOnlineDevices(homeID: Long) {
        presenter?.checkHomeElectionGatewayEntrance(homeID)
    }

    override fun openGatewayElection(context: Activity) {
        presenter?.openLinkManagement(context)
    }

}
