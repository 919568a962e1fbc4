/*
 * Gives activities a fixed setup order: onCreate calls each hook in sequence around
 * setContentView, so subclasses supply a layout id and override only the steps they need, while
 * getPageName reports the runtime class's simple name.
 */
package com.tuya.smart.activator.ui.kit.activity

import android.os.Bundle
import com.tuyasmart.stencil.base.activity.BaseActivity

abstract class DefaultBaseActivityImpl : BaseActivity() {

    override fun getPageName(): String {
        return javaClass.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initBeforeLayout()
        // initBeforeLayout runs before this so it can act before any view exists, and every later
        // hook can already find views in the layout.
        setContentView(getLayoutId())
        initPresenter()
        initToolbar()
        initTitle()
        initData()
        initView()
        initEvent()
    }

    open fun initBeforeLayout() {}

    abstract fun getLayoutId(): Int

    open fun initPresenter() {}

    open fun initTitle() {}

    open fun initData() {}

    open fun initView() {}

    open fun initEvent() {}


}
