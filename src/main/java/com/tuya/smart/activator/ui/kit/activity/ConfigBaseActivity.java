/*
 * Base screen for the configuration flow that fixes status bar styling and the order of setup.
 * onCreate sets the layout from getLayoutId and then calls a chain of init hooks that subclasses
 * override as needed.
 */
package com.tuya.smart.activator.ui.kit.activity;

import android.os.Bundle;

import com.tuya.smart.common.light.AccountValidator;
import com.tuyasmart.stencil.base.activity.BaseActivity;

public abstract class ConfigBaseActivity extends BaseActivity {

    @Override
    public void initSystemBarColor() {
        AccountValidator.setStatusBarColor(this,  0, true, true);
    }

    @Override
    public boolean isDefaultScreenOrientation() {
        return false;
    }

    /**
     * Order matters: the layout is set before any hook, so hooks can look up views, and
     * initAdapter runs before initPresenter and initData.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initToolbar();
        initTitle();
        initMenu();
        initView();
        initAdapter();
        initPresenter();
        initData();
    }

    /**
     * Layout resource inflated as the content view; every subclass must supply it.
     */
    public abstract int getLayoutId();

    public void initTitle() {

    }

    public void initMenu() {

    }

    public void initView() {

    }

    public void initAdapter(){
    }

    public void initPresenter(){
    }

    public void initData() {

    }

    /**
     * No page name is supplied here; subclasses may override.
     */
    @Override
    public String getPageName() {
        return null;
    }
}
