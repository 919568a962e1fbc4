/*
 * Pager adapter with exactly one page. It returns the same fragment instance passed to the
 * constructor, whatever position is asked for.
 */
package com.tuya.smart.activator.ui.body.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.tuyasmart.stencil.base.fragment.BaseFragment

internal class ProgressAndResultAdapter(
    fragmentManager: FragmentManager, val fragment: BaseFragment
) : FragmentPagerAdapter(fragmentManager) {
    override fun getCount() = 1
    override fun getItem(position: Int): Fragment {
        return fragment
    }
}
