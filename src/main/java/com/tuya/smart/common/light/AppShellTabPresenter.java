/*
 * Mediates between the shell view and a TabModel whose lists of tab views, fragments, widgets and
 * entries are indexed by tab position. The constructor hands each fragment to the widget at the
 * same index. onTabClick first lets the matching widget intercept the click, then either shows the
 * tab or opens the URL from the TabConfig stored on the clicked view. selectTab fires leave and
 * enter callbacks on widgets and records selectedIndex, which showTab seeds only on its first
 * call.
 */
package com.tuya.smart.common.light;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.tuya.smart.api.tab.BaseTabWidget;
import com.tuya.smart.api.tab.ITabChangeListener;
import com.tuya.smart.api.tab.ITabGetter;
import com.tuya.smart.appshell.R;
import com.tuya.smart.appshell.config.TabConfig;
import com.tuya.smart.appshell.view.IAppShellView;

import java.util.List;

public class AppShellTabPresenter {

    public final IAppShellView view;
    public TabModel tabs;
    /**
     * -1 means no tab recorded yet; showTab replaces it on its first call, and selectTab treats it
     * as the active index.
     */
    public int selectedIndex = -1;

    public AppShellTabPresenter(IAppShellView view, TabModel tabs) {
        this.view = view;
        this.tabs = tabs;
        // Fragments are paired with widgets by position; a fragment past the end of the widget
        // list is dropped by setTabFragment's range check.
        for (int index = 0; index < this.tabs.fragments.size(); index++) {
            Fragment fragment = this.tabs.fragments.get(index);
            setTabFragment(index, fragment);
        }
    }

    // 处理showIndex非法的问题,也保证index没有越界
    public void showTab(int index, boolean scroll) {
        // An out-of-range index falls back to the first tab, e.g. index 5 with three tab views
        // shows tab 0.
        if (index < 0 || index >= tabs.tabViews.size()) {
            index = 0;
        }
        // Only the first showTab sets selectedIndex, and it fires no onTabEnter; later calls leave
        // it for selectTab to update.
        if (selectedIndex < 0) {
            selectedIndex = index;
        }
        view.showTab(index, scroll);
    }

    public List<View> getTopTabViews() {
        return tabs.topTabViews;
    }

    public List<Fragment> getTabFragments() {
        return tabs.fragments;
    }

    public List<View> getTabViews() {
        return tabs.tabViews;
    }

    public void setTabFragment(int index, Fragment fragment) {
        if (index < 0 || index >= tabs.tabWidgets.size()) {
            return;
        }
        ITabGetter tabWidgetInfo = tabs.tabWidgets.get(index);
        // Only a BaseTabWidget can hold a fragment; other ITabGetter types are skipped silently.
        if (tabWidgetInfo instanceof BaseTabWidget) {
            ((BaseTabWidget) tabWidgetInfo).setFragment(fragment);
        }
    }

    // 不允许index非法
    public void selectTab(int index) {
        // Reselecting the current tab does nothing, so enter and leave callbacks fire only on a
        // real change.
        if (selectedIndex == index) return;
        // The old widget is told it is left before the new one is told it is entered.
        ITabGetter oldWidgetInfo = tabs.tabWidgets.get(selectedIndex);
        if (oldWidgetInfo instanceof ITabChangeListener) {
            ((ITabChangeListener) oldWidgetInfo).onTabLeave();
        }
        ITabGetter newWidgetInfo = tabs.tabWidgets.get(index);
        if (newWidgetInfo instanceof ITabChangeListener) {
            ((ITabChangeListener) newWidgetInfo).onTabEnter();
        }
        selectedIndex = index;
    }

    public void onTabClick(Activity activity, View view, boolean scroll) {
        boolean intercept = false;
        // The clicked view is matched by identity, only the first match is asked, and only a
        // BaseTabWidget can intercept.
        for (TabEntry info : tabs.tabEntries) {
            if (info.view == view && info.tabGetter instanceof BaseTabWidget) {
                intercept = ((BaseTabWidget)info.tabGetter).interceptClick(view);
                break;
            }
        }
        if (intercept) {
            AppLogger2.debug("AppShellPresenter", "onTabClick intercept");
            return;
        }
        // The TabConfig is stored on the tab view with the layout resource id as its tag key.
        Object tag = view.getTag(R.layout.appshell_activity_multi_page);
        if (tag instanceof TabConfig) {
            TabConfig tabConfig = (TabConfig) tag;
            if (TextUtils.isEmpty(tabConfig.url)) {
                // 非跳转URL类的Tab，则直接展示Tab
                showTab(tabConfig.index, scroll);
            } else {
                // URL tabs navigate away without changing the shown tab.
                UrlRouter.open(activity, tabConfig.url);
            }
        } else {
            AppLogger2.error("AppShellPresenter", "tab click, unknown error");
        }
    }
}
