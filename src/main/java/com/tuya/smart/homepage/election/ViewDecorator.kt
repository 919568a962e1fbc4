/*
 * Wraps another election-gateway view, forwarding entrance visibility and fragment lookups to the
 * delegate and ignoring setPresenter. At construction it attaches a lifecycle observer to the
 * delegate's fragment, if there is one. The observer sends resume and pause events to private
 * hooks and removes itself on destroy.
 */
package com.tuya.smart.homepage.election

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.tuya.smart.homepage.election.api.ElectionGatewayContract

class ViewDecorator(ctx: Context, private val delegate: ElectionGatewayContract.View<ElectionGatewayContract.Presenter?>?) : ElectionGatewayContract.View<ElectionGatewayContract.Presenter?> {
    companion object {
        private val tag = "ElectionGateway${ViewDecorator::class.java.simpleName}"
    }

    init {
        // The fragment is looked up once, here, so the delegate must already return it at
        // construction; if it is null, no observer is ever registered.
        fragment()?.lifecycle?.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    Lifecycle.Event.ON_RESUME -> {
                        onResume()
                    }
                    Lifecycle.Event.ON_PAUSE -> {
                        onPause()
                    }
                    Lifecycle.Event.ON_DESTROY -> {
                        // Removing the observer on destroy stops it from holding a reference to
                        // this decorator after the fragment is gone.
                        removeLifecycleObserver(source, this)
                    }
                    else -> {
                    }
                }
            }
        })
    }

    private fun onResume() {

    }

    private fun onPause() {

    }

    private fun removeLifecycleObserver(lifecycleOwner: LifecycleOwner, lifecycleObserver: LifecycleObserver) {
        lifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
    }

    /**
     * The presenter is dropped and is not passed to the delegate.
     */
    override fun setPresenter(presenter: ElectionGatewayContract.Presenter?) {
    }

    /**
     * With a null delegate this call, like fragment(), does nothing.
     */
    override fun isShowElectionGatewayEntrance(topValue: Int) {
        delegate?.isShowElectionGatewayEntrance(topValue)
    }

    override fun fragment(): Fragment? {
        return delegate?.fragment()
    }
}
