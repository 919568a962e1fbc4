/*
 * Ties a classic device list fragment and a HomeListPresenter to panel-close events, lazily
 * building a dismiss listener, a main-thread handler and a PanelActivityCallback that reports back
 * through onPanelClose.
 */
package com.tuya.smart.homepage.view.classic.manager

import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import com.tuya.smart.common.light.HomeListPresenter
import com.tuya.smart.homepage.view.classic.fragment.FamilyClassicDeviceListFragment

class SceneRecommendManager(private val fragment: FamilyClassicDeviceListFragment, private val presenter: HomeListPresenter) : OnPanelClose {
    override fun onPanelClose() {
    }

    private val dismissListener by lazy {
        DialogInterface.OnDismissListener {
            // Any dialog dismissal schedules dismissAfter with a 200 ms delay.
            dialog -> dismissAfter(200)
        }
    }

    private val handler by lazy {
        // The handler callback returns true, marking every message it receives as handled.
        Handler(Looper.getMainLooper()) { true }
    }

    private val panelCallback by lazy {
        PanelActivityCallback(this)
    }

    fun refresh() {

    }

    fun showRecommend() {
    }

    fun hideRecommend() {
    }

    private fun dismissAfter(delay: Long) {

    }
}
