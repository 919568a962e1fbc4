/*
 * Empty abstract subclass of BasePresenter that adds no members or behavior.
 */
package com.tuya.smart.common.light

import com.tuya.smart.android.mvp.presenter.BasePresenter

abstract class LightBasePresenter : BasePresenter() {
}
