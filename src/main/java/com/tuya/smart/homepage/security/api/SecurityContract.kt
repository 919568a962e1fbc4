package com.tuya.smart.homepage.security.api

import android.app.Activity
import androidx.fragment.app.Fragment

/**
 * The home security entrance of the home page: the view shows or hides it.
 */
interface SecurityContract {
    interface Presenter

    interface View<in P> {
        fun setPresenter(presenter: P)

        fun fragment(): Fragment?

        fun activity(): Activity?

        fun doesHomeTabSelected(): Boolean

        fun showSecurityEntrance()

        fun hideSecurityEntrance()
    }
}
