/*
 * Builds the tab data in one pass over the getters. It fills parallel lists in which index i holds
 * the i-th getter's fragment, indicator view, getter and entry. Each getter is asked for its
 * indicator view and its fragment once, during construction.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.tuya.smart.api.tab.ITabGetter;
import com.tuya.smart.appshell.R;
import com.tuya.smart.appshell.config.TabConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The shell's tabs: for each tab getter its fragment and its indicator view, tagged with its
 * TabConfig.
 */
public class TabModel {
    public final List<Fragment> fragments = new ArrayList<>();
    public final List<View> tabViews = new ArrayList<>();
    public final List<View> topTabViews = new ArrayList<>();
    public final List<ITabGetter> tabWidgets = new ArrayList<>();
    public final List<TabEntry> tabEntries = new ArrayList<>();

    public TabModel(Context context, List<ITabGetter> getters) {
        for (ITabGetter getter : getters) {
            View view = getter.createIndicatorView(context);
            // The tag's first value is the tab's index: size() is read before this getter is
            // added, so the third getter gets 2. The layout id is used only as the tag key.
            view.setTag(R.layout.appshell_activity_multi_page, new TabConfig(tabWidgets.size(), null));
            fragments.add(getter.getFragment());
            tabViews.add(view);
            tabWidgets.add(getter);
            tabEntries.add(new TabEntry(view, getter));
        }
    }
}
