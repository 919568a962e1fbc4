/*
 * Keeps the ordered list of tabs that backs a ViewPager adapter and answers lookups by position.
 * New tab data is accepted through tryUpdateTabDataSet, which replaces the list only when the size
 * or any element differs, judged by equals. Replacing the list does not notify the pager, so after
 * a true result the caller has to call notifyDataSetChanged itself.
 */
package com.tuya.smart.homepage.device.list.base.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.tuya.smart.homepage.device.list.api.ITabInfoExporter;
import com.tuya.smart.homepage.view.bean.ITabUI;
import com.tuya.smart.homepage.view.bean.ITabUIData;
import com.tuya.smart.homepage.view.bean.RoomUIBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class BaseTabPagerAdapter<R extends ITabUI<? extends ITabUIData>>  extends PagerAdapter implements ITabInfoExporter<R> {

    public static final String TAG = "BaseTabPagerAdapter";

    /**
     * Only replaced through tryUpdateTabDataSet or cleared by subclasses; page positions are
     * indexes into this list.
     */
    public final List<R> mTabList = new ArrayList<>();

    @Override
    @Nullable
    public R getTabInfoByPos(int position) {
        // A position of size or more returns null here; for example, with 3 tabs, position 3 gives
        // null. A negative position passes this check, and the exception thrown by get is caught
        // below, so it also gives null.
        if (mTabList != null && mTabList.size() > 0 && position < mTabList.size()) {
            R tabWrap = null;
            try {
                tabWrap = mTabList.get(position);
            } catch (Exception e) {
                // on failure no tab is returned
                e.getMessage();
            }

            return tabWrap;
        }
        return null;
    }

    //Returns whether the tabs have changed; if so, mTabList is replaced by beans
    public final boolean tryUpdateTabDataSet(@NonNull final List<R> beans) {
        if (beans == null) {
            return false;
        }

        boolean changed = false;
        // A different count is a change at once. For example, 3 old tabs and 4 new tabs give true
        // without looking at any element.
        if (mTabList.size() != beans.size()) {
            changed = true;
        } else {
            for (int i = 0; i < mTabList.size(); i++) {
                String namesMessage = "beans:" + i + "->" + ((RoomUIBean) beans.get(i)).getName() + "," + ((RoomUIBean) mTabList.get(i)).getName();
                String equalMessage = "beans equal:" + i + "->" + beans.get(i).equals(mTabList.get(i));
                String objectsEqualMessage = "beans Objects equal:" + i + "->" + Objects.equals(beans.get(i), mTabList.get(i));
                // Elements are compared in order with equals, so the same tabs in a new order also
                // count as a change.
                if (!Objects.equals(beans.get(i), mTabList.get(i))) {
                    changed = true;
                    break;
                }
            }
        }
        if (changed) {
            mTabList.clear();
            // The elements are copied in, so later changes to the caller's list do not reach
            // mTabList.
            mTabList.addAll(beans);
        }
        return changed;
    }
    
}
