/*
 * Builds one ResetDeviceStepFragment per step model up front and serves them to a view pager by
 * index. Each fragment's arguments carry its model, whether it is the first or last step, the
 * video URL and the link mode. This tells each fragment its place in the sequence.
 */
package com.tuya.smart.activator.ui.body.ui.adapter

import android.os.Bundle
import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.tuya.smart.activator.extra.bean.LinkModeStepBean
import com.tuya.smart.activator.ui.body.ui.fragment.ResetDeviceStepFragment

internal class ResetFragmentAdapter(
    fragmentManager: FragmentManager,
    private val models: List<LinkModeStepBean>,
    private val url: String,
    private val linkMode: Int
) : FragmentPagerAdapter(fragmentManager) {
    private val mFragments: MutableList<ResetDeviceStepFragment> = ArrayList()
    private val mFragmentMap: SparseArray<ResetDeviceStepFragment>

    init {
        var i = 0
        mFragmentMap = SparseArray()
        for (model in models) {
            val fragment = ResetDeviceStepFragment()
            val bundle = Bundle()
            bundle.putSerializable("model", model)
            // With three models, isFirst is true only at index 0 and isLast only at index 2. A
            // single model is both first and last.
            bundle.putBoolean("isFirst", i == 0)
            bundle.putBoolean("isLast", i == models.size - 1)
            bundle.putString("video_url", url)
            bundle.putInt("link_mode", linkMode)
            fragment.arguments = bundle
            mFragmentMap.put(i, fragment)
            mFragments.add(fragment)
            ++i
        }
    }

    /**
     * This clears only the index map. The list returned by getFragments keeps its entries.
     */
    fun destroy() {
        mFragmentMap.clear()
    }

    override fun getCount() = models.size

    override fun getItem(i: Int): Fragment = mFragmentMap[i]

    fun getFragments(): List<ResetDeviceStepFragment> {
        return mFragments
    }

}
