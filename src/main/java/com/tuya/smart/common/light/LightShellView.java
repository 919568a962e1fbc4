/*
 * A single-tab app shell. At construction it asks AppShellTabPresenter for the tab fragments,
 * takes the first and adds it to the R.id.fl_main container. showTab does nothing, and both
 * getTabFragments and getFragment return only that fragment.
 */
package com.tuya.smart.common.light;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tuya.smart.appshell.R;
import com.tuya.smart.appshell.view.IAppShellView;

import java.util.ArrayList;
import java.util.List;

public class LightShellView extends BaseShellView implements IAppShellView {

    public AppShellTabPresenter fragmentHelper;
    public Fragment fragment;

    public LightShellView(FragmentActivity context, TabModel tabModel, int position) {
        super(context, tabModel, position);
        initFragment(tabModel);
    }

    public final void initFragment(TabModel tabModel) {
        fragmentHelper = new AppShellTabPresenter(this, tabModel);
        // The presenter must return at least one fragment; an empty list throws
        // IndexOutOfBoundsException here.
        fragment = fragmentHelper.getTabFragments().get(0);
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state; the fragment's toString serves as its tag.
        context.getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fl_main, fragment, fragment.toString())
                .commitAllowingStateLoss();
    }

    @Override
    public void showTab(int position, boolean animate) {
        //empty implement
    }

    @Override
    public List<Fragment> getTabFragments() {
        // Builds a new one-element list on each call, so callers can change it without affecting
        // the stored fragment.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(fragment);
        return fragments;
    }

    @Override
    public Fragment getFragment() {
        return fragment;
    }
}
