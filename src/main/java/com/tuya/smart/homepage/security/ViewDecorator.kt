/*
 * Wraps a security view so that a guide can appear over the security entrance, and forwards every
 * contract call, including activity(), to the optional delegate. The guide shows only when the
 * home tab is selected, the entrance is marked visible, and the delegate's fragment is resumed.
 * Both the ON_RESUME event and showSecurityEntrance check this. The guide handle is fetched
 * through the service locator once and kept after that.
 */
package com.tuya.smart.homepage.security

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.tuya.smart.common.light.ServiceLocator
import com.tuya.smart.homepage.mask.api.AbsGuideService
import com.tuya.smart.homepage.mask.api.GuideApi
import com.tuya.smart.homepage.security.api.SecurityContract

class ViewDecorator(
    ctx: Context,
    private val delegate: SecurityContract.View<SecurityContract.Presenter>?
) : SecurityContract.View<SecurityContract.Presenter> {

    companion object {
        private val TAG: String = "Security" + ViewDecorator::class.java.simpleName
    }

    private var guideApi: GuideApi? = null
    /**
     * True between showSecurityEntrance and hideSecurityEntrance. It starts false, so the guide
     * waits for the first showSecurityEntrance call.
     */
    private var entranceVisible: Boolean = false

    init {
        // The fragment is read once during construction. If it is null here, only
        // showSecurityEntrance can show the guide.
        fragment()?.lifecycle?.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    Lifecycle.Event.ON_RESUME -> {
                        tryShowGuide()
                    }
                    Lifecycle.Event.ON_PAUSE -> onPause()
                    // The observer removes itself on destroy so the fragment's lifecycle does not
                    // keep it registered.
                    Lifecycle.Event.ON_DESTROY -> source.lifecycle.removeObserver(this)
                    else -> {
                    }
                }
            }
        })
    }

    private fun tryShowGuide() {
        if (canShowGuide()) {
            showGuide()
        }
    }

    private fun onPause() {
    }

    private fun showGuide() {
        // The handle stays null when the service is missing or the delegate is not a Fragment. In
        // that case, every later check that passes looks the service up again.
        if (guideApi == null) {
            // The guide can only be attached when the wrapped view is itself a fragment
            (ServiceLocator.getInstance().findService(AbsGuideService::class.java.name) as AbsGuideService?)?.run {
                if (delegate is Fragment) {
                    guideApi = createGuideApi(delegate)
                }
            }
        }
        guideApi?.show()
    }

    private fun canShowGuide(): Boolean {
        // For example, if the home tab is selected and the entrance is visible but the fragment is
        // paused, the guide stays hidden until ON_RESUME.
        return isOnHomeTab() && entranceVisible && fragment()?.isResumed == true
    }

    private fun isOnHomeTab(): Boolean {
        return doesHomeTabSelected()
    }

    override fun setPresenter(presenter: SecurityContract.Presenter) {
    }

    override fun fragment(): Fragment? {
        return delegate?.fragment()
    }

    override fun activity(): Activity? {
        return delegate?.activity()
    }

    override fun doesHomeTabSelected(): Boolean {
        return delegate?.doesHomeTabSelected() ?: false
    }

    override fun showSecurityEntrance() {
        // Setting the flag first lets the check below succeed in this same call.
        entranceVisible = true
        delegate?.showSecurityEntrance()
        if (canShowGuide()) {
            showGuide()
        }
    }

    override fun hideSecurityEntrance() {
        entranceVisible = false
        delegate?.hideSecurityEntrance()
    }
}
