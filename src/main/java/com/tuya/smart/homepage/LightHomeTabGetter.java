/*
 * A home tab that delegates its indicator view, its fragment and its enter and leave events to the
 * AbsLightHomePageViewService returned by ServiceManager, looked up again on every call. When no
 * service is registered, the tab has no indicator view and no fragment, and enter, leave and
 * setFragment only reach the base class.
 */
package com.tuya.smart.homepage;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.tuya.smart.api.tab.BaseTabWidget;
import com.tuya.smart.common.light.ServiceManager;
import com.tuya.smart.home.service.R;
import com.tuya.smart.homepage.view.api.AbsLightHomePageViewService;

public class LightHomeTabGetter extends BaseTabWidget {
    @Override
    public View createIndicatorView(Context context) {
        View mIndicatorView;
        AbsLightHomePageViewService homepageViewService = (AbsLightHomePageViewService) ServiceManager.getInstance().getService(AbsLightHomePageViewService.class.getName());
        if (homepageViewService != null) {
            mIndicatorView = homepageViewService.getIndicatorView(context);
        } else {
            return null;
        }
        // Reached only when the service returned a view; gives the indicator a content description
        // taken from a string resource.
        mIndicatorView.setContentDescription(context.getString(R.string.auto_test_tab_home));
        return mIndicatorView;
    }

    @Override
    public void onTabLeave() {
        super.onTabLeave();
        AbsLightHomePageViewService homepageViewService = (AbsLightHomePageViewService) ServiceManager.getInstance().getService(AbsLightHomePageViewService.class.getName());
        if (homepageViewService != null) {
            // Passes the fragment stored in the base class by setFragment, not the one getFragment
            // returns from the service.
            homepageViewService.onTabLeave(super.getFragment());
        }
    }

    @Override
    public void onTabEnter() {
        super.onTabEnter();
        AbsLightHomePageViewService homepageViewService = (AbsLightHomePageViewService) ServiceManager.getInstance().getService(AbsLightHomePageViewService.class.getName());
        if (homepageViewService != null) {
            homepageViewService.onTabEnter(super.getFragment());
        }
    }

    @Override
    public Fragment getFragment() {
        AbsLightHomePageViewService homepageViewService = (AbsLightHomePageViewService) ServiceManager.getInstance().getService(AbsLightHomePageViewService.class.getName());
        if (homepageViewService != null) {
            return homepageViewService.getHomepageFragment();
        }
        return null;
    }

    @Override
    public void setFragment(Fragment fragment) {
        // Stores the fragment in the base class first, because onTabEnter and onTabLeave hand over
        // that stored fragment, then forwards it to the service.
        super.setFragment(fragment);
        AbsLightHomePageViewService homepageViewService = (AbsLightHomePageViewService) ServiceManager.getInstance().getService(AbsLightHomePageViewService.class.getName());
        if (homepageViewService != null) {
            homepageViewService.updateFragment(fragment);
        }
    }
}
