/*
 * Forwards MaskContract.View calls to an optional delegate and fills in defaults when the delegate
 * is null: null for activity, context and fragment, an empty map for anchor views, and no action
 * on guide clicks. Before a guide mask layer is passed on, the wrapper calls prepare on it.
 * setPresenter ignores the presenter it is given.
 */
package com.tuya.smart.common.light

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import com.tuya.smart.homepage.mask.GuideView
import com.tuya.smart.homepage.mask.Priority
import com.tuya.smart.homepage.mask.api.MaskContract

class MaskViewWrapper(
    ctx: Context,
    @JvmField val delegate: MaskContract.View<MaskContract.Presenter>?
) : MaskContract.View<MaskContract.Presenter> {

    companion object {
        @JvmField
        val TAG = "Mask" + MaskViewWrapper::class.java.simpleName
    }

    override fun activity(): Activity? {
        return delegate?.activity()
    }

    override fun anchorViewMap(): Map<GuideView.Builder, Priority> {
        val viewMap = delegate?.anchorViewMap()
        return viewMap ?: hashMapOf()
    }

    override fun context(): Context? {
        return delegate?.context()
    }

    override fun fragment(): Fragment? {
        return delegate?.fragment()
    }

    override fun onGuideClicked(clickedView: View) {
        return delegate?.onGuideClicked(clickedView) ?: Unit
    }

    override fun onShowGuideMaskLayer(guideMaskLayer: GuideMaskLayer) {
        // prepare runs even when there is no delegate to show the layer.
        guideMaskLayer.prepare()
        delegate?.onShowGuideMaskLayer(guideMaskLayer)
    }

    override fun setPresenter(presenter: MaskContract.Presenter) {

    }
}
