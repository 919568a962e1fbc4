/*
 * Base activity that fixes the setup order for its subclasses. onCreate registers the activity
 * with AppManager, calls initWindow, sets the layout from getLayoutResId, passes the intent extras
 * to initBundle, and then runs initWidget and initData. The presenter is created only in initData
 * through providePresenter, so a subclass that overrides initData must call super to get one.
 * onDestroy unregisters the activity and forwards onDestroy to the presenter if there is one. The
 * status bar is tinted with systemBarColor only when needImmerseSystemBar returns true.
 */
package com.tuya.smart.activator.ui.body.ui.activity

import android.os.Bundle
import com.tuya.smart.activator.ui.body.manager.AppManager
import com.tuya.smart.android.mvp.presenter.BasePresenter
import com.tuya.smart.common.light.AccountValidator
import com.tuya.smart.common.light.ColorUtils2
import com.tuyasmart.stencil.base.activity.BaseActivity

abstract class HBaseActivity<T : BasePresenter?> : BaseActivity() {

    override fun getPageName(): String {
        return this.javaClass.simpleName
    }

    private val defaultSystemBarColor: Int = ColorUtils2.getDefaultSystemBarColor()

    var mPresenter: T? = null

    abstract fun getLayoutResId(): Int

    open fun providePresenter(): T? {
        return null
    }

    open fun initBundle(bundle: Bundle?) {}
    open fun initWindow() {}
    open fun initWidget() {
        initToolbar()
    }

    open fun initData() {
        mPresenter = providePresenter()
    }

    open fun needImmerseSystemBar(): Boolean {
        return false
    }

    open fun systemBarColor(): Int {
        return defaultSystemBarColor
    }

    override fun initSystemBarColor() {
        if (needImmerseSystemBar()) {
            AccountValidator.setStatusBarColor(
                this,
                systemBarColor(),
                true,
                ColorUtils2.isLightColor(systemBarColor())
            )
        } else {
            super.initSystemBarColor()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppManager.getInstance().addActivity(this)
        initWindow()
        setContentView(getLayoutResId())
        // Extras are null when the intent carries none, so initBundle must accept null.
        initBundle(intent.extras)
        initWidget()
        initData()
    }

    public override fun onDestroy() {
        super.onDestroy()
        AppManager.getInstance().removeActivity(this)
        mPresenter?.onDestroy()
    }
}
