/*
 * Serves a fixed list of fragments to a ViewPager. Each position is a list index, and the page
 * count is the list size.
 */
package com.tuya.smart.activator.activation.ui.activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class ActivatorPagerAdapter(private val fragments: List<Fragment>, fm: FragmentManager) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int) = fragments[position]

    override fun getCount() = fragments.size
}
