/*
 * Drives energy queries for the current home, calling presenter.queryEnergy when the fragment is
 * created and when the family changes. The home tab's selected state gates those queries: while
 * the tab is not selected, a family change is stored in pendingFamilyId and replayed when the tab
 * is entered. onFragmentCreate must run before registerListeners, because it initialises the
 * lateinit observer that registerListeners reads.
 */
package com.tuya.smart.common.light

import android.app.Activity
import androidx.fragment.app.Fragment
import com.tuya.smart.commonbiz.api.family.AbsFamilyService
import com.tuya.smart.commonbiz.api.family.OnCurrentFamilyGetter
import com.tuya.smart.commonbiz.api.family.OnFamilyChangeObserver
import com.tuya.smart.homepage.energy.management.api.EnergyManagementContract
import com.tuya.smart.homepage.trigger.api.AbsHomepageTriggerService
import com.tuya.smart.homepage.trigger.api.listener.ILifecycleListener
import com.tuya.smart.homepage.trigger.api.listener.ITabChangedListener

class EnergyManagementHomeDelegate(fragment: Fragment?, presenter: EnergyManagementContract.Presenter) :
    HomeTabLifecycleBase() {
    private val presenter = presenter

    private var familyService: AbsFamilyService? = null

    private var homeTriggerService: AbsHomepageTriggerService? = null

    private lateinit var onFamilyChangeObserver: FamilyChangeListener

    private var homeTabSelected: Boolean = true

    private var pendingFamilyId: Long? = null

    var view : EnergyManagementContract.View<*>? = null

    init {
        familyService = MicroContext.findService(AbsFamilyService::class.java.name)
        homeTriggerService = MicroContext.findService(AbsHomepageTriggerService::class.java.name)
        this.view = fragment as? EnergyManagementContract.View<*>
        // Defaults to selected when the fragment does not implement the contract view.
        homeTabSelected = this.view?.doesHomeTabSelected() ?: true
    }

    companion object {
        val TAG: String = EnergyManagementHomeDelegate::class.java.simpleName
    }

    override fun registerListeners(activity: Activity, fragment: Fragment) {
        val observer = onFamilyChangeObserver
        familyService?.pdqppqb(observer)
        homeTriggerService?.pdqppqb(this as ILifecycleListener)
        homeTriggerService?.pdqppqb(this as ITabChangedListener)
    }

    override fun onTabEnter(activity: Activity?) {
        this.homeTabSelected = true
        val pending = pendingFamilyId
        // Cleared before querying, so entering the tab again without a new family change does not
        // repeat the query.
        pendingFamilyId = null
        if (pending != null) {
            presenter.queryEnergy(pending, null)
        }
    }

    override fun onTabLeave(activity: Activity?) {
        this.homeTabSelected = false
    }

    override fun onFragmentCreate(activity: Activity, fragment: Fragment) {
        onFamilyChangeObserver = FamilyChangeListener()
        familyService?.bdpdqbp(onFamilyChangeObserver)

        // The startup query runs only when the tab is selected. Otherwise nothing is queried until
        // a family change arrives, since only FamilyChangeListener sets pendingFamilyId.
        if (homeTabSelected) {
            // A null home id starts no query, and a nonzero id such as 42 is queried at once. An
            // id of 0 is not queried directly: the query waits for an OnCurrentFamilyGetter
            // callback, which passes itself to bdpdqbp before querying the id it receives.
            val currentHomeId: Long? = familyService?.getCurrentHomeId()
            if (currentHomeId != null) {
                if (currentHomeId != 0L) {
                    presenter.queryEnergy(currentHomeId, null)
                } else {
                    familyService?.pdqppqb(object : OnCurrentFamilyGetter {
                        override fun onCurrentFamilyInfoGet(currentHomeId: Long, currentHomeName: String?) {
                            familyService?.bdpdqbp(this)
                            presenter.queryEnergy(currentHomeId, null)
                        }
                    })
                }
            }
        }
    }

    override fun onFragmentDestroy(activity: Activity, fragment: Fragment) {
    }

    inner class FamilyChangeListener : OnFamilyChangeObserver {
        override fun onFamilyChanged(newFamilyId: Long, newFamilyName: String?) {
            // Changes that arrive while the home tab is not selected are kept, and onTabEnter
            // loads the latest one.
            if (homeTabSelected) {
                presenter.queryEnergy(newFamilyId, null)
            } else {
                TAG
                pendingFamilyId = newFamilyId
            }
        }
    }

}
