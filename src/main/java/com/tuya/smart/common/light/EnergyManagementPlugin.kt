/*
 * Builds an energy management presenter once, at construction, and forwards start, energy queries
 * and home wrapper creation to it. The fragment serves as the view only if it implements the
 * contract's View; otherwise ViewDecorator receives null.
 */
package com.tuya.smart.common.light

import android.app.Activity
import android.content.Context

import androidx.fragment.app.Fragment

import com.tuya.smart.homepage.energy.management.api.EnergyManagementApi
import com.tuya.smart.homepage.energy.management.api.EnergyManagementContract
import com.tuya.smart.homepage.energy.management.api.business.EnergyManagementResultListener
import com.tuya.smart.homepage.energymanagement.ViewDecorator

class EnergyManagementPlugin(context: Context, fragment: Fragment?) : EnergyManagementApi {
    private var presenter: EnergyManagementContract.Presenter? = null

    init {
        val viewDecorator = ViewDecorator(context, fragment as? EnergyManagementContract.View<EnergyManagementContract.Presenter>)
        // Assigned only here, so the presenter is set for the whole life of the object.
        presenter = EnergyManagementPresenter(
            UseCaseHandler.get(UseCaseThreadPoolScheduler()),
            viewDecorator
        )
    }

    override fun start(context: Activity) {
        presenter?.start(context)
    }

    override fun createFragmentWrapper(energyHomeFragment: Fragment?): EnergyManagementHomeDelegate {
        // The non-null assertion relies on init having assigned the presenter.
        return EnergyManagementHomeDelegate(energyHomeFragment, presenter!!)
    }

    /**
     * Timestamp and listener pass through unchanged, including a null listener.
     */
    override fun queryEnergy(timeStampInMillis: Long, resultListener: EnergyManagementResultListener?) {
        presenter?.queryEnergy(timeStampInMillis,resultListener)
    }

    companion object {
        private val TAG = EnergyManagementPlugin::class.java.simpleName
    }
}
